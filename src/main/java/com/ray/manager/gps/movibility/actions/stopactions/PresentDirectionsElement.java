package com.ray.manager.gps.movibility.actions.stopactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class PresentDirectionsElement extends RayActionElement {

	public PresentDirectionsElement(Context context) {
		super();
		setIcon(R.drawable.ic_directions);
		setSpeechElement(Tokens.PRESENT_DIRECTIONS);
		setText(SoltaLin.getSystem(context).getText(Tokens.PRESENT_DIRECTIONS));
	}
}
