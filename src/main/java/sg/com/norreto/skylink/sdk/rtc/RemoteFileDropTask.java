/*
 * Runnable that reports a dropped file transfer for a peer and file to the listener with the last
 * flag false. LocalFileDropTask makes the same call with true.
 */
package sg.com.norreto.skylink.sdk.rtc;

class RemoteFileDropTask implements Runnable {
    final String peerId;
    final String fileName;
    final String message;
    final DataChannelManager manager;

    RemoteFileDropTask(DataChannelManager manager, String peerId, String fileName, String message) {
        this.manager=manager;
        this.peerId=peerId;
        this.fileName=fileName;
        this.message=message;
    }

    public void run() {
        manager.skylinkConnection.getFileTransferListener().onFileTransferDrop(peerId, fileName, message, false);
    }
}
