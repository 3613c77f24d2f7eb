/*
 * Reads "data", "mid" and "type" from a server message and drops messages from peer ids that
 * PeerIdFilter ignores. It posts the rest to the UI thread as a ServerMessageRunnable.
 * setSkylinkConnection must be called before process.
 */
package sg.com.norreto.skylink.sdk.rtc;

import org.json.JSONException;
import org.json.JSONObject;

class ServerMessageHandler implements SkylinkMessageProcessor {

    SkylinkConnection skylinkConnection;

    @Override
    public void process(JSONObject json) throws JSONException {
        // A missing field throws JSONException to the caller before the peer filter runs.
        Object data = json.get("data");
        String senderPeerId = json.getString("mid");
        String type = json.getString("type");

        if (PeerIdFilter.isIgnoredPeerId(senderPeerId)) {
            return;
        }

        Runnable runnable = new ServerMessageRunnable(this, senderPeerId, data, type);
        skylinkConnection.runOnUiThread(runnable);
    }

    @Override
    public void setSkylinkConnection(SkylinkConnection skylinkConnection) {
        this.skylinkConnection = skylinkConnection;
    }
}
