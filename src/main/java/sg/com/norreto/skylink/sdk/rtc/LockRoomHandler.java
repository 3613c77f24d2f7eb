/*
 * Handles room-lock signalling messages: process wraps the JSON and the signalling service in a
 * LockRoomRunnable and posts it to the UI thread. setSkylinkConnection must be called before
 * process, because process dereferences the connection.
 */
package sg.com.norreto.skylink.sdk.rtc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>SkylinkMessageProcessor</code> to handle messages received related to the SkylinkConnection Room locking functionality.
 *
 */
class LockRoomHandler implements SkylinkMessageProcessor {

    static final String TAG = "LockRoomHandler";
    SkylinkConnection skylinkConnection;

    LockRoomHandler() {
    }

    @Override
    public void process(JSONObject json) throws JSONException {
        // The signalling service is looked up now so that the runnable can report parse errors to
        // it later.
        Runnable runnable = new LockRoomRunnable(this, json, skylinkConnection.getSkylinkConnectionService().getSignalingMessageProcessingService());
        skylinkConnection.runOnUiThread(runnable);
    }

    @Override
    public void setSkylinkConnection(SkylinkConnection skylinkConnection) {
        this.skylinkConnection = skylinkConnection;
    }
}
