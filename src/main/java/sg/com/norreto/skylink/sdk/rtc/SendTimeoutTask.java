/*
 * Runs when a peer has not sent a file acceptance response in time. It builds an abort message,
 * delivers it to the listener through the UI thread, reports it through sendError with true, and
 * stops the handler's send timer.
 */
package sg.com.norreto.skylink.sdk.rtc;

class SendTimeoutTask implements Runnable {
    final String peerId;
    final String fileName;
    final DataChannelManager manager;
    final DataChannelManager.FileTransferInfo transfer;

    SendTimeoutTask(DataChannelManager manager, String fileName, String peerId, DataChannelManager.FileTransferInfo transfer) {
        this.manager=manager;
        this.fileName=fileName;
        this.peerId=peerId;
        this.transfer=transfer;
    }

    public void run() {
        String desc="Aborting sending of file \""+fileName+"\" as:\n"+"Waited for "+Integer.toString(manager.timeout)+" seconds but did not get file acceptance response from Peer "+manager.getDisplayName(peerId)+" ("+peerId+").";
        manager.skylinkConnection.runOnUiThread(new SendAbortNotifier(this, desc));
        manager.sendError(desc, true, peerId);
        // Unlike AckTimeoutTask, this task leaves the transfer's nowSending flag unchanged.
        transfer.getDcHandler().stopSendTimer();
    }
}
