/*
 * Builds an action element with a favorite icon, using the CHOOSE_FAVORITE_JOURNEY token both as
 * its speech element and as the SoltaLin key for its label.
 */
package com.ray.manager.gps.movibility.actions.navigationactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class ChooseFavoriteRouteElement extends RayActionElement {

	/**
	 * Instantiates a new choose favorite route element.
	 *
	 * @param context the context
	 */
	public ChooseFavoriteRouteElement(Context context) {
		super();
		// The icon is an Android drawable resource id from the app's R class.
		setIcon(R.drawable.ic_favorite);
		setSpeechElement(Tokens.CHOOSE_FAVORITE_JOURNEY);
		setText(SoltaLin.getSystem(context).getText(Tokens.CHOOSE_FAVORITE_JOURNEY));
	}
}
