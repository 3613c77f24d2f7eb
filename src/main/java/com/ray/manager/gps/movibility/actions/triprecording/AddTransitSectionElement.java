/*
 * Builds an action item with the ic_bus_on icon and the Tokens.ADD_TRANSIT_SECTION speech token,
 * labelled with the SoltaLin system's text for that token in the given context.
 */
package com.ray.manager.gps.movibility.actions.triprecording;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class AddTransitSectionElement extends RayActionElement {
	public AddTransitSectionElement(Context context) {
		super();
		setIcon(R.drawable.ic_bus_on);
		setSpeechElement(Tokens.ADD_TRANSIT_SECTION);
		setText(SoltaLin.getSystem(context).getText(Tokens.ADD_TRANSIT_SECTION));
	}
}
