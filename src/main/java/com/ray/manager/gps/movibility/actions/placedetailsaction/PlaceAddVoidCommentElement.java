package com.ray.manager.gps.movibility.actions.placedetailsaction;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class PlaceAddVoidCommentElement extends RayActionElement {

	public PlaceAddVoidCommentElement(Context context) {
		super();
		setIcon(R.drawable.ic_add_recording);
		setSpeechElement(Tokens.VOICE_COMMENT);
		setText(SoltaLin.getSystem(context).getText(Tokens.VOICE_COMMENT));
	}
}
