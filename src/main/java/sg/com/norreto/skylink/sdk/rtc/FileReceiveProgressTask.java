/*
 * Runnable that forwards the receive progress for one peer and file to the file transfer listener.
 * The double value is passed on unchanged.
 */
package sg.com.norreto.skylink.sdk.rtc;

class FileReceiveProgressTask implements Runnable {
    final String fileName;
    final String peerId;
    final double progress;
    final DataChannelManager manager;

    FileReceiveProgressTask(DataChannelManager manager, String peerId, String fileName, double progress) {
        this.manager=manager;
        this.peerId=peerId;
        this.fileName=fileName;
        this.progress=progress;
    }

    public void run() {
        manager.skylinkConnection.getFileTransferListener().onFileReceiveProgress(peerId, fileName, progress);
    }
}
