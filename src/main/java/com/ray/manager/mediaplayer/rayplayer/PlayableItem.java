/*
 * Plain data holder for one playable entry: a file path, a name and a long identifier, each set
 * and read independently with no validation.
 */
package com.ray.manager.mediaplayer.rayplayer;

public class PlayableItem {

    private String mFilePath;
    private String mName;
    private long mIdentifier;

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setIdentifier(long identifier) {
        mIdentifier = identifier;
    }

    public long getIdentifier() {
        return mIdentifier;
    }

}
