package sg.com.norreto.skylink.sdk.rtc;

class SendAbortNotifier implements Runnable {
    final String message;
    final SendTimeoutTask parent;

    SendAbortNotifier(SendTimeoutTask param1, String param2) {
        parent=param1;
        message=param2;
    }

    /**
     * Takes peer and file name from the parent SendTimeoutTask.
     */
    public void run() {
        parent.manager.skylinkConnection.getFileTransferListener().onFileTransferDrop(parent.peerId, parent.fileName, message, false);
    }
}
