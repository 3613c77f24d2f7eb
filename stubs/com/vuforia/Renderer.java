// Stand-in for the Vuforia AR engine (com.vuforia.Renderer): begin() gives the state of the current
// frame (the targets the object tracker finds) and hands it to the registered update callback.
package com.vuforia;

import java.util.ArrayList;
import java.util.List;

public class Renderer {
    private static final Renderer INSTANCE = new Renderer();

    private final VideoBackgroundConfig mVideoBackgroundConfig = new VideoBackgroundConfig();
    private boolean mInFrame;

    public static Renderer getInstance() {
        return INSTANCE;
    }

    public State begin() {
        mInFrame = true;
        Tracker tracker = TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
        List<TrackableResult> results = tracker instanceof ObjectTracker
                ? ((ObjectTracker) tracker).track() : new ArrayList<TrackableResult>();
        State state = new State(results);
        Vuforia.update(state);
        return state;
    }

    /**
     * No camera image exists to draw.
     */
    public boolean drawVideoBackground() {
        return mInFrame;
    }

    public void end() {
        mInFrame = false;
    }

    public VideoBackgroundConfig getVideoBackgroundConfig() {
        return mVideoBackgroundConfig;
    }
}
