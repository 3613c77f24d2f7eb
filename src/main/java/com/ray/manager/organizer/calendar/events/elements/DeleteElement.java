/*
 * Action element for deleting: it shows the delete icon, binds the Actions.DELETE speech token and
 * takes its label from SoltaLin's text for that same token.
 */
package com.ray.manager.organizer.calendar.events.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class DeleteElement extends RayActionElement {

	public DeleteElement(Context context) {
		super();
		setIcon(R.drawable.ic_delete);
		
		setSpeechElement(RaySpeechToken.Actions.DELETE);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.DELETE));
	}

}
