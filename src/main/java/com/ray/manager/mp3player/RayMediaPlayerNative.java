/*
 * Plays audio through Android's MediaPlayer, creating a new prepared player for each playFile or
 * playNetwork call and releasing any earlier one. Local files get a completion listener that runs
 * the caller's end callback, and speed is applied through PlaybackParams. As in the ExoPlayer
 * version, the last position and speed are static and shared by every instance. stop, pause and a
 * pausing togglePlayPause refresh the position.
 */
package com.ray.manager.mp3player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.io.File;

/**
 * PlaybackParams and setPlaybackParams need API 23, which this annotation declares.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class RayMediaPlayerNative implements RayMediaPlayer {

    private static final String TAG = "raymp3";
    private MediaPlayer mMediaPlayer;
    private Context mContext;

    private static long mLastPosition;
    private static float mLastSpeed = 1.0f;

    public RayMediaPlayerNative(Context context) {
        mContext = context;
    }

    public void playFile(String bookPath) {
        playFile(bookPath, 0, 1.0f, null);
    }

    @Override
    public void playNetwork(Uri mp3Uri) {
        Log.d(TAG, "playFile");
        // The earlier player is released directly, without stop, so its position is not recorded
        // here.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // MediaPlayer.create returns an already prepared player, so start can follow at once.
        mMediaPlayer = MediaPlayer.create(mContext, mp3Uri);
        mMediaPlayer.start();
    }
    public void playFile(String bookPath, long startPosition, final float speed, final EndPlayCallback endPlayCallback) {
        Log.d(TAG, "playFile");
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = MediaPlayer.create(mContext, Uri.fromFile(new File(bookPath)));
        // create returns null when the file cannot be opened. The call then ends with no player,
        // and the stored position and speed stay unchanged.
        if (mMediaPlayer == null) return;
        // At the end of the track only the callback runs; the player is kept, not stopped or
        // released.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (endPlayCallback != null) {
                    endPlayCallback.doAfterTrackEnds();
                }
            }
        });

        PlaybackParams param = new PlaybackParams();
        param.setSpeed(speed);
        mMediaPlayer.setPlaybackParams(param);
        // The position in milliseconds is narrowed to int for MediaPlayer.seekTo.
        mMediaPlayer.seekTo((int)startPosition);
        mLastPosition = startPosition;
        mLastSpeed = speed;
        mMediaPlayer.start();
    }

    @Override
    public void togglePlayPause() {
        if (mMediaPlayer == null) return;
        // Here isPlaying reads the player's actual playing state, not a requested one.
        if (isPlaying()) {
            mLastPosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }
        else {
            mMediaPlayer.start();
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mLastPosition = mMediaPlayer.getCurrentPosition();
            Log.d("Ray", "pos "+ mLastPosition);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            if (isPlaying()) {
                mLastPosition = mMediaPlayer.getCurrentPosition();
                mMediaPlayer.pause();
            }
        }
    }

    public void play() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying() == true;
    }

    public long getLastPosition() {
        return mLastPosition;
    }

    public float getLastSpeed() { return mLastSpeed; }

    @Override
    public float incSpeed(float step) {
        // The step is added to the stored speed, not to the player's current one. After stop()
        // only the stored speed changes.
        mLastSpeed = mLastSpeed+step;
        PlaybackParams param = new PlaybackParams();
        param.setSpeed(mLastSpeed);
        if (mMediaPlayer != null) mMediaPlayer.setPlaybackParams(param);
        return  mLastSpeed;
    }

    @Override
    public float decSpeed(float step) {
        // No lower bound is checked. From 1.0, five steps of 0.2 reach about 0, and the result is
        // still stored and applied.
        mLastSpeed = mLastSpeed - step;
        PlaybackParams param = new PlaybackParams();
        param.setSpeed(mLastSpeed);
        if (mMediaPlayer != null) mMediaPlayer.setPlaybackParams(param);
        return mLastSpeed;
    }

    @Override
    public float setSpeed(float newSpeed) {
        mLastSpeed = newSpeed;

        PlaybackParams param = new PlaybackParams();
        param.setSpeed(mLastSpeed);
        if (mMediaPlayer != null) mMediaPlayer.setPlaybackParams(param);
        return mLastSpeed;
    }

    public void seekTo(long pos) {
        // Requires a live player; the position is narrowed to int.
        mMediaPlayer.seekTo((int) pos);
    }

}
