// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): data transfer callback.
package sg.com.norreto.skylink.sdk.listener;

public interface DataTransferListener {
    void onDataReceive(String remotePeerId, byte[] data);
}
