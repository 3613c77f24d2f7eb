/*
 * Runnable that hands a peer-to-peer message, its peer id and its private flag to the messages
 * listener's onP2PMessageReceive.
 */
package sg.com.norreto.skylink.sdk.rtc;

class P2PMessageTask implements Runnable {
    final boolean isPrivate;
    final String peerId;
    final String message;
    final DataChannelManager manager;

    P2PMessageTask(DataChannelManager manager, String peerId, String message, boolean isPrivate) {
        this.manager=manager;
        this.peerId=peerId;
        this.message=message;
        this.isPrivate=isPrivate;
    }

    public void run() {
        manager.skylinkConnection.getMessagesListener().onP2PMessageReceive(peerId, message, isPrivate);
    }
}
