package sg.com.norreto.skylink.sdk.rtc;

/**
 * Runs when the next expected file chunk did not arrive in time.
 */
class SaveTimeoutTask implements Runnable {
    final String fileName;
    final long chunkIndex;
    final DataChannelManager manager;
    final String peerId;
    final DataChannelManager.FileTransferInfo transfer;

    SaveTimeoutTask(DataChannelManager param1, String param2, long param3, String param4, DataChannelManager.FileTransferInfo param5) {
        manager=param1;
        fileName=param2;
        chunkIndex=param3;
        peerId=param4;
        transfer=param5;
    }

    public void run() {
        String desc="Aborting saving of file \""+fileName+"\" as:\n"+"Waited for "+Integer.toString(manager.timeout)+" seconds but did not get file chunk "+chunkIndex+" from Peer "+manager.getDisplayName(peerId)+" ("+peerId+").";
        // Posted to the UI thread; sendError and stopSaveTimer may run before the listener hears
        // of it.
        manager.skylinkConnection.runOnUiThread(new SaveAbortNotifier(this, desc));
        manager.sendError(desc, false, peerId);
        transfer.getDcHandler().stopSaveTimer();
    }
}
