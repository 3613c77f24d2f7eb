/*
 * Builds an action element with the ic_new_trip icon, the START_NEW_JOURNEY speech token, and a
 * label SoltaLin resolves from that token for the given context.
 */
package com.ray.manager.gps.movibility.actions.navigationactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class StartJourneyElement extends RayActionElement {

	/**
	 * Instantiates a new start journey element.
	 *
	 * @param context the context
	 */
	public StartJourneyElement(Context context) {
		super();
		// ChooseNewRouteElement uses the same drawable.
		setIcon(R.drawable.ic_new_trip);
		setSpeechElement(Tokens.START_NEW_JOURNEY);
		setText(SoltaLin.getSystem(context).getText(Tokens.START_NEW_JOURNEY));
	}
}
