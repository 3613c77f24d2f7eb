/*
 * Runnable that reports a dropped file transfer to the listener with the last flag set to true.
 * RemoteFileDropTask and the abort notifiers pass false instead.
 */
package sg.com.norreto.skylink.sdk.rtc;

class LocalFileDropTask implements Runnable {
    final String peerId;
    final String fileName;
    final String message;
    final DataChannelManager manager;

    LocalFileDropTask(DataChannelManager manager, String peerId, String fileName, String message) {
        this.manager=manager;
        this.peerId=peerId;
        this.fileName=fileName;
        this.message=message;
    }

    public void run() {
        manager.skylinkConnection.getFileTransferListener().onFileTransferDrop(peerId, fileName, message, true);
    }
}
