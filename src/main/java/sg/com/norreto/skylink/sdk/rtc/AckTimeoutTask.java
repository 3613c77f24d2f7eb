/*
 * Runs when a sent chunk has not been acknowledged in time. It builds an abort message naming the
 * chunk, the expected chunk count and the peer, delivers it to the listener through the UI thread,
 * and reports it through sendError. It then stops the handler's send timer and clears the
 * transfer's sending flag.
 */
package sg.com.norreto.skylink.sdk.rtc;

class AckTimeoutTask implements Runnable {
    final String tid;
    final int chunkIndex;
    final DataChannelManager manager;
    final String fileName;
    final long chunkCount;
    final String peerId;
    final DataChannelManager.FileTransferInfo transfer;

    AckTimeoutTask(DataChannelManager manager, String fileName, int chunkIndex, long chunkCount, String peerId, String tid, DataChannelManager.FileTransferInfo transfer) {
        this.manager=manager;
        this.fileName=fileName;
        this.chunkIndex=chunkIndex;
        this.chunkCount=chunkCount;
        this.peerId=peerId;
        this.tid=tid;
        this.transfer=transfer;
    }

    public void run() {
        String desc="Aborting sending of file \""+fileName+"\" as:\n"+"Waited for "+Integer.toString(manager.timeout)+" seconds for ACK of chunk "+chunkIndex+" out of "+chunkCount+" expected chunks, but did not get any from Peer "+manager.getDisplayName(peerId)+" ("+peerId+").";
        manager.skylinkConnection.runOnUiThread(new AckAbortNotifier(this, desc));
        // Passes true here, as SendTimeoutTask does, while SaveTimeoutTask passes false.
        manager.sendError(desc, true, peerId);
        transfer.getDcHandler().stopSendTimer();
        transfer.setNowSending(false);
    }
}
