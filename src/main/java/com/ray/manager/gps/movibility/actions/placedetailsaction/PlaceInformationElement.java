package com.ray.manager.gps.movibility.actions.placedetailsaction;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class PlaceInformationElement extends RayActionElement {

	public PlaceInformationElement(Context context) {
		super();
		setIcon(R.drawable.ic_info);
		setSpeechElement(Tokens.PLACE_INFORMATION);
		setText(SoltaLin.getSystem(context).getText(Tokens.PLACE_INFORMATION));
	}
}
