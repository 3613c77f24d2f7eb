/*
 * Tells the application through onReceiveLog that file transfer was not enabled in the
 * configuration. The notice is skipped once the connection service reports it is disconnected.
 */
package sg.com.norreto.skylink.sdk.rtc;

/**
 * <code>Runnable</code> sent when a project that doesnt have file transfer enabled, tries to send files.
 *
 */
class FileTransferDisabledRunnable implements Runnable {

    final SkylinkConnection connection;

    FileTransferDisabledRunnable(SkylinkConnection connection) {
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

            String errorMessage = "Cannot do file transfer as it was not enabled in the " +
                    "configuration.\nUse setHasFileTransfer( true ) on SkylinkConfig before " +
                    "creating SkylinkConnection.";
            connection.lifeCycleListener.onReceiveLog(errorMessage);
        }
    }
}
