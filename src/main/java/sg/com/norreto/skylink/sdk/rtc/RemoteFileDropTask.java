package sg.com.norreto.skylink.sdk.rtc;

class RemoteFileDropTask implements Runnable {
    final String peerId;
    final String fileName;
    final String message;
    final DataChannelManager manager;

    RemoteFileDropTask(DataChannelManager param1, String param2, String param3, String param4) {
        manager=param1;
        peerId=param2;
        fileName=param3;
        message=param4;
    }

    public void run() {
        // Passes false as the last argument; LocalFileDropTask is the same call with true.
        manager.skylinkConnection.getFileTransferListener().onFileTransferDrop(peerId, fileName, message, false);
    }
}
