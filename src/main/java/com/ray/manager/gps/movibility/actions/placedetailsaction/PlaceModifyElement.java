package com.ray.manager.gps.movibility.actions.placedetailsaction;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class PlaceModifyElement extends RayActionElement {

	public PlaceModifyElement(Context context) {
		super();
		setIcon(R.drawable.ic_places);
		setSpeechElement(Tokens.MODIFY_PLACE);
		setText(SoltaLin.getSystem(context).getText(Tokens.MODIFY_PLACE));
	}
}
