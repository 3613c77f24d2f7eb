/*
 * Tells the application through onReceiveLog that data transfer was not enabled in the
 * configuration. The notice is skipped once the connection service reports it is disconnected.
 */
package sg.com.norreto.skylink.sdk.rtc;

/**
 * <code>Runnable</code> sent when a project that doesnt have data transfer enabled, tries to send data transfers.
 *
 */
class DataTransferDisabledRunnable implements Runnable {

    final SkylinkConnection connection;

    DataTransferDisabledRunnable(SkylinkConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        // The disconnected check and the callback run together while holding the connection's
        // lockObject.
        synchronized (connection.lockObject) {
            if (connection.connectionService.isDisconnected()) {
                return;
            }

            String errorMessage = "Cannot do data transfer as it was not enabled in the " +
                    "configuration.\nUse setHasDataTransfer( true ) on SkylinkConfig before " +
                    "creating SkylinkConnection.";
            connection.lifeCycleListener.onReceiveLog(errorMessage);
        }
    }
}
