// Stand-in for the Vuforia AR engine (com.vuforia.TrackerManager).
package com.vuforia;

public class TrackerManager {
    private static final TrackerManager INSTANCE = new TrackerManager();

    private ObjectTracker mObjectTracker;

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when the tracker is already initialised (or the type is unknown).
     */
    public synchronized Tracker initTracker(int type) {
        if (type != ObjectTracker.getClassType() || mObjectTracker != null) {
            return null;
        }
        mObjectTracker = new ObjectTracker();
        return mObjectTracker;
    }

    public synchronized Tracker getTracker(int type) {
        return type == ObjectTracker.getClassType() ? mObjectTracker : null;
    }

    public synchronized boolean deinitTracker(int type) {
        if (type != ObjectTracker.getClassType() || mObjectTracker == null) {
            return false;
        }
        mObjectTracker.stop();
        mObjectTracker = null;
        return true;
    }
}
