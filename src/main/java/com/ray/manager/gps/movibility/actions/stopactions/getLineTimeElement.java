package com.ray.manager.gps.movibility.actions.stopactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class getLineTimeElement extends RayActionElement {

	public getLineTimeElement(Context context) {
		super();
		setIcon(R.drawable.ic_clock);
		setSpeechElement(Tokens.GET_TRANSIT_TIME);
		setText(SoltaLin.getSystem(context).getText(Tokens.GET_TRANSIT_TIME));
	}
}
