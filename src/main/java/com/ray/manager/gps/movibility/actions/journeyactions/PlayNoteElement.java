/*
 * Configures an action element with a play icon and a label, keyed by a speech token from
 * RaySpeechToken.Note instead of the Tokens class the other elements use.
 */
package com.ray.manager.gps.movibility.actions.journeyactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class PlayNoteElement extends RayActionElement {

	/**
	 * Instantiates a new play note element.
	 *
	 * @param context the context
	 */
	public PlayNoteElement(Context context) {
		super();
		setIcon(R.drawable.ic_play);
		setSpeechElement(RaySpeechToken.Note.PLAY_NOTE);
		// The label lookup uses the same PLAY_NOTE token as the speech element.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Note.PLAY_NOTE));
	}
}
