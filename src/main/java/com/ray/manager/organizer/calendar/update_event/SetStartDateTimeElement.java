/*
 * Defines the start-date action entry that RayUpdateEventPage shows first. It sets the start-date
 * icon, the UPDATE_START_DATE token, and display text looked up for it.
 */
package com.ray.manager.organizer.calendar.update_event;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class SetStartDateTimeElement extends RayActionElement {

	public SetStartDateTimeElement(Context context) {
		
		  setIcon(R.drawable.ic_start_date);
		  setSpeechElement(RaySpeechToken.UI.UPDATE_START_DATE);
	      setText(SoltaLin.getSystem(context).getText(RaySpeechToken.UI.UPDATE_START_DATE));
		
	}

}
