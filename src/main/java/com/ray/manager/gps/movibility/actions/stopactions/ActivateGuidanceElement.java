package com.ray.manager.gps.movibility.actions.stopactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class ActivateGuidanceElement extends RayActionElement {

	public ActivateGuidanceElement(Context context) {
		super();
		setIcon(R.drawable.ic_activate);
		setSpeechElement(Tokens.ACTIVATE_GUIDANCE);
		setText(SoltaLin.getSystem(context).getText(Tokens.ACTIVATE_GUIDANCE));
	}
}
