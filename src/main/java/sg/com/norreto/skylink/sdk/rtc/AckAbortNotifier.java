package sg.com.norreto.skylink.sdk.rtc;

class AckAbortNotifier implements Runnable {
    final String message;
    final AckTimeoutTask parent;

    AckAbortNotifier(AckTimeoutTask param1, String param2) {
        parent=param1;
        message=param2;
    }

    public void run() {
        // Passes tid where the other abort notifiers pass the file name.
        parent.manager.skylinkConnection.getFileTransferListener().onFileTransferDrop(parent.peerId, parent.tid, message, false);
    }
}
