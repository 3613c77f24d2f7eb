package com.ray.manager.gps.movibility.actions.tripcompletionactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class SaveTripElement extends RayActionElement {

	public SaveTripElement(Context context) {
		super();
		setIcon(R.drawable.ic_records);
		setSpeechElement(Tokens.SAVE_TRIP);
		setText(SoltaLin.getSystem(context).getText(Tokens.SAVE_TRIP));
	}
}
