package com.ray.manager.gps.movibility.actions.journeyactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class SetUserOnBusElement extends RayActionElement {

	/**
	 * Instantiates a new set user on bus element.
	 *
	 * @param context the context
	 */
	public SetUserOnBusElement(Context context) {
		super();
		setIcon(R.drawable.ic_bus_on);
		setSpeechElement(Tokens.USER_ON_BUS);
		// Counterpart of SetUserOffBusElement; USER_ON_BUS keys both the speech element and the
		// text shown for it.
		setText(SoltaLin.getSystem(context).getText(Tokens.USER_ON_BUS));
	}
}
