/*
 * Configures an action element with a bus-stop icon and uses OPEN_CLOSEST_BUS_STOP_ACTION both as
 * its speech token and as the SoltaLin key for its displayed text.
 */
package com.ray.manager.gps.movibility.actions.navigationactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class OpenClosestBusStopElement extends RayActionElement {

	/**
	 * Instantiates a new open closest bus stop element.
	 *
	 * @param context the context
	 */
	public OpenClosestBusStopElement(Context context) {
		// The base element is built first, and the three setters then fill it in.
		super();
		setIcon(R.drawable.ic_bus_stop);
		setSpeechElement(Tokens.OPEN_CLOSEST_BUS_STOP_ACTION);
		setText(SoltaLin.getSystem(context).getText(Tokens.OPEN_CLOSEST_BUS_STOP_ACTION));
	}
}
