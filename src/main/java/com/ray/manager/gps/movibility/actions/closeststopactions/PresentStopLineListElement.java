/*
 * Menu element that presents the transit lines of the closest stops, with the bus stop icon, its
 * speech token and the matching SoltaLin text.
 */
package com.ray.manager.gps.movibility.actions.closeststopactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class PresentStopLineListElement extends RayActionElement {

	public PresentStopLineListElement(Context context) {
		setIcon(R.drawable.ic_bus_stop);
		setSpeechElement(Tokens.GET_CLOSEST_STOPS_TRANSIT_LINE_LIST);
		setText(SoltaLin.getSystem(context).getText(Tokens.GET_CLOSEST_STOPS_TRANSIT_LINE_LIST));
	}

}
