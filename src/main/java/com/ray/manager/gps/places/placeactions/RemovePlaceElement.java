/*
 * Builds the action element with the delete icon, whose speech element is the REMOVE_PLACE token
 * and whose shown text is that token's text from SoltaLin.getSystem(context).
 */
package com.ray.manager.gps.places.placeactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.soltalin.SoltaLin;

public class RemovePlaceElement extends RayActionElement {
	
	public RemovePlaceElement(Context context) {
		super();
		
		this.setIcon(R.drawable.ic_delete);
		this.setSpeechElement(SpeechTokens.REMOVE_PLACE);
		this.setText(SoltaLin.getSystem(context).getText(SpeechTokens.REMOVE_PLACE));
		
	}
}
