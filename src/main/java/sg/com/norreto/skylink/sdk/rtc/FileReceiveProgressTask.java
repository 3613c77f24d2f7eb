package sg.com.norreto.skylink.sdk.rtc;

class FileReceiveProgressTask implements Runnable {
    final String fileName;
    final String peerId;
    final double progress;
    final DataChannelManager manager;

    FileReceiveProgressTask(DataChannelManager param1, String param2, String param3, double param4) {
        manager=param1;
        peerId=param2;
        fileName=param3;
        progress=param4;
    }

    /**
     * Progress is captured when built, so a queued task may report a value already surpassed.
     */
    public void run() {
        manager.skylinkConnection.getFileTransferListener().onFileReceiveProgress(peerId, fileName, progress);
    }
}
