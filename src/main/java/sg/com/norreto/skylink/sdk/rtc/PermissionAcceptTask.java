package sg.com.norreto.skylink.sdk.rtc;

class PermissionAcceptTask implements Runnable {
    final String fileName;
    final String peerId;
    final DataChannelManager manager;

    PermissionAcceptTask(DataChannelManager param1, String param2, String param3) {
        manager=param1;
        peerId=param2;
        fileName=param3;
    }

    /**
     * Always reports true; PermissionRejectTask is the same call with false.
     */
    public void run() {
        manager.skylinkConnection.getFileTransferListener().onFileTransferPermissionResponse(peerId, fileName, true);
    }
}
