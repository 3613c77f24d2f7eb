// Stand-in for the Vuforia AR engine (com.vuforia.Trackable): a target of a dataset.
package com.vuforia;

public class Trackable {
    private final String mName;
    private Object mUserData;
    private boolean mExtendedTracking;

    Trackable(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public boolean setUserData(Object userData) {
        mUserData = userData;
        return true;
    }

    public Object getUserData() {
        return mUserData;
    }

    public boolean startExtendedTracking() {
        mExtendedTracking = true;
        return true;
    }
}
