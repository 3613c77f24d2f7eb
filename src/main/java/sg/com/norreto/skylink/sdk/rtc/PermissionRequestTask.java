package sg.com.norreto.skylink.sdk.rtc;

/**
 * Relays a permission request to the file transfer listener.
 */
class PermissionRequestTask implements Runnable {
    final String fileName;
    final boolean permissionFlag;
    final DataChannelManager.FileTransferInfo transfer;
    final DataChannelManager manager;

    PermissionRequestTask(DataChannelManager param1, DataChannelManager.FileTransferInfo param2, String param3, boolean param4) {
        manager=param1;
        transfer=param2;
        fileName=param3;
        permissionFlag=param4;
    }

    public void run() {
        // getTid is read when run executes, not when the task is built.
        manager.skylinkConnection.getFileTransferListener().onFileTransferPermissionRequest(transfer.getTid(), fileName, permissionFlag);
    }
}
