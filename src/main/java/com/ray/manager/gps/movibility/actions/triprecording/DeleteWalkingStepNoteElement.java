/*
 * Builds an action item with the ic_delete_recording icon and the DELETE_NOTE speech token,
 * matching DeleteTransitStepNoteElement; the label is SoltaLin's text for that same token.
 */
package com.ray.manager.gps.movibility.actions.triprecording;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class DeleteWalkingStepNoteElement extends RayActionElement {
	public DeleteWalkingStepNoteElement(Context context) {
		super();
		setIcon(R.drawable.ic_delete_recording);
		setSpeechElement(RaySpeechToken.Note.DELETE_NOTE);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Note.DELETE_NOTE));
	}
}
