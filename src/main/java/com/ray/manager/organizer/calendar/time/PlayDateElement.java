/*
 * Action element that speaks the date: it shows the calendar icon, binds the UI.DATE token and
 * takes its label from SoltaLin's text for that token.
 */
package com.ray.manager.organizer.calendar.time;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class PlayDateElement extends RayActionElement {

	public PlayDateElement(Context context) {
		super();
		
		setIcon(R.drawable.ic_calendar);
		setSpeechElement(RaySpeechToken.UI.DATE);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.UI.DATE));
	}

}
