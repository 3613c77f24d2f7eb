/*
 * Runnable that forwards the send progress for one peer and file to the file transfer listener,
 * passing the double value on unchanged.
 */
package sg.com.norreto.skylink.sdk.rtc;

class FileSendProgressTask implements Runnable {
    final String fileName;
    final String peerId;
    final double progress;
    final DataChannelManager manager;

    FileSendProgressTask(DataChannelManager manager, String peerId, String fileName, double progress) {
        this.manager=manager;
        this.peerId=peerId;
        this.fileName=fileName;
        this.progress=progress;
    }

    public void run() {
        manager.skylinkConnection.getFileTransferListener().onFileSendProgress(peerId, fileName, progress);
    }
}
