/*
 * Sets up an action element with a plan-mode icon and the CHOOSE_PLAN_MODE token, which serves as
 * its speech element and as the key for its SoltaLin label.
 */
package com.ray.manager.gps.movibility.actions.navigationactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class ChoosePlanModesElement extends RayActionElement {

	/**
	 * Instantiates a new choose plan modes element.
	 *
	 * @param context the context
	 */
	public ChoosePlanModesElement(Context context) {
		super();
		setIcon(R.drawable.ic_plan_mode);
		setSpeechElement(Tokens.CHOOSE_PLAN_MODE);
		// The context serves only this lookup.
		setText(SoltaLin.getSystem(context).getText(Tokens.CHOOSE_PLAN_MODE));

	}
}
