/*
 * Configures an action element in its constructor with the ic_new_trip icon, the CHOOSE_NEW_ROUTE
 * speech token, and the label SoltaLin gives for that token.
 */
package com.ray.manager.gps.movibility.actions.navigationactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class ChooseNewRouteElement extends RayActionElement {

	/**
	 * Instantiates a new choose new route element.
	 *
	 * @param context the context
	 */
	public ChooseNewRouteElement(Context context) {
		super();
		// StartJourneyElement uses this same drawable, so both actions share one icon.
		setIcon(R.drawable.ic_new_trip);
		setSpeechElement(Tokens.CHOOSE_NEW_ROUTE);
		setText(SoltaLin.getSystem(context).getText(Tokens.CHOOSE_NEW_ROUTE));
	}
}
