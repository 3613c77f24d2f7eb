package sg.com.norreto.skylink.sdk.rtc;

class AckAbortNotifier implements Runnable {
    final String message;
    final AckTimeoutTask parent;

    AckAbortNotifier(AckTimeoutTask parent, String message) {
        this.parent=parent;
        this.message=message;
    }

    public void run() {
        // Passes tid where the other abort notifiers pass the file name.
        parent.manager.skylinkConnection.getFileTransferListener().onFileTransferDrop(parent.peerId, parent.tid, message, false);
    }
}
