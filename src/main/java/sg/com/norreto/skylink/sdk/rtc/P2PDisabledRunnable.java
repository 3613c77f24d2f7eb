package sg.com.norreto.skylink.sdk.rtc;

/**
 * <code>Runnable</code> sent when a project that doesnt have P2P messaging enabled, tries to send P2P messages.
 *
 */
class P2PDisabledRunnable implements Runnable {
    final SkylinkConnection connection;

    P2PDisabledRunnable(SkylinkConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        // Nothing is reported once disconnected. Otherwise the app gets a log message rather than
        // an error callback.
        synchronized (connection.lockObject) {
            if (connection.connectionService.isDisconnected()) {
                return;
            }

            String errorMessage = "Cannot send P2P message as it was not enabled in the " +
                    "configuration.\nUse setHasPeerMessaging( true ) on SkylinkConfig before " +
                    "creating SkylinkConnection.";
            connection.lifeCycleListener.onReceiveLog(errorMessage);
        }
    }
}
