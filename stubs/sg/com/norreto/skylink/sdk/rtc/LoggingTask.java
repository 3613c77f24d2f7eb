// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): a logging job run by LoggingTaskRunnable.
package sg.com.norreto.skylink.sdk.rtc;

interface LoggingTask {
    String TAG = "LoggingTask";

    void executeTask() throws Exception;
}
