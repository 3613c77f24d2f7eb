/*
 * Action element that speaks the time: it shows the clock icon, binds the UI.TIME token and takes
 * its label from SoltaLin's text for that token.
 */
package com.ray.manager.organizer.calendar.time;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class PlayTimeElement extends RayActionElement {

	public PlayTimeElement(Context context) {
		super();
		
		setIcon(R.drawable.ic_clock);
		setSpeechElement(RaySpeechToken.UI.TIME);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.UI.TIME));
	}

}
