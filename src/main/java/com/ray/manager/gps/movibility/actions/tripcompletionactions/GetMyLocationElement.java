package com.ray.manager.gps.movibility.actions.tripcompletionactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class GetMyLocationElement extends RayActionElement {

	public GetMyLocationElement(Context context) {
		super();
		setIcon(R.drawable.ic_location);
		setSpeechElement(Tokens.CURRENT_LOCATION);
		setText(SoltaLin.getSystem(context).getText(Tokens.CURRENT_LOCATION));
	}
}
