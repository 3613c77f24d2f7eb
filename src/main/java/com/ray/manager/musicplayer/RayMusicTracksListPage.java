/*
 * Shows the tracks it is given as a selectable list and returns the chosen position to the caller.
 * onLoadRayPage copies the parcelable array into mTracks. populateElements turns each track into
 * an element whose text and spoken label are its display name. onSelect puts the index into a
 * RESULT_OK intent and finishes the hosting activity.
 */
package com.ray.manager.musicplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;

public class RayMusicTracksListPage extends RayListPage {

    private static final String TAG = "RCL";
    private MusicElement[] mTracks;

    @Override
    public void populateElements() {
        try {
            // If mTracks was never set, because arguments or tracks were absent, this length
            // access throws and the catch logs the error and closes the activity.
            RayElement[] trackList = new RayElement[mTracks.length];
            for (int i = 0; i < mTracks.length; i++) {
                String name = mTracks[i].getDisplayName();
                trackList[i] = new RayElement();
                trackList[i].setText(name);
                trackList[i].setSpeechElement(new RaySpeechTTS(name));
                trackList[i].setIcon(R.drawable.ic_track);
            }
            setElements(trackList);
        } catch (Exception e) {
            mSoltaLin.addLogBatchEntry(Log.ERROR, TAG, new String[]{e.getMessage()});
            getDalviRix().finish();
            return;
        }
    }

    @Override
    public void onSelect() {
        Intent data = new Intent();
        // The list position matches the index in the player's array because elements are built in
        // array order.
        data.putExtra(RayMusicPlayerPage.EXTRAS_TRACK_NUMBER, getCurrentIndex());
        getDalviRix().setResult(Activity.RESULT_OK, data);
        mSoltaLin.clearSpeech();
        getDalviRix().finish();
    }

    @Override
    protected RaySpeechItem getPageName() {
        return RayMusicPlayerSpeechTokens.TRACKS_LIST;
    }

    @Override
    public void onLoadRayPage() {
        setRayPageIcon(R.drawable.ic_tracks);
        Bundle extras = getArguments();
        if (extras == null) {
            System.out.println("Called without args");
        } else {
            Parcelable[] tracks = extras.getParcelableArray(RayMusicPlayerPage.EXTRAS_TRACKS);
            if (tracks == null) {
                System.out.println("Called without tracks");
            } else {
                mTracks = new MusicElement[tracks.length];
                for (int i = 0; i < mTracks.length; i++) {
                    // Each entry is cast on its own, since the bundle returns a Parcelable array
                    // that cannot be cast as a whole.
                    MusicElement element = (MusicElement) tracks[i];
                    mTracks[i] = element;
                }
            }
        }
    }
}
