/*
 * Menu element for choosing a transit line, carrying the bus icon, its speech token and the
 * matching SoltaLin text.
 */
package com.ray.manager.gps.movibility.actions.closeststopactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class ChooseLineElement extends RayActionElement {

	public ChooseLineElement(Context context) {
		setIcon(R.drawable.ic_bus_on);
		setSpeechElement(Tokens.CHOOSE_LINE);
		setText(SoltaLin.getSystem(context).getText(Tokens.CHOOSE_LINE));
	}

}
