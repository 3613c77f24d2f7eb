/*
 * Runnable that gives a transfer its DcHandler lazily: it creates one only while the field is
 * still null, so repeated runs keep the first handler.
 */
package sg.com.norreto.skylink.sdk.rtc;

class DcHandlerInitTask implements Runnable {
    final DataChannelManager.FileTransferInfo transfer;

    DcHandlerInitTask(DataChannelManager.FileTransferInfo transfer) {
        this.transfer=transfer;
    }

    public void run() {
        if (transfer.dcHandler == null) {
            transfer.dcHandler=new DcHandler();
        }
    }
}
