/*
 * Builds the action element with the info icon, whose speech element is the GET_PLACE_INFO token
 * and whose shown text is that token's text from SoltaLin.getSystem(context).
 */
package com.ray.manager.gps.places.placeactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.soltalin.SoltaLin;

public class GetBasicInfoElement extends RayActionElement {
	
	public GetBasicInfoElement(Context context) {
		super();
		
		this.setIcon(R.drawable.ic_info);
		this.setSpeechElement(SpeechTokens.GET_PLACE_INFO);
		this.setText(SoltaLin.getSystem(context).getText(SpeechTokens.GET_PLACE_INFO));
	}
}
