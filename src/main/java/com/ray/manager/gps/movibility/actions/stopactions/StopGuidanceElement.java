package com.ray.manager.gps.movibility.actions.stopactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class StopGuidanceElement extends RayActionElement {

	public StopGuidanceElement(Context context) {
		super();
		setIcon(R.drawable.ic_stop);
		setSpeechElement(Tokens.STOP_GUIDANCE);
		setText(SoltaLin.getSystem(context).getText(Tokens.STOP_GUIDANCE));
	}
}
