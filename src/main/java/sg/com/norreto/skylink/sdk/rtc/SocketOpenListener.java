package sg.com.norreto.skylink.sdk.rtc;

import com.github.nkzawa.emitter.Emitter;

/**
 * <code>Listener</code> to manage the onOpen() call back from the Skylink signalling Socket.
 *
 */
class SocketOpenListener implements Emitter.Listener {

    final SkylinkSocket socket;

    SocketOpenListener(SkylinkSocket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object... args) {
        // Open event arguments are ignored, so the socket receives no payload.
        socket.onSocketOpen();
    }
}
