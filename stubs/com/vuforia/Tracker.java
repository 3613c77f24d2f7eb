// Stand-in for the Vuforia AR engine (com.vuforia.Tracker).
package com.vuforia;

public class Tracker {
    private boolean mStarted;

    public boolean start() {
        mStarted = true;
        return true;
    }

    public void stop() {
        mStarted = false;
    }

    boolean isStarted() {
        return mStarted;
    }
}
