// Stand-in for the Vuforia AR engine (com.vuforia.ObjectTracker): tracks the targets of its
// active datasets. With no camera frames, a run says which target is in view with
// setTargetInView(dataset file, target name); it is found while the tracker and camera run.
package com.vuforia;

import java.util.ArrayList;
import java.util.List;

public class ObjectTracker extends Tracker {

    private static final int CLASS_TYPE = 1;

    private static volatile String sViewDataSet;
    private static volatile String sViewTarget;

    private final List<DataSet> mDataSets = new ArrayList<DataSet>();
    private final List<DataSet> mActive = new ArrayList<DataSet>();

    ObjectTracker() {
    }

    public static int getClassType() {
        return CLASS_TYPE;
    }

    /**
     * Puts the named target of the named dataset file (e.g. "Nis.xml", "p201") in front of the
     * camera; null, null clears the view.
     */
    public static void setTargetInView(String dataSetPath, String targetName) {
        sViewDataSet = dataSetPath;
        sViewTarget = targetName;
    }

    public synchronized DataSet createDataSet() {
        DataSet dataSet = new DataSet();
        mDataSets.add(dataSet);
        return dataSet;
    }

    public synchronized boolean destroyDataSet(DataSet dataSet) {
        if (dataSet.isActive()) {
            return false;
        }
        return mDataSets.remove(dataSet);
    }

    public synchronized boolean activateDataSet(DataSet dataSet) {
        if (!mDataSets.contains(dataSet) || dataSet.getPath() == null || dataSet.isActive()) {
            return false;
        }
        dataSet.mActive = true;
        mActive.add(dataSet);
        return true;
    }

    public synchronized boolean deactivateDataSet(DataSet dataSet) {
        if (!mActive.remove(dataSet)) {
            return false;
        }
        dataSet.mActive = false;
        return true;
    }

    /**
     * The first active dataset, or null.
     */
    public synchronized DataSet getActiveDataSet() {
        return mActive.isEmpty() ? null : mActive.get(0);
    }

    synchronized List<TrackableResult> track() {
        List<TrackableResult> results = new ArrayList<TrackableResult>();
        String dataSetPath = sViewDataSet;
        String target = sViewTarget;
        if (!isStarted() || !CameraDevice.getInstance().isStarted() || dataSetPath == null || target == null) {
            return results;
        }
        for (DataSet dataSet : mActive) {
            if (dataSetPath.equals(dataSet.getPath())) {
                Trackable trackable = dataSet.findTrackable(target);
                if (trackable != null) {
                    results.add(new TrackableResult(trackable));
                }
            }
        }
        return results;
    }
}
