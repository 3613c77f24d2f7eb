/*
 * Reports an App Server error to the application as a warning. run takes the connection's
 * life-cycle lock and drops the report if the connection is disconnecting. Otherwise it logs one
 * line built from the code and message and passes that same text to onWarning.
 */
package sg.com.norreto.skylink.sdk.rtc;

import android.util.Log;

/**
 * <code>Runnable</code> to handle App Server related errors and pass them on to the listener.
 *
 */
class AppServerErrorRunnable implements Runnable {

    final SignalingMessageProcessingService service;
    final int errorCode;
    final String message;

    AppServerErrorRunnable(SignalingMessageProcessingService service, int errorCode, String message) {
        this.service = service;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        // The state check and the callback both run under the life-cycle lock, so they happen as
        // one step with respect to other code that holds that lock.
        synchronized (service.skylinkConnection.getLifeCycleLock()) {
            if (service.skylinkConnection.getSkylinkConnectionService().getConnectionState() == SkylinkConnectionService
                    .ConnectionState.DISCONNECTING) {
                return;
            }

            // For example, code 5 and message "x" give "[SDK] onErrorAppServer: 5, x".
            String msg = "[SDK] onErrorAppServer: " + this.errorCode + ", " + this.message;

            Log.d(SignalingMessageProcessingService.TAG, msg);
            service.skylinkConnection.getLifeCycleListener().onWarning(12, msg);
        }
    }
}
