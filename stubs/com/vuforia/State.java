// Stand-in for the Vuforia AR engine (com.vuforia.State): the targets found in one frame.
package com.vuforia;

import java.util.List;

public class State {
    private final List<TrackableResult> mResults;

    State(List<TrackableResult> results) {
        mResults = results;
    }

    public int getNumTrackableResults() {
        return mResults.size();
    }

    public TrackableResult getTrackableResult(int index) {
        return mResults.get(index);
    }
}
