package sg.com.norreto.skylink.sdk.rtc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message processor that passes the message's "mid" on to the connection.
 */
class MidMessageHandler implements SkylinkMessageProcessor {

    private SkylinkConnection connection;

    @Override
    public void process(JSONObject message) throws JSONException {
        // getString throws JSONException when "mid" is missing, so processMid is then skipped.
        connection.getPeerManager().processMid(message.getString("mid"));
    }

    @Override
    public void setSkylinkConnection(SkylinkConnection connection) {
        // Must be called before process runs.
        this.connection = connection;
    }
}
