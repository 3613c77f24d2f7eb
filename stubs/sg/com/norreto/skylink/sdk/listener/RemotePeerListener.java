// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): remote peer callbacks.
package sg.com.norreto.skylink.sdk.listener;

public interface RemotePeerListener {
    void onRemotePeerJoin(String remotePeerId, Object userData, boolean hasDataChannel);

    void onRemotePeerUserDataReceive(String remotePeerId, Object userData);

    void onOpenDataConnection(String remotePeerId);

    void onRemotePeerLeave(String remotePeerId, String message);
}
