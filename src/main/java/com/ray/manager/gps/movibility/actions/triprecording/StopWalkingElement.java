/*
 * Builds an action item with the ic_end icon and the Tokens.END_WALKING_SECTION speech token,
 * labelled with the SoltaLin system's text for that token.
 */
package com.ray.manager.gps.movibility.actions.triprecording;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class StopWalkingElement extends RayActionElement {
	public StopWalkingElement(Context context) {
		super();
		setIcon(R.drawable.ic_end);
		setSpeechElement(Tokens.END_WALKING_SECTION);
		setText(SoltaLin.getSystem(context).getText(Tokens.END_WALKING_SECTION));
	}
}
