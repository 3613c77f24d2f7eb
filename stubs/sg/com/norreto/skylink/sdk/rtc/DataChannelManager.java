// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): data channel bookkeeping. No
// data channel can be opened here (org.webrtc natives), so errors for a peer are only logged.
package sg.com.norreto.skylink.sdk.rtc;

import android.util.Log;

class DataChannelManager {

    static final String TAG = "DataChannelManager";

    final SkylinkConnection skylinkConnection;
    /** Seconds to wait for a file transfer reply. */
    final int timeout;

    DataChannelManager(SkylinkConnection skylinkConnection, int timeout) {
        this.skylinkConnection = skylinkConnection;
        this.timeout = timeout;
    }

    String getDisplayName(String peerId) {
        return peerId;
    }

    void sendError(String message, boolean isSender, String peerId) {
        Log.e(TAG, (isSender ? "sender" : "receiver") + " error for peer " + peerId + ": " + message);
    }

    static class FileTransferInfo {
        DcHandler dcHandler;
        private final String tid;
        private boolean nowSending;

        FileTransferInfo(String tid) {
            this.tid = tid;
        }

        DcHandler getDcHandler() {
            return dcHandler;
        }

        void setNowSending(boolean nowSending) {
            this.nowSending = nowSending;
        }

        String getTid() {
            return tid;
        }
    }
}
