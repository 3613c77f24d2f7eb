package sg.com.norreto.skylink.sdk.rtc;

/**
 * Runs when no file acceptance reply arrived in time.
 */
class SendTimeoutTask implements Runnable {
    final String peerId;
    final String fileName;
    final DataChannelManager manager;
    final DataChannelManager.FileTransferInfo transfer;

    SendTimeoutTask(DataChannelManager param1, String param2, String param3, DataChannelManager.FileTransferInfo param4) {
        manager=param1;
        fileName=param2;
        peerId=param3;
        transfer=param4;
    }

    public void run() {
        String desc="Aborting sending of file \""+fileName+"\" as:\n"+"Waited for "+Integer.toString(manager.timeout)+" seconds but did not get file acceptance response from Peer "+manager.getDisplayName(peerId)+" ("+peerId+").";
        // Posted to the UI thread, so the listener may learn of the drop after sendError runs.
        manager.skylinkConnection.runOnUiThread(new SendAbortNotifier(this, desc));
        manager.sendError(desc, true, peerId);
        transfer.getDcHandler().stopSendTimer();
    }
}
