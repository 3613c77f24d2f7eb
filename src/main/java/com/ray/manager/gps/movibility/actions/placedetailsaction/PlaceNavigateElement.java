package com.ray.manager.gps.movibility.actions.placedetailsaction;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class PlaceNavigateElement extends RayActionElement {

	public PlaceNavigateElement(Context context) {
		super();
		setIcon(R.drawable.ic_navigate);
		setSpeechElement(Tokens.NAVIGATE);
		setText(SoltaLin.getSystem(context).getText(Tokens.NAVIGATE));
	}
}
