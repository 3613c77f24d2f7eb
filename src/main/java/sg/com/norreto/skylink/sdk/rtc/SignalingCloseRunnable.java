package sg.com.norreto.skylink.sdk.rtc;

import android.util.Log;

/**
 * <code>Runnable</code> to handle and be notified on the closing of the SDK's connection to the
 * Skylink Servers.
 *
 */
class SignalingCloseRunnable implements Runnable {

    final SignalingMessageProcessingService service;

    SignalingCloseRunnable(SignalingMessageProcessingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // When already disconnecting, the run returns early, so neither the callback nor the room
        // disconnect happens.
        synchronized (service.skylinkConnection.getLifeCycleLock()) {
            if (service.skylinkConnection.getSkylinkConnectionService().getConnectionState() == SkylinkConnectionService
                    .ConnectionState.DISCONNECTING) {
                return;
            }

            Log.d(SignalingMessageProcessingService.TAG, "[SDK] onClose.");
            // The app is notified first. The room disconnect after this block runs once the
            // lifecycle lock is released.
            service.skylinkConnection.getLifeCycleListener().onDisconnect(
                    11,
                    "Connection with the skylink server is closed");
        }
        // Disconnect from the room.
        service.skylinkConnection.disconnectFromRoom();
    }
}
