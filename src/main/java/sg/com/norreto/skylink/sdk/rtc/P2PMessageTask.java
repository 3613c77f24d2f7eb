package sg.com.norreto.skylink.sdk.rtc;

class P2PMessageTask implements Runnable {
    final boolean isPrivate;
    final String peerId;
    final String message;
    final DataChannelManager manager;

    P2PMessageTask(DataChannelManager param1, String param2, String param3, boolean param4) {
        manager=param1;
        peerId=param2;
        message=param3;
        isPrivate=param4;
    }

    /**
     * Values are captured at construction; the listener receives them as they were then.
     */
    public void run() {
        manager.skylinkConnection.getMessagesListener().onP2PMessageReceive(peerId, message, isPrivate);
    }
}
