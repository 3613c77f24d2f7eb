/*
 * Declares what a player must offer: playing a local file or network stream, pausing and resuming,
 * stopping, seeking, changing speed, and reading back the last recorded position and speed.
 */
package com.ray.manager.mp3player;

import android.net.Uri;

public interface RayMediaPlayer {
    /**
     * Called when a track started through the four-argument playFile finishes.
     */
    public interface EndPlayCallback {
        public void doAfterTrackEnds();
    }

    public void playFile(String path);
    public void playFile(String bookPath, long startPosition, float speed, EndPlayCallback endPlayCallback);
    public void stop();
    public void playNetwork(Uri mp3Uri);
    public void pause();
    public void play();
    public void togglePlayPause();
    public boolean isPlaying();
    public long getLastPosition();
    public float getLastSpeed();

    float incSpeed(float step);
    float decSpeed(float step);
    float setSpeed(float speed);

    public void seekTo(long startPosition);
}
