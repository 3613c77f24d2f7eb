package com.ray.manager.gps.movibility.actions.journeyactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class GetCurrentLocationElement extends RayActionElement {

	/**
	 * Instantiates a new gets the current location element.
	 *
	 * @param context the context
	 */
	public GetCurrentLocationElement(Context context) {
		super();
		setIcon(R.drawable.ic_location);
		setSpeechElement(Tokens.CURRENT_LOCATION);
		// CURRENT_LOCATION drives both the speech element and the displayed text, so changing the
		// constant changes both together.
		setText(SoltaLin.getSystem(context).getText(Tokens.CURRENT_LOCATION));
	}
}
