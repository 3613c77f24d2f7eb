/*
 * Runnable that reports an aborted send to the file transfer listener, taking the peer id and file
 * name from the AckTimeoutTask that created it.
 */
package sg.com.norreto.skylink.sdk.rtc;

class AckAbortNotifier implements Runnable {
    final String message;
    final AckTimeoutTask parent;

    AckAbortNotifier(AckTimeoutTask parent, String message) {
        this.parent=parent;
        this.message=message;
    }

    public void run() {
        parent.manager.skylinkConnection.getFileTransferListener().onFileTransferDrop(parent.peerId, parent.fileName, message, false);
    }
}
