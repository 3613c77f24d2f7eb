/*
 * Runnable that forwards a file transfer permission request to the file transfer listener, keyed
 * by the transfer's tid. The permissionFlag is passed on as the third argument and is not read
 * here.
 */
package sg.com.norreto.skylink.sdk.rtc;

class PermissionRequestTask implements Runnable {
    final String fileName;
    final boolean permissionFlag;
    final DataChannelManager.FileTransferInfo transfer;
    final DataChannelManager manager;

    PermissionRequestTask(DataChannelManager manager, DataChannelManager.FileTransferInfo transfer, String fileName, boolean permissionFlag) {
        this.manager=manager;
        this.transfer=transfer;
        this.fileName=fileName;
        this.permissionFlag=permissionFlag;
    }

    public void run() {
        manager.skylinkConnection.getFileTransferListener().onFileTransferPermissionRequest(transfer.getTid(), fileName, permissionFlag);
    }
}
