package sg.com.norreto.skylink.sdk.rtc;

class PermissionRejectTask implements Runnable {
    final String fileName;
    final String peerId;
    final DataChannelManager manager;

    PermissionRejectTask(DataChannelManager param1, String param2, String param3) {
        manager=param1;
        peerId=param2;
        fileName=param3;
    }

    /**
     * Always reports false; PermissionAcceptTask is the same call with true.
     */
    public void run() {
        manager.skylinkConnection.getFileTransferListener().onFileTransferPermissionResponse(peerId, fileName, false);
    }
}
