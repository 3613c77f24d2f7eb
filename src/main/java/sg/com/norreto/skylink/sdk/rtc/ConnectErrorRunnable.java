package sg.com.norreto.skylink.sdk.rtc;

/**
 * <code>Runnable</code> to process Error Codes received during an attempt to Connect with a Room.
 *
 */
class ConnectErrorRunnable implements Runnable {
    final int errorCode;
    final SkylinkConnectionService service;

    /**
     * Constructor to pass in the error code.
     *
     * @param errorCode The error code that needs to be analysed for the cause of the connect failure.
     */
    ConnectErrorRunnable(SkylinkConnectionService service, int errorCode) {
        this.service = service;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // Skipped once disconnected. Otherwise a code such as 5 becomes onConnect(false, "Obtained
        // ErrorCode: 5.").
        synchronized (service.skylinkConnection.getLifeCycleLock()) {
            if (service.isDisconnected()) {
                return;
            }

            service.skylinkConnection.getLifeCycleListener().onConnect(false, "Obtained ErrorCode: " +
                    this.errorCode + ".");
        }
    }
}
