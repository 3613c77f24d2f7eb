package com.ray.manager.gps.movibility.actions.navigationactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class ContinueCurrentJourneyElement extends RayActionElement {

	/**
	 * Instantiates a new continue current journey element.
	 *
	 * @param context the context
	 */
	public ContinueCurrentJourneyElement(Context context) {
		super();
		setIcon(R.drawable.ic_continue);
		setSpeechElement(Tokens.CONTINUE_CURRENT_JOURNEY);
		// The label is fetched from SoltaLin with the constructor's context and the same
		// CONTINUE_CURRENT_JOURNEY token used for speech.
		setText(SoltaLin.getSystem(context).getText(Tokens.CONTINUE_CURRENT_JOURNEY));
	}
}
