package com.ray.manager.gps.movibility.actions.journeyactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class GetTransitTimeElement extends RayActionElement {

	/**
	 * Instantiates a new get transit time element.
	 *
	 * @param context the context
	 */
	public GetTransitTimeElement(Context context) {
		super();
		setIcon(R.drawable.ic_clock);
		setSpeechElement(Tokens.GET_TRANSIT_TIME);
		// Text comes from SoltaLin for this context, keyed by GET_TRANSIT_TIME, the same token
		// set as speech element.
		setText(SoltaLin.getSystem(context).getText(Tokens.GET_TRANSIT_TIME));

	}

}
