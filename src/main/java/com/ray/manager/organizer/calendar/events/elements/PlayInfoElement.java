/*
 * Action element for playing information: it shows the info icon, binds the PLAY_INFO speech token
 * and takes its visible label from SoltaLin's text for that token.
 */
package com.ray.manager.organizer.calendar.events.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class PlayInfoElement extends RayActionElement {

	public PlayInfoElement(Context context) {
		super();
		setIcon(R.drawable.ic_info);
		
		setSpeechElement(RaySpeechToken.Actions.PLAY_INFO);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.PLAY_INFO));
	}

}
