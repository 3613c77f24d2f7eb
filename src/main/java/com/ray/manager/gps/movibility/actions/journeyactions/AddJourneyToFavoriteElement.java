package com.ray.manager.gps.movibility.actions.journeyactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class AddJourneyToFavoriteElement extends RayActionElement {

	/**
	 * Instantiates a new adds the journey to favorite element.
	 *
	 * @param context the context
	 */
	public AddJourneyToFavoriteElement(Context context) {
		super();
		setIcon(R.drawable.ic_add_to_favorites);
		setSpeechElement(Tokens.ADD_JOURNEY_TO_FAVORITES);
		// Uses ADD_JOURNEY_TO_FAVORITES for both speech and label; the matching remove element
		// uses its own token and icon.
		setText(SoltaLin.getSystem(context).getText(Tokens.ADD_JOURNEY_TO_FAVORITES));
	}
}
