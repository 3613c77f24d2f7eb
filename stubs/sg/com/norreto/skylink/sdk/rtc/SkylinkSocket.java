// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): the signalling socket. Its
// socket.io events (Socket*Listener) are handed to a SignalingSocketListener.
package sg.com.norreto.skylink.sdk.rtc;

import org.json.JSONObject;

class SkylinkSocket {
    private final SignalingSocketListener listener;

    SkylinkSocket(SignalingSocketListener listener) {
        this.listener = listener;
    }

    void onSocketOpen() {
        listener.onOpen();
    }

    void onSocketConnect() {
        listener.onOpen();
    }

    void onSocketDisconnect() {
        listener.onDisconnect();
    }

    void onSocketClose() {
        listener.onClose();
    }

    void onSocketError(Object[] args) {
        listener.onError(0, args != null && args.length > 0 ? String.valueOf(args[0]) : "");
    }

    void onMessage(String message) {
        listener.onMessage(message);
    }

    void onMessage(JSONObject message) {
        listener.onMessage(message.toString());
    }
}
