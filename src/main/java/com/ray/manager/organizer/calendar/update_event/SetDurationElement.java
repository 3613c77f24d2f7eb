/*
 * Defines the duration action entry that RayUpdateEventPage shows second. It sets the end-date
 * icon, the UPDATE_DURATION token, and display text looked up for it.
 */
package com.ray.manager.organizer.calendar.update_event;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class SetDurationElement extends RayActionElement {

	public SetDurationElement(Context context) {
		
		  setIcon(R.drawable.ic_end_date);
		  setSpeechElement(RaySpeechToken.UI.UPDATE_DURATION);
	      setText(SoltaLin.getSystem(context).getText(RaySpeechToken.UI.UPDATE_DURATION));
		
	}

}
