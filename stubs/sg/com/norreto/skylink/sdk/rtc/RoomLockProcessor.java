// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): applies a room lock event.
package sg.com.norreto.skylink.sdk.rtc;

import sg.com.norreto.skylink.sdk.listener.LifeCycleListener;

class RoomLockProcessor {
    /**
     * Returns the new lock state and tells the listener when it changed.
     */
    static boolean processRoomLock(boolean current, String mid, boolean lock, LifeCycleListener listener) {
        if (current != lock && listener != null) {
            listener.onLockRoomStatusChange(mid, lock);
        }
        return lock;
    }
}
