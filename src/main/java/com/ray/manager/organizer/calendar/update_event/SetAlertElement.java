/*
 * Defines the alert action entry that RayUpdateEventPage shows fourth. It sets a reminder icon,
 * the UPDATE_ALERT speech token, and display text looked up for that token.
 */
package com.ray.manager.organizer.calendar.update_event;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class SetAlertElement extends RayActionElement {

	public SetAlertElement(Context context) {
		
		  setIcon(R.drawable.ic_reminder);
		  setSpeechElement(RaySpeechToken.Calendar.UPDATE_ALERT);
	      setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Calendar.UPDATE_ALERT));
		
	}

}
