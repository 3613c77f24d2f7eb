/*
 * Runnable that sends a negative permission response (false) for a peer and file to the file
 * transfer listener. PermissionAcceptTask makes the same call with true.
 */
package sg.com.norreto.skylink.sdk.rtc;

class PermissionRejectTask implements Runnable {
    final String fileName;
    final String peerId;
    final DataChannelManager manager;

    PermissionRejectTask(DataChannelManager manager, String peerId, String fileName) {
        this.manager=manager;
        this.peerId=peerId;
        this.fileName=fileName;
    }

    public void run() {
        manager.skylinkConnection.getFileTransferListener().onFileTransferPermissionResponse(peerId, fileName, false);
    }
}
