/*
 * Defines the save-appointment action entry: a calendar icon, the SAVE_APPOINTMENT speech token,
 * and display text fetched through SoltaLin for that same token.
 */
package com.ray.manager.organizer.calendar.update_event;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class SaveEventElement extends RayActionElement {

	public SaveEventElement(Context context) {
		
		  setIcon(R.drawable.ic_calendar);
		  setSpeechElement(RaySpeechToken.Calendar.SAVE_APPOINTMENT);
	      setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Calendar.SAVE_APPOINTMENT));
		
	}
	
}
