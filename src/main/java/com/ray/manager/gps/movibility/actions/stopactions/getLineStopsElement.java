package com.ray.manager.gps.movibility.actions.stopactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class getLineStopsElement extends RayActionElement {

	public getLineStopsElement(Context context) {
		super();
		setIcon(R.drawable.ic_bus_stop);
		setSpeechElement(Tokens.PRESENT_LINE_STOPS);
		setText(SoltaLin.getSystem(context).getText(Tokens.PRESENT_LINE_STOPS));
	}
}
