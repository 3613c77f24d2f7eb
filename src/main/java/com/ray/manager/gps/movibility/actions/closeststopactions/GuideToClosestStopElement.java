/*
 * Menu element for being guided to the closest stop, carrying the bench icon, its speech token and
 * the matching SoltaLin text.
 */
package com.ray.manager.gps.movibility.actions.closeststopactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class GuideToClosestStopElement extends RayActionElement {

	public GuideToClosestStopElement(Context context) {
		setIcon(R.drawable.ic_bench);
		setSpeechElement(Tokens.GUIDE_TO_CLOSEST_STOP);
		setText(SoltaLin.getSystem(context).getText(Tokens.GUIDE_TO_CLOSEST_STOP));
	}

}
