/*
 * Runnable that passes a log message to the lifecycle listener's onReceiveLog, doing exactly what
 * LogDispatchTask does.
 */
package sg.com.norreto.skylink.sdk.rtc;

class LogRelayTask implements Runnable {
    final String message;
    final DataChannelManager manager;

    LogRelayTask(DataChannelManager manager, String message) {
        this.manager=manager;
        this.message=message;
    }

    public void run() {
        manager.skylinkConnection.getLifeCycleListener().onReceiveLog(message);
    }
}
