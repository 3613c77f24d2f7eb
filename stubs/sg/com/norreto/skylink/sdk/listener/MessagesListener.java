// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): server and peer-to-peer message callbacks.
package sg.com.norreto.skylink.sdk.listener;

public interface MessagesListener {
    void onServerMessageReceive(String remotePeerId, Object message, boolean isPrivate);

    void onP2PMessageReceive(String remotePeerId, Object message, boolean isPrivate);
}
