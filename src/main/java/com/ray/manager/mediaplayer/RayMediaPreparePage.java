/*
 * Shows a wait page with the wait icon and a spoken please-wait name; it does no waiting work of
 * its own, and the wait ends when its MediaPlayer onPrepared callback runs.
 */
package com.ray.manager.mediaplayer;

import android.media.MediaPlayer;

import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayWaitPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class RayMediaPreparePage extends RayWaitPage implements MediaPlayer.OnPreparedListener{

    //*****************************OVERRIDDEN METHODS***********************//

    @Override
    protected ControlOverlay getController() {
        return null;
    }

    @Override
    public void onLoadRayPage(){
        this.setRayPageIcon(R.drawable.ic_wait);
    }
    
    @Override
    protected RaySpeechItem getPageName(){
        return RaySpeechToken.UI.PLEASE_WAIT;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // A player that has this page as its prepared listener ends the wait as soon as
        // preparation completes.
        finishWait();
    }

    @Override
    public void doWaitAction(){
    }
}
