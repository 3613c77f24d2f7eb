/*
 * Defines the title action entry that RayUpdateEventPage shows third. It sets an edit icon, the
 * UPDATE_TITLE token, and display text looked up for it.
 */
package com.ray.manager.organizer.calendar.update_event;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class SetTitleElement extends RayActionElement {

	public SetTitleElement(Context context) {
		
		  setIcon(R.drawable.ic_edit);
		  setSpeechElement(RaySpeechToken.UI.UPDATE_TITLE);
	      setText(SoltaLin.getSystem(context).getText(RaySpeechToken.UI.UPDATE_TITLE));
		
	}
    
}
