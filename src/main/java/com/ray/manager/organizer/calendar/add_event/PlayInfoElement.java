/*
 * Builds an action element with an info icon, bound to the play-info speech action and labelled
 * with the text looked up for that action.
 */
package com.ray.manager.organizer.calendar.add_event;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class PlayInfoElement extends RayActionElement {

    public PlayInfoElement(Context context) {
        setIcon(R.drawable.ic_info);
        setSpeechElement(RaySpeechToken.Actions.PLAY_INFO);
        setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.PLAY_INFO));
    }


}
