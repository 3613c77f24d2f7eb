/*
 * Creates an action element with a map icon, the PRESENT_JOURNEY speech token, and a SoltaLin
 * label for that token, all set in the constructor.
 */
package com.ray.manager.gps.movibility.actions.journeyactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class PresentJourneyElement extends RayActionElement {

	/**
	 * Instantiates a new present journey element.
	 *
	 * @param context the context
	 */
	public PresentJourneyElement(Context context) {
		// The base element is built first, and the setters below then fill in its icon, speech
		// token and label.
		super();
		setIcon(R.drawable.ic_map);
		setSpeechElement(Tokens.PRESENT_JOURNEY);
		setText(SoltaLin.getSystem(context).getText(Tokens.PRESENT_JOURNEY));
	}
}
