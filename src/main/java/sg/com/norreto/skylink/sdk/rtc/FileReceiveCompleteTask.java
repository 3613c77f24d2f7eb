package sg.com.norreto.skylink.sdk.rtc;

class FileReceiveCompleteTask implements Runnable {
    final String fileName;
    final DataChannelManager.FileTransferInfo transfer;
    final DataChannelManager manager;

    FileReceiveCompleteTask(DataChannelManager param1, DataChannelManager.FileTransferInfo param2, String param3) {
        manager=param1;
        transfer=param2;
        fileName=param3;
    }

    public void run() {
        // Passes the transfer's tid rather than a peer ID, read when run executes.
        manager.skylinkConnection.getFileTransferListener().onFileReceiveComplete(transfer.getTid(), fileName);
    }
}
