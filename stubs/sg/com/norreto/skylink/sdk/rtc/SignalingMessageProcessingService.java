// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): reports failures met while
// processing signalling messages.
package sg.com.norreto.skylink.sdk.rtc;

import android.util.Log;

class SignalingMessageProcessingService {

    static final String TAG = "SignalingMessageProcessingService";

    final SkylinkConnection skylinkConnection;

    SignalingMessageProcessingService(SkylinkConnection skylinkConnection) {
        this.skylinkConnection = skylinkConnection;
    }

    void handleException(Exception e) {
        Log.e(TAG, "Signalling message failed: " + e.getMessage(), e);
        if (skylinkConnection.getLifeCycleListener() != null) {
            skylinkConnection.getLifeCycleListener().onReceiveLog("Signalling message failed: " + e.getMessage());
        }
    }
}
