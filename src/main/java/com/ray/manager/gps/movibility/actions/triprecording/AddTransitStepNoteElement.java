/*
 * Builds an action item with the ic_add_recording icon and the ADD_NOTE token, the same settings
 * AddTransitNoteElement uses; the label is SoltaLin's text for that token.
 */
package com.ray.manager.gps.movibility.actions.triprecording;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class AddTransitStepNoteElement extends RayActionElement {
	public AddTransitStepNoteElement(Context context) {
		super();
		setIcon(R.drawable.ic_add_recording);
		setSpeechElement(RaySpeechToken.Note.ADD_NOTE);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Note.ADD_NOTE));
	}
}
