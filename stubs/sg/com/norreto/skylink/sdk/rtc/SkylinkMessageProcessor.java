// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): a handler of one kind of signalling message.
package sg.com.norreto.skylink.sdk.rtc;

import org.json.JSONException;
import org.json.JSONObject;

interface SkylinkMessageProcessor {
    void process(JSONObject json) throws JSONException;

    void setSkylinkConnection(SkylinkConnection skylinkConnection);
}
