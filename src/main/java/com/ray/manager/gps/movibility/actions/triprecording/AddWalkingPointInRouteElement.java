/*
 * Builds an action item with the ic_points icon and the Tokens.SET_POINT_INT_ROUTE speech token;
 * the shown label is SoltaLin's text for that token, so label and speech share one key.
 */
package com.ray.manager.gps.movibility.actions.triprecording;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class AddWalkingPointInRouteElement extends RayActionElement {
	public AddWalkingPointInRouteElement(Context context) {
		super();
		setIcon(R.drawable.ic_points);
		setSpeechElement(Tokens.SET_POINT_INT_ROUTE);
		setText(SoltaLin.getSystem(context).getText(Tokens.SET_POINT_INT_ROUTE));
	}
}
