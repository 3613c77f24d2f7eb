/*
 * Action element for updating an appointment: it shows the edit icon and binds UPDATE_APPOINTMENT,
 * whose SoltaLin text also becomes the element's visible label for the context.
 */
package com.ray.manager.organizer.calendar.events.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class UpdateEventElement extends RayActionElement{

	public UpdateEventElement(Context context) {
		super();
		setIcon(R.drawable.ic_edit);
		
		setSpeechElement(RaySpeechToken.Calendar.UPDATE_APPOINTMENT);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Calendar.UPDATE_APPOINTMENT));
	}
	
}
