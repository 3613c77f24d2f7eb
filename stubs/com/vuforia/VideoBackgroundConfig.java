// Stand-in for the Vuforia AR engine (com.vuforia.VideoBackgroundConfig): the back camera is not mirrored.
package com.vuforia;

public class VideoBackgroundConfig {
    public int getReflection() {
        return VIDEO_BACKGROUND_REFLECTION.VIDEO_BACKGROUND_REFLECTION_OFF;
    }
}
