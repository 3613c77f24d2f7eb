/*
 * Runnable that delivers a log message to the lifecycle listener's onReceiveLog. Its body is the
 * same as LogRelayTask's.
 */
package sg.com.norreto.skylink.sdk.rtc;

class LogDispatchTask implements Runnable {
    final String message;
    final DataChannelManager manager;

    LogDispatchTask(DataChannelManager manager, String message) {
        this.manager=manager;
        this.message=message;
    }

    public void run() {
        manager.skylinkConnection.getLifeCycleListener().onReceiveLog(message);
    }
}
