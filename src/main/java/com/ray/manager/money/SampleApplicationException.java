package com.ray.manager.money;

/**
 * A failure of a step of the AR session, with a code naming the step.
 */
public class SampleApplicationException extends Exception {

    public static final int INITIALIZATION_FAILURE = 0;
    public static final int VUFORIA_ALREADY_INITIALIZATED = 1;
    public static final int TRACKERS_INITIALIZATION_FAILURE = 2;
    public static final int LOADING_TRACKERS_FAILURE = 3;
    public static final int UNLOADING_TRACKERS_FAILURE = 4;
    public static final int TRACKERS_DEINITIALIZATION_FAILURE = 5;
    public static final int CAMERA_INITIALIZATION_FAILURE = 6;

    private final int mCode;
    private final String mString;

    public SampleApplicationException(int code, String description) {
        super(description);
        mCode = code;
        mString = description;
    }

    public int getCode() {
        return mCode;
    }

    public String getString() {
        return mString;
    }
}
