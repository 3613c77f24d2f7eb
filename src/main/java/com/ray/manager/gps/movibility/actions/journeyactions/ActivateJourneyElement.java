/*
 * Configures a framework action element entirely in its constructor, with an icon, a speech token,
 * and a label that SoltaLin looks up for the given context.
 */
package com.ray.manager.gps.movibility.actions.journeyactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class ActivateJourneyElement extends RayActionElement {

	/**
	 * Instantiates a new activate journey element.
	 *
	 * @param context the context
	 */
	public ActivateJourneyElement(Context context) {
		super();
		setIcon(R.drawable.ic_activate);
		setSpeechElement(Tokens.ACTIVATE_JOURNEY);
		// The same ACTIVATE_JOURNEY token keys both the speech element and this label.
		setText(SoltaLin.getSystem(context).getText(Tokens.ACTIVATE_JOURNEY));
	}
}
