package sg.com.norreto.skylink.sdk.rtc;

import com.github.nkzawa.emitter.Emitter;

/**
 * <code>Listener</code> to manage the onClose() call back from the Skylink signalling Socket.
 *
 */
class SocketCloseListener implements Emitter.Listener {

    final SkylinkSocket socket;

    SocketCloseListener(SkylinkSocket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object... args) {
        // Close arguments are ignored. Only the fact of closing is forwarded.
        socket.onSocketClose();
    }
}
