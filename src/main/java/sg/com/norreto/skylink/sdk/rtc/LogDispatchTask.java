package sg.com.norreto.skylink.sdk.rtc;

class LogDispatchTask implements Runnable {
    final String message;
    final DataChannelManager manager;

    LogDispatchTask(DataChannelManager param1, String param2) {
        manager=param1;
        message=param2;
    }

    /**
     * Same callback as LogRelayTask; both forward the message to onReceiveLog.
     */
    public void run() {
        manager.skylinkConnection.getLifeCycleListener().onReceiveLog(message);
    }
}
