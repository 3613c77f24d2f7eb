// Stand-in for the Vuforia AR engine (com.vuforia.CameraDevice): the engine's camera. No frames
// are captured; what the tracker sees is set with ObjectTracker.setTargetInView.
package com.vuforia;

public class CameraDevice {

    public static final class FOCUS_MODE {
        public static final int FOCUS_MODE_NORMAL = 0;
        public static final int FOCUS_MODE_CONTINUOUSAUTO = 2;
    }

    private static final CameraDevice INSTANCE = new CameraDevice();

    private boolean mInitialized;
    private boolean mStarted;
    private int mFocusMode = FOCUS_MODE.FOCUS_MODE_NORMAL;

    public static CameraDevice getInstance() {
        return INSTANCE;
    }

    public boolean init(int camera) {
        if (mInitialized) {
            return false;
        }
        mInitialized = true;
        return true;
    }

    public boolean start() {
        if (!mInitialized) {
            return false;
        }
        mStarted = true;
        return true;
    }

    public boolean stop() {
        boolean wasStarted = mStarted;
        mStarted = false;
        return wasStarted;
    }

    public boolean deinit() {
        mStarted = false;
        boolean wasInitialized = mInitialized;
        mInitialized = false;
        return wasInitialized;
    }

    public boolean setFocusMode(int focusMode) {
        if (!mStarted) {
            return false;
        }
        mFocusMode = focusMode;
        return true;
    }

    boolean isStarted() {
        return mStarted;
    }
}
