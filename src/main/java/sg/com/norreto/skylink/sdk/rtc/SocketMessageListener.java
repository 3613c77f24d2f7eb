package sg.com.norreto.skylink.sdk.rtc;

import com.github.nkzawa.emitter.Emitter;

import org.json.JSONObject;

/**
 * <code>EventListener</code> to manage the onMessage( String message ) call back from the Skylink signalling
 * Socket.
 *
 */
class SocketMessageListener implements Emitter.Listener {

    final SkylinkSocket socket;

    SocketMessageListener(SkylinkSocket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object... args) {
        // Only the first argument is read. Payloads that are neither String nor JSONObject are
        // dropped without notice.
        final Object data = args[0];

        if (data instanceof String) {
            socket.onMessage((String) data);
        } else if (data instanceof JSONObject) {
            socket.onMessage((JSONObject) data);
        }
    }
}
