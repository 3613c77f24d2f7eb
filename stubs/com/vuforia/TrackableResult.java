// Stand-in for the Vuforia AR engine (com.vuforia.TrackableResult): a target found in a frame.
package com.vuforia;

public class TrackableResult {
    private final Trackable mTrackable;

    TrackableResult(Trackable trackable) {
        mTrackable = trackable;
    }

    public Trackable getTrackable() {
        return mTrackable;
    }
}
