package sg.com.norreto.skylink.sdk.rtc;

import android.util.Log;

/**
 * Runnable to run given Logging Tasks on background thread and log their exceptions.
 *
 */
class LoggingTaskRunnable implements Runnable {
    final LoggingTask task;

    LoggingTaskRunnable(LoggingTask loggingTask) {
        this.task = loggingTask;
    }

    @Override
    public void run() {
        // Any exception from the task is caught and logged, so nothing propagates out of run().
        try {
            task.executeTask();

        } catch (Exception e) {
            Log.e(LoggingTask.TAG, e.getMessage(), e);
        }
    }
}
