/*
 * Runnable that reports an aborted save to the file transfer listener, taking the peer id and file
 * name from the SaveTimeoutTask that created it.
 */
package sg.com.norreto.skylink.sdk.rtc;

class SaveAbortNotifier implements Runnable {
    final String message;
    final SaveTimeoutTask parent;

    SaveAbortNotifier(SaveTimeoutTask parent, String message) {
        this.parent=parent;
        this.message=message;
    }

    public void run() {
        parent.manager.skylinkConnection.getFileTransferListener().onFileTransferDrop(parent.peerId, parent.fileName, message, false);
    }
}
