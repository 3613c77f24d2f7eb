/*
 * Builds the action element with the phone icon, whose speech element is the CALL_PLACE token and
 * whose shown text is that token's text from SoltaLin.getSystem(context).
 */
package com.ray.manager.gps.places.placeactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.soltalin.SoltaLin;

public class CallPlaceElement extends RayActionElement {
	
	public CallPlaceElement(Context context) {
		super();
		
		this.setIcon(R.drawable.ic_phone);
		this.setSpeechElement(SpeechTokens.CALL_PLACE);
		this.setText(SoltaLin.getSystem(context).getText(SpeechTokens.CALL_PLACE));
		
	}
}
