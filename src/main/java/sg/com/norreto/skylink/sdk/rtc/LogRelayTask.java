package sg.com.norreto.skylink.sdk.rtc;

class LogRelayTask implements Runnable {
    final String message;
    final DataChannelManager manager;

    LogRelayTask(DataChannelManager param1, String param2) {
        manager=param1;
        message=param2;
    }

    /**
     * Does the same as LogDispatchTask: passes the message to onReceiveLog.
     */
    public void run() {
        manager.skylinkConnection.getLifeCycleListener().onReceiveLog(message);
    }
}
