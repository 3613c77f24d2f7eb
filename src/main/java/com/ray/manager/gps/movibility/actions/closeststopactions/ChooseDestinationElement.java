/*
 * Menu element for choosing a destination, carrying the destination icon, its speech token and the
 * matching text from SoltaLin.
 */
package com.ray.manager.gps.movibility.actions.closeststopactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class ChooseDestinationElement extends RayActionElement {

	public ChooseDestinationElement(Context context) {
		setIcon(R.drawable.ic_destination);
		setSpeechElement(Tokens.CHOOSE_DESTINATION);
		setText(SoltaLin.getSystem(context).getText(Tokens.CHOOSE_DESTINATION));
	}

}
