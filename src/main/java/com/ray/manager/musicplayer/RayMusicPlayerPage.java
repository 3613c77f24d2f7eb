/*
 * Plays a list of music tracks handed over in the page arguments through one reused MediaPlayer,
 * driven by action buttons, phone-ringing broadcasts, audio focus changes and a track picker.
 * onLoadRayPage reads the album, artist, starting index and track array. populateActions then
 * starts asynchronous preparation, and onPrepared calls play, which starts playback and rebuilds
 * the buttons through loadItems. The isPrepared and isPlaying flags are shared by all these
 * callbacks and keep play from starting before preparation finishes. On completion the page moves
 * to the next track, wrapping to the first, and onDestroy releases the player and undoes the
 * registrations.
 */
package com.ray.manager.musicplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.communication.email.elements.StopElement;
import com.ray.manager.mediaplayer.elements.PreviousElement;
import com.ray.manager.mediaplayer.elements.NextElement;
import com.ray.manager.mediaplayer.elements.PauseElement;
import com.ray.manager.mediaplayer.elements.PlayElement;
import com.ray.manager.musicplayer.elements.TracksElement;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class RayMusicPlayerPage extends RayStarPage implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    public static final String EXTRAS_ALBUM_NAME = "EXTRAS_ALBUM_NAME";
    public static final String EXTRAS_TRACK_NUMBER = "EXTRAS_TRACK_NUMBER";
    public static final String EXTRAS_ARTIST_NAME = "EXTRAS_ARTIST_NAME";
    public static final String EXTRAS_TRACKS = "EXTRAS_TRACKS";
    private String TAG = getClass().getSimpleName();
    private String mAlbumName;
    private String mArtist;
    private int mTrackNumber;
    private MusicElement[] mTracks;
    private MediaPlayer mp = null;
    /**
     * isPrepared is set only in onPrepared and cleared by prepareMP and onError; isPlaying decides
     * which set of buttons loadItems shows.
     */
    boolean isPrepared = false;
    boolean isPlaying = false;
    AudioManager mAudioManager;
    private static final int REQUEST_TRACKS = 1;

    /**
     * Pauses playback when the phone starts ringing; every other call state is ignored.
     */
    private BroadcastReceiver mPhoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String state = bundle.getString(TelephonyManager.EXTRA_STATE);
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    pause();
                }
            }
        }
    };

    @Override
    public void onLoadRayPage() {
        // Handle incoming calls
        getDalviRix().registerReceiver(mPhoneStateReceiver, new IntentFilter(
                TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        mAudioManager = (AudioManager) getDalviRix().getSystemService(Context.AUDIO_SERVICE);
        // If focus is refused, the error is only spoken aloud and loading carries on.
        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mSoltaLin.speak(RaySpeechToken.Status.GENERAL_ERROR);
        }
        Bundle extras = getArguments();
        // Without arguments the page is popped before any track field is set.
        if (extras == null) {
            getDalviRix().forcePopRayPage();
            return;
        }
        mAlbumName = extras.getString(EXTRAS_ALBUM_NAME);
        mArtist = extras.getString(EXTRAS_ARTIST_NAME);
        mTrackNumber = extras.getInt(EXTRAS_TRACK_NUMBER, 0);
        mTracks = (MusicElement[]) extras.getParcelableArray(EXTRAS_TRACKS);

        setRayPageIcon(R.drawable.ic_music);
        // mTrackNumber must index into mTracks; for example a starting index of 2 needs at least
        // three tracks.
        setRayPageSubtitle(mArtist + " - " + mAlbumName, mTracks[mTrackNumber].getDisplayName());
    }

    @Override
    public void populateActions() {
        // No actions are built here; loadItems sets them once play or pause runs after
        // preparation.
        prepareMediaPlayer();
    }

    /**
     * Builds the six action slots from isPlaying, with null entries as empty slots. When stopped
     * the slots are play, tracks, next, empty, empty and previous. When playing they are pause,
     * stop, next, empty, tracks and previous.
     */
    private void loadItems() {
        NextElement next = new NextElement(getActivity());
        next.setActionListener(new OnActionSelectedListener() {
            @Override
            public void onActionSelected(int position) {
                next();
            }
        });
        PreviousElement previous = new PreviousElement(getActivity());
        previous.setActionListener(new OnActionSelectedListener() {
            @Override
            public void onActionSelected(int position) {
                prev();
            }
        });
        TracksElement tracks = new TracksElement(getActivity());
        tracks.setActionListener(new OnActionSelectedListener() {
            @Override
            public void onActionSelected(int position) {
                tracks();
            }
        });
        if (!isPlaying) {
            PlayElement play = new PlayElement(getActivity());
            play.setActionListener(new OnActionSelectedListener() {
                @Override
                public void onActionSelected(int position) {
                    play();
                }
            });
            setActions(new RayActionElement[]{play, tracks, next, null, null,
                    previous});
        } else {
            PauseElement pause = new PauseElement(getActivity());
            pause.setActionListener(new OnActionSelectedListener() {
                @Override
                public void onActionSelected(int position) {
                    pause();
                }
            });
            StopElement stop = new StopElement(getActivity());
            stop.setActionListener(new OnActionSelectedListener() {
                @Override
                public void onActionSelected(int position) {
                    stop();
                }
            });
            setActions(new RayActionElement[]{pause, stop, next, null, tracks, previous});
        }
        invalidate();
        // Hides the loader that prepareMediaPlayer showed, posted to the UI thread in the same way
        // as startLoader.
        getDalviRix().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopLoader();
            }
        });
    }

    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.Apps.MUSIC;
    }

    /**
     * Clearing both flags makes play refuse to start until onPrepared runs. The player is created
     * once; later calls stop and reset it, which returns it to the idle state that setDataSource
     * needs. After that the listeners are set again.
     */
    protected void prepareMP() {
        isPlaying = false;
        isPrepared = false;
        try {
            if (mp == null) {
                mp = new MediaPlayer();
            } else {
                mp.stop();
                mp.reset();
            }
            Uri myUri = Uri.parse(mTracks[mTrackNumber].getFilePath());
            mp.setDataSource(getDalviRix(), myUri);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnPreparedListener(this);
            mp.setOnErrorListener(this);
            mp.setOnCompletionListener(this);
            // Returns at once; onPrepared or onError follows, and any exception above is logged
            // and sent to onError.
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    protected void play() {
        // Verify is already playing, or still preparing (onPrepared calls play again)
        if (isPlaying || !isPrepared) {
            return;
        }
        // Refreshes the subtitle because next, prev or the picker may have changed the index.
        setRayPageSubtitle(mArtist + " - " + mAlbumName, mTracks[mTrackNumber].getDisplayName());
        try {
            // The flag is set before loadItems so the pause and stop buttons appear; on failure it
            // is cleared and pause restores the play set.
            isPlaying = true;
            if (mp != null) {
                // The media is prepared
                if (!mp.isPlaying()) {
                    mp.start();
                }
                loadItems();
            }
        } catch (Throwable t) {
            Log.d(TAG, t.toString());
            isPlaying = false;
            pause();
        }
    }

    /**
     * Rebuilds the buttons even when nothing was playing, so it also refreshes the page after
     * errors and before the picker opens.
     */
    protected void pause() {
        isPlaying = false;
        if (mp != null && mp.isPlaying()) {
            mp.pause();
        }
        loadItems();
    }

    protected void next() {
        // Wraps around: with 5 tracks, index 4 goes to 0.
        if (mTrackNumber < (mTracks.length - 1)) {
            mTrackNumber = mTrackNumber + 1;
        } else {
            mTrackNumber = 0;
        }
        invalidate();
        prepareMediaPlayer();
    }

    protected void prev() {
        // Wraps backward: with 5 tracks, index 0 goes to 4.
        if (mTrackNumber > 0) {
            mTrackNumber = mTrackNumber - 1;
        } else {
            mTrackNumber = mTracks.length - 1;
        }
        invalidate();
        prepareMediaPlayer();
    }

    /**
     * Stops and resets but does not release the player; that happens in onDestroy after the page
     * is popped.
     */
    protected void stop() {
        isPlaying = false;
        if (mp != null) {
            mp.stop();
            mp.reset();
        }
        getDalviRix().forcePopRayPage();
    }

    /**
     * Pauses first, then opens the list with the whole track array; the chosen index comes back
     * through onActivityResult.
     */
    protected void tracks() {
        pause();
        Intent intent = new Intent(getDalviRix(), RayMusicTracksListActivity.class);
        intent.putExtra(EXTRAS_TRACKS, mTracks);
        startActivityForResult(intent, REQUEST_TRACKS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TRACKS:
                // Only RESULT_OK changes the track; a cancel leaves the current track paused. A
                // missing extra gives index 0.
                if (resultCode == Activity.RESULT_OK) {
                    mTrackNumber = data.getIntExtra(EXTRAS_TRACK_NUMBER, 0);
                    invalidate();
                    prepareMediaPlayer();
                    return;
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration and the focus request made in onLoadRayPage.
        getDalviRix().unregisterReceiver(mPhoneStateReceiver);
        mAudioManager.abandonAudioFocus(this);
        if (mp != null) {
            mp.release();
            // Nulling the field keeps later calls from touching a released player.
            mp = null;
        }
        isPlaying = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // A later play is ignored until a new preparation succeeds.
        isPrepared = false;
        StringBuilder error = new StringBuilder();
        error.append("Media Player Error: ");
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                error.append("Not Valid for Progressive Playback");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                error.append("Server Died");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                error.append("Unknown");
                break;
            default:
                error.append(" Non standard (");
                error.append(what);
                error.append(")");
        }
        // For example, an unknown error gives "Media Player Error: Unknown (what) extra" with both
        // codes appended.
        error.append(" (" + what + ") ").append(extra);
        Log.e(TAG, error.toString());
        pause();
        mSoltaLin.speak(RaySpeechToken.Status.GENERAL_ERROR);
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        return true;

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "MediaPlayer is prepared");
        isPrepared = true;
        play();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After the last track playback wraps to the first, so the list loops.
        next();
    }

    /**
     * Shows the loader on the UI thread before preparing; loadItems hides it once play or pause
     * runs.
     */
    private void prepareMediaPlayer() {
        getDalviRix().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startLoader();
            }
        });
        try {
            prepareMP();
        } catch (Exception e) {
            e.printStackTrace();
            stop();

        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Negative focus codes are the loss variants and pause playback; a gain calls play, which
        // does nothing unless the player is prepared and not already playing.
        if (focusChange <= 0) {
            pause();
        } else {
            play();
        }

    }

}
