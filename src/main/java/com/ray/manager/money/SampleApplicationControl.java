package com.ray.manager.money;

import com.vuforia.State;

/**
 * What an AR screen does at each step of its SampleApplicationSession: tracker set-up and
 * tear-down, the end of initialisation, and each engine update.
 */
public interface SampleApplicationControl {

    boolean doInitTrackers();

    boolean doLoadTrackersData();

    boolean doStartTrackers();

    boolean doStopTrackers();

    boolean doUnloadTrackersData();

    boolean doDeinitTrackers();

    /**
     * Called on the main thread; exception is null on success.
     */
    void onInitARDone(SampleApplicationException exception);

    void onVuforiaUpdate(State state);
}
