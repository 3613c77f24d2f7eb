// Stand-in for ExoPlayer 2's SimpleExoPlayer (com.google.android.exoplayer2, not served): hands the playing on
// to android.media.MediaPlayer and reports its states (buffering, ready, ended, idle) to the listeners the way
// ExoPlayer does. Only the members the project uses.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {

    private static final String TAG = "SimpleExoPlayer";

    private final Context mContext;
    private final List<Player.DefaultEventListener> mListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mMediaPlayer;
    private boolean mPrepared;
    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    /** Position to start from once prepared; also reported while not prepared. */
    private long mStartPosition;
    private PlaybackParameters mParameters;

    SimpleExoPlayer(Context context) {
        mContext = context;
    }

    public void addListener(Player.DefaultEventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Player.DefaultEventListener listener) {
        mListeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mPrepared = false;
        if (resetPosition) {
            mStartPosition = 0;
        }
        ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
        Map<String, String> headers = new HashMap<>();
        if (source.getDataSourceFactory() instanceof DefaultDataSourceFactory) {
            headers.put("User-Agent", ((DefaultDataSourceFactory) source.getDataSourceFactory()).getUserAgent());
        }
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mMediaPlayer) {
                    return;
                }
                mPrepared = true;
                if (mStartPosition > 0) {
                    mp.seekTo((int) mStartPosition);
                }
                setState(STATE_READY);
                updatePlaying();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mMediaPlayer) {
                    setState(STATE_ENDED);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "playback error " + what + "/" + extra);
                if (mp == mMediaPlayer) {
                    mPrepared = false;
                    setState(STATE_IDLE);
                }
                return true;
            }
        });
        try {
            player.setDataSource(mContext, source.getUri(), headers);
            setState(STATE_BUFFERING);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + source.getUri(), e);
            setState(STATE_IDLE);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        boolean changed = mPlayWhenReady != playWhenReady;
        mPlayWhenReady = playWhenReady;
        updatePlaying();
        if (changed) {
            notifyListeners();
        }
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        mParameters = parameters;
        applyParameters();
    }

    public void seekTo(long positionMs) {
        if (!mPrepared) {
            mStartPosition = positionMs;
            return;
        }
        mMediaPlayer.seekTo((int) positionMs);
        if (mState == STATE_ENDED) {
            setState(STATE_READY);
            updatePlaying();
        }
    }

    public long getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : mStartPosition;
    }

    /** Playback stops and the state goes to idle; the position is kept. */
    public void stop() {
        if (mMediaPlayer != null) {
            mStartPosition = getCurrentPosition();
            mPrepared = false;
            mMediaPlayer.reset();
        }
        setState(STATE_IDLE);
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mListeners.clear();
    }

    /** Starts or pauses the MediaPlayer to match playWhenReady; an ended track stays ended until a seek. */
    private void updatePlaying() {
        if (!mPrepared || mState == STATE_ENDED) {
            return;
        }
        if (mPlayWhenReady && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            applyParameters();
        } else if (!mPlayWhenReady && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Only applied while playing: a non-zero speed given to a paused MediaPlayer would start it.
     * MediaPlayer has no speed before API 23, so there the track plays at normal speed.
     */
    private void applyParameters() {
        if (mParameters == null || !mPrepared || !mPlayWhenReady || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mParameters.speed).setPitch(mParameters.pitch));
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "cannot set speed " + mParameters.speed, e);
        }
    }

    private void setState(int state) {
        if (state != mState) {
            mState = state;
            notifyListeners();
        }
    }

    private void notifyListeners() {
        for (Player.DefaultEventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, mState);
        }
    }
}
