/*
 * Applies a room-lock message on the UI thread, under the connection's message lock. It reads the
 * sender id "mid" and the "lock" flag. RoomLockProcessor combines them with the current lock state
 * and the life-cycle listener, and its result is stored back on the connection. Messages that
 * arrive while the connection is disconnecting are dropped.
 */
package sg.com.norreto.skylink.sdk.rtc;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>Runnable</code> to handle messages received related to the SkylinkConnection Room locking functionality.
 *
 */
class LockRoomRunnable implements Runnable {

    final LockRoomHandler owner;
    final JSONObject message;
    final SignalingMessageProcessingService signalingService;

    LockRoomRunnable(LockRoomHandler owner, JSONObject message, SignalingMessageProcessingService signalingService) {
        this.owner = owner;
        this.message = message;
        this.signalingService = signalingService;
    }

    @Override
    public void run() {
        synchronized (owner.skylinkConnection.getMessageLock()) {
            if (owner.skylinkConnection.getSkylinkConnectionService().getConnectionState() == SkylinkConnectionService.ConnectionState
                    .DISCONNECTING) {
                return;
            }

            // A missing or mistyped "mid" or "lock" field throws JSONException before the lock
            // state changes. The error is then logged and passed to the signalling service
            // instead.
            try {
                String mid = message.getString("mid");
                boolean lockStatus = message.getBoolean("lock");

                boolean isRoomLocked = RoomLockProcessor.processRoomLock(owner.skylinkConnection.isRoomLocked(), mid, lockStatus, owner
                        .skylinkConnection.getLifeCycleListener());

                // The value returned by processRoomLock replaces the connection's previous lock
                // state.
                owner.skylinkConnection.setRoomLocked(isRoomLocked);
            } catch (JSONException e) {
                Log.e(LockRoomHandler.TAG, e.getMessage(), e);
                signalingService.handleException(e);
            }
        }
    }
}
