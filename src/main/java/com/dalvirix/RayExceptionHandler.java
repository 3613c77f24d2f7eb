/*
 * Once installed as an uncaught-exception handler, it writes a fatal report and then passes the
 * exception to the default handler that was set when this object was built.
 */
package com.dalvirix;

public class RayExceptionHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler defaultUEH;

        public RayExceptionHandler() {
            this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            RayErrorReport.createReport(e, RayErrorReport.FATAL);
            defaultUEH.uncaughtException(t, e);
        }
    }
