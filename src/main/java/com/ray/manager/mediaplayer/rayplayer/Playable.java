/*
 * Plain data holder pairing a name with a count of minutes, set and read through getters and
 * setters.
 */
package com.ray.manager.mediaplayer.rayplayer;

public class Playable {
    private String mName;

    private int mMinutesCount;

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setMinutesCount(int minutesCount) {
        mMinutesCount = minutesCount;
    }

    public int getMinutesCount() {
        return mMinutesCount;
    }
}
