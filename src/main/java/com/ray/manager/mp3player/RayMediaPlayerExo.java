/*
 * Plays audio through ExoPlayer, building a new player for each playFile or playNetwork call after
 * stopping and releasing the one before. Local files get a ComponentListener that logs state
 * changes and, when the track ends, stops the player and runs the caller's end callback. The last
 * position and speed are kept in static fields, so every instance shares them and they outlive any
 * single player. stop, pause and a pausing togglePlayPause refresh the position. The speed methods
 * update the stored speed and push it to the player if one is live.
 */
package com.ray.manager.mp3player;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class RayMediaPlayerExo implements RayMediaPlayer {

    private static final String TAG = "raymp3";
    private final Context mContext;
    private SimpleExoPlayer mExoPlayer;

    /**
     * Static, so the value is shared by every instance and survives stop() and new instances.
     * playFile overwrites it with its start position, and stop, pause and a pausing
     * togglePlayPause refresh it from the player.
     */
    private static long mLastPosition;
    private static float mLastSpeed = 1.0f;
    /**
     * Set only by playFile and cleared by stop, which passes it to removeListener before release.
     */
    private ComponentListener mComponentListener;

    /**
     * Logs each playback state and handles the end of the track, holding the end callback given to
     * playFile.
     */
    private class ComponentListener extends Player.DefaultEventListener {

        EndPlayCallback mEndPlayCallback;

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // A state not matched below is logged by its number.
            String stateString = playbackState + "";
            switch (playbackState) {
                case ExoPlayer.STATE_IDLE: {
                    stateString = "STATE_IDLE";
                    break;
                }
                case ExoPlayer.STATE_BUFFERING: {
                    stateString = "STATE_BUFFERING";
                    break;
                }
                case ExoPlayer.STATE_READY: {
                    stateString = "STATE_READY";
                    break;
                }
                case ExoPlayer.STATE_ENDED: {
                    stateString = "STATE_ENDED";
                    // stop() releases the player and clears the outer listener field before the
                    // callback runs, so the callback sees no live player and getLastPosition
                    // already holds the end position. This instance keeps its own callback
                    // reference, so the call still goes through.
                    stop();
                    if (mEndPlayCallback != null) {
                        mEndPlayCallback.doAfterTrackEnds();
                    }
                    break;
                }
            }
            Log.d(RayMediaPlayerExo.TAG, stateString + "");
        }

        public ComponentListener(EndPlayCallback endPlayCallback) {
            this.mEndPlayCallback = endPlayCallback;
        }
    }

    public RayMediaPlayerExo(Context context) {
        mContext = context;
    }

    /**
     * Starts at position 0 and speed 1.0, with no end callback.
     */
    public void playFile(String bookPath) {
        playFile(bookPath, 0, 1.0f, null);
    }

    /**
     * No listener is attached here. Track end triggers no stop() or callback, and position and
     * speed are not recorded. An earlier player is stopped first.
     */
    @Override
    public void playNetwork(Uri uri) {
        Log.d(TAG, "playNetwork");
        stop();

        // Create the player
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(mContext, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF), new DefaultTrackSelector());

        // Reads through the application context with a user agent built from the "RayManager"
        // name, the same setup playFile uses.
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(
                        mContext.getApplicationContext(),
                        Util.getUserAgent(mContext.getApplicationContext(), "RayManager"));

        MediaSource audioSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(new DefaultExtractorsFactory())
                .createMediaSource(uri);

        // The true argument resets the position to the start of the new source.
        mExoPlayer.prepare(audioSource, true, false);
        mExoPlayer.setPlayWhenReady(true);
    }

    /**
     * An earlier track is stopped first, since this call overwrites mExoPlayer and
     * mComponentListener.
     */
    public void playFile(String bookPath, long startPosition, float speed, EndPlayCallback endPlayCallback) {
        Log.d(TAG, "playFile");
        stop();

        // Create the player
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(mContext, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF), new DefaultTrackSelector());
        // A new listener for each track ties the end callback to this track only.
        mComponentListener = new ComponentListener(endPlayCallback);

        mExoPlayer.addListener(mComponentListener);

        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(
                        mContext.getApplicationContext(),
                        Util.getUserAgent(mContext.getApplicationContext(), "RayManager"));

        MediaSource audioSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(new DefaultExtractorsFactory())
                .createMediaSource(Uri.fromFile(new File(bookPath)));


        mExoPlayer.prepare(audioSource, true, false);
        // Speed is applied with pitch fixed at 1.0.
        mExoPlayer.setPlaybackParameters(new PlaybackParameters(speed, 1.0f));
        // Position and speed are recorded as given, so startPosition 90000 at speed 1.5 leaves
        // getLastPosition at 90000 and getLastSpeed at 1.5 until the next stop, pause or speed
        // change.
        mExoPlayer.seekTo(startPosition);
        mLastPosition = startPosition;
        mLastSpeed = speed;
        mExoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void togglePlayPause() {
        if (mExoPlayer == null) return;
        boolean isPlaying = isPlaying();
        if (isPlaying) {
            // The position is captured only when pausing; resuming leaves the stored value as it
            // was.
            mLastPosition = mExoPlayer.getCurrentPosition();
        }

        mExoPlayer.setPlayWhenReady(!isPlaying);
    }

    public void stop() {
        if (mExoPlayer != null) {
            // The position must be read before release, because the player is dropped right after.
            mLastPosition = mExoPlayer.getCurrentPosition();
            Log.d("Ray", "pos "+ mLastPosition);
            mExoPlayer.stop();
            mExoPlayer.removeListener(mComponentListener);
            mExoPlayer.release();
            mExoPlayer = null;
            mComponentListener = null;
        }
    }

    public void pause() {
        if (mExoPlayer != null) {
            if (isPlaying()) {
                mLastPosition = mExoPlayer.getCurrentPosition();
                mExoPlayer.setPlayWhenReady(false);
            }
        }
    }

    public void play() {
        if (mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    public boolean isPlaying() {
        // Reflects the play-when-ready flag, so it is true while buffering too, and false once
        // stop has released the player.
        return mExoPlayer != null && mExoPlayer.getPlayWhenReady() == true;
    }

    public long getLastPosition() {
        return mLastPosition;
    }

    public float getLastSpeed() { return mLastSpeed; }

    @Override
    public float incSpeed(float step) {
        // After stop() only the stored speed changes. Starting at 1.0, two steps of 0.2 give
        // about 1.4, with float rounding accumulating.
        mLastSpeed = mLastSpeed + step;
        if (mExoPlayer != null) mExoPlayer.setPlaybackParameters(new PlaybackParameters(mLastSpeed, 1.0f));
        return mLastSpeed;
    }

    @Override
    public float decSpeed(float step) {
        // A step that would bring the speed to 0 or below is ignored and the current speed is
        // returned. From 0.2, a step of 0.2 gives 0, so the speed stays at 0.2.
        float newSpeed = mLastSpeed - step;
        if (newSpeed <= 0) return mLastSpeed;
        mLastSpeed = newSpeed;
        if (mExoPlayer != null) mExoPlayer.setPlaybackParameters(new PlaybackParameters(mLastSpeed, 1.0f));
        return mLastSpeed;
    }

    @Override
    public float setSpeed(float newSpeed) {
        // Unlike decSpeed, no lower bound is checked here.
        mLastSpeed = newSpeed;

        if (mExoPlayer != null) mExoPlayer.setPlaybackParameters(new PlaybackParameters(mLastSpeed, 1.0f));
        return mLastSpeed;
    }

    /**
     * Requires a live player.
     */
    public void seekTo(long pos) {
        mExoPlayer.seekTo(pos);
    }


}
