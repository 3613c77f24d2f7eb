// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): runs the file transfer
// timeout tasks on the thread that created it (see DcHandlerInitTask).
package sg.com.norreto.skylink.sdk.rtc;

import android.os.Handler;

class DcHandler extends Handler {
    private static final Object SEND_TIMER = new Object();
    private static final Object SAVE_TIMER = new Object();

    void stopSendTimer() {
        removeCallbacksAndMessages(SEND_TIMER);
    }

    void stopSaveTimer() {
        removeCallbacksAndMessages(SAVE_TIMER);
    }
}
