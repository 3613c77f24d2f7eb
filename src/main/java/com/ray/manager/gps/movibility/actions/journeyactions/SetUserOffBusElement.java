package com.ray.manager.gps.movibility.actions.journeyactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class SetUserOffBusElement extends RayActionElement {

	/**
	 * Instantiates a new set user off bus element.
	 *
	 * @param context the context
	 */
	public SetUserOffBusElement(Context context) {
		super();
		setIcon(R.drawable.ic_bus_off);
		setSpeechElement(Tokens.USER_OFF_BUS);
		// Paired with SetUserOnBusElement; each uses its own token and icon, and the label follows
		// the speech token.
		setText(SoltaLin.getSystem(context).getText(Tokens.USER_OFF_BUS));
	}
}
