/*
 * Runnable that sends a positive permission response (true) for a peer and file to the file
 * transfer listener. PermissionRejectTask makes the same call with false.
 */
package sg.com.norreto.skylink.sdk.rtc;

class PermissionAcceptTask implements Runnable {
    final String fileName;
    final String peerId;
    final DataChannelManager manager;

    PermissionAcceptTask(DataChannelManager manager, String peerId, String fileName) {
        this.manager=manager;
        this.peerId=peerId;
        this.fileName=fileName;
    }

    public void run() {
        manager.skylinkConnection.getFileTransferListener().onFileTransferPermissionResponse(peerId, fileName, true);
    }
}
