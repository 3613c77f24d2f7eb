package sg.com.norreto.skylink.sdk.rtc;

import com.github.nkzawa.emitter.Emitter;

/**
 * <code>Listener</code> to manage the connect() call back from the Skylink signalling Socket.
 *
 */
class SocketConnectListener implements Emitter.Listener {

    final SkylinkSocket socket;

    SocketConnectListener(SkylinkSocket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object... args) {
        // Connect event arguments are dropped. The socket is only notified that it connected.
        socket.onSocketConnect();
    }
}
