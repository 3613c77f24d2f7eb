package sg.com.norreto.skylink.sdk.rtc;

import com.github.nkzawa.emitter.Emitter;

/**
 * <code>Listener</code> to manage the onDisconnect() call back from the Skylink signalling Socket.
 *
 */
class SocketDisconnectListener implements Emitter.Listener {

    final SkylinkSocket socket;

    SocketDisconnectListener(SkylinkSocket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object... args) {
        // Event arguments are discarded. The socket is only told that a disconnect happened.
        socket.onSocketDisconnect();
    }
}
