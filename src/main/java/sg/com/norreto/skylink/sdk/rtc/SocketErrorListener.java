package sg.com.norreto.skylink.sdk.rtc;

import com.github.nkzawa.emitter.Emitter;

/**
 * <code>Listener</code> to manage the onError() call back from the Skylink signalling Socket.
 *
 */
class SocketErrorListener implements Emitter.Listener {

    final SkylinkSocket socket;

    SocketErrorListener(SkylinkSocket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object... args) {
        // The raw argument array is passed through unchanged for the socket to interpret.
        socket.onSocketError(args);
    }
}
