/*
 * Sets up an action element for STOP_JOURNEY_ACTION, with a stop icon, that token as its speech
 * element, and the label SoltaLin returns for it.
 */
package com.ray.manager.gps.movibility.actions.journeyactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class StopJourneyElement extends RayActionElement {

	/**
	 * Instantiates a new stop journey element.
	 *
	 * @param context the context
	 */
	public StopJourneyElement(Context context) {
		super();
		setIcon(R.drawable.ic_stop);
		setSpeechElement(Tokens.STOP_JOURNEY_ACTION);
		// The label key matches the speech token set just above.
		setText(SoltaLin.getSystem(context).getText(Tokens.STOP_JOURNEY_ACTION));
	}
}
