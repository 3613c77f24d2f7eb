/*
 * Wait activity that shows a loading name and closes itself when a media player reports that it is
 * prepared. Its background thread does nothing, init always reports success, and a user cancel has
 * no effect.
 */
package com.ray.manager.musicplayer;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.dalvirix.RayWaitActivity;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechToken;

public class RayMusicPrepareActivity extends RayWaitActivity implements MediaPlayer.OnPreparedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Thread getBackgroundThread() {
        return (new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }));
    }

    @Override
    protected RayNameItem getActivityName() {
        return new RayNameItem(RaySpeechToken.UI.LOADING);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        finish();

    }

    @Override
    protected boolean init() {

        return true;
    }

    @Override
    protected void onUserCancel() {

    }
}
