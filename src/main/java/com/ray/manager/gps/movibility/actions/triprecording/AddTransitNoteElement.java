/*
 * Builds an action item with the ic_add_recording icon and the ADD_NOTE speech token; its label is
 * the SoltaLin system's text for that same token in the given context.
 */
package com.ray.manager.gps.movibility.actions.triprecording;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class AddTransitNoteElement extends RayActionElement {
	public AddTransitNoteElement(Context context) {
		super();
		setIcon(R.drawable.ic_add_recording);
		setSpeechElement(RaySpeechToken.Note.ADD_NOTE);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Note.ADD_NOTE));
	}
}
