/*
 * Runnable that tells the file transfer listener that sending a named file to a given peer has
 * finished.
 */
package sg.com.norreto.skylink.sdk.rtc;

class FileSendCompleteTask implements Runnable {
    final String fileName;
    final String peerId;
    final DataChannelManager manager;

    FileSendCompleteTask(DataChannelManager manager, String peerId, String fileName) {
        this.manager=manager;
        this.peerId=peerId;
        this.fileName=fileName;
    }

    public void run() {
        manager.skylinkConnection.getFileTransferListener().onFileSendComplete(peerId, fileName);
    }
}
