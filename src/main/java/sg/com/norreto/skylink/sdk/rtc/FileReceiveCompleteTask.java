/*
 * Runnable that tells the file transfer listener a received file is complete. It identifies the
 * transfer by its tid, not by a peer id.
 */
package sg.com.norreto.skylink.sdk.rtc;

class FileReceiveCompleteTask implements Runnable {
    final String fileName;
    final DataChannelManager.FileTransferInfo transfer;
    final DataChannelManager manager;

    FileReceiveCompleteTask(DataChannelManager manager, DataChannelManager.FileTransferInfo transfer, String fileName) {
        this.manager=manager;
        this.transfer=transfer;
        this.fileName=fileName;
    }

    public void run() {
        manager.skylinkConnection.getFileTransferListener().onFileReceiveComplete(transfer.getTid(), fileName);
    }
}
