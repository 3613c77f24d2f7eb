package com.ray.manager.gps.movibility.actions.placedetailsaction;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.soltalin.SoltaLin;

public class PlaceRemoveElement extends RayActionElement {

	public PlaceRemoveElement(Context context) {
		super();
		setIcon(R.drawable.ic_delete);
		setSpeechElement(SpeechTokens.REMOVE_PLACE);
		setText(SoltaLin.getSystem(context).getText(SpeechTokens.REMOVE_PLACE));
	}
}
