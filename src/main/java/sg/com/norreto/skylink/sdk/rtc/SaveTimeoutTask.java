/*
 * Runs when an expected file chunk has not arrived in time. It builds an abort message naming the
 * chunk and the peer, delivers it to the listener through the UI thread, reports it through
 * sendError, and stops the handler's save timer.
 */
package sg.com.norreto.skylink.sdk.rtc;

class SaveTimeoutTask implements Runnable {
    final String fileName;
    final long chunkIndex;
    final DataChannelManager manager;
    final String peerId;
    final DataChannelManager.FileTransferInfo transfer;

    SaveTimeoutTask(DataChannelManager manager, String fileName, long chunkIndex, String peerId, DataChannelManager.FileTransferInfo transfer) {
        this.manager=manager;
        this.fileName=fileName;
        this.chunkIndex=chunkIndex;
        this.peerId=peerId;
        this.transfer=transfer;
    }

    public void run() {
        String desc="Aborting saving of file \""+fileName+"\" as:\n"+"Waited for "+Integer.toString(manager.timeout)+" seconds but did not get file chunk "+chunkIndex+" from Peer "+manager.getDisplayName(peerId)+" ("+peerId+").";
        manager.skylinkConnection.runOnUiThread(new SaveAbortNotifier(this, desc));
        // Passes false here, while the two send-side timeout tasks pass true.
        manager.sendError(desc, false, peerId);
        // Unlike AckTimeoutTask, this task clears no sending flag and only stops the save timer.
        transfer.getDcHandler().stopSaveTimer();
    }
}
