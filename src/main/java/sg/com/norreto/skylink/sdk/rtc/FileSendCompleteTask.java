package sg.com.norreto.skylink.sdk.rtc;

class FileSendCompleteTask implements Runnable {
    final String fileName;
    final String peerId;
    final DataChannelManager manager;

    FileSendCompleteTask(DataChannelManager param1, String param2, String param3) {
        manager=param1;
        peerId=param2;
        fileName=param3;
    }

    /**
     * Passes peer ID and file name, unlike the receive side, which passes a tid.
     */
    public void run() {
        manager.skylinkConnection.getFileTransferListener().onFileSendComplete(peerId, fileName);
    }
}
