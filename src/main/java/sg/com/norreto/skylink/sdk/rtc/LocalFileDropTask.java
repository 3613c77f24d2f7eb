package sg.com.norreto.skylink.sdk.rtc;

class LocalFileDropTask implements Runnable {
    final String peerId;
    final String fileName;
    final String message;
    final DataChannelManager manager;

    LocalFileDropTask(DataChannelManager param1, String param2, String param3, String param4) {
        manager=param1;
        peerId=param2;
        fileName=param3;
        message=param4;
    }

    public void run() {
        // Passes true as the last argument; the remote drop and timeout abort notifiers pass
        // false.
        manager.skylinkConnection.getFileTransferListener().onFileTransferDrop(peerId, fileName, message, true);
    }
}
