package sg.com.norreto.skylink.sdk.rtc;

/**
 * <code>Runnable</code> to process Messages received during an attempt to Connect with a Room.
 *
 */
class ConnectMessageRunnable implements Runnable {
    final String message;
    final SkylinkConnectionService service;

    /**
     * Constructor to pass in the message.
     *
     * @param message The message that will be passed on.
     */
    ConnectMessageRunnable(SkylinkConnectionService service, String message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        // When not disconnected, the message is passed unchanged as a failed connect result.
        synchronized (service.skylinkConnection.getLifeCycleLock()) {
            if (service.isDisconnected()) {
                return;
            }
            service.skylinkConnection.getLifeCycleListener().onConnect(false, this.message);
        }
    }
}
