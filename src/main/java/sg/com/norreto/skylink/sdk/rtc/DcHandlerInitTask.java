package sg.com.norreto.skylink.sdk.rtc;

class DcHandlerInitTask implements Runnable {
    final DataChannelManager.FileTransferInfo transfer;

    DcHandlerInitTask(DataChannelManager.FileTransferInfo param1) {
        transfer=param1;
    }

    public void run() {
        // Creates a handler only once; an existing one is kept.
        if (transfer.dcHandler == null) {
            transfer.dcHandler=new DcHandler();
        }
    }
}
