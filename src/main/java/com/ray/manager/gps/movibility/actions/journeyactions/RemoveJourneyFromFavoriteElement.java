package com.ray.manager.gps.movibility.actions.journeyactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class RemoveJourneyFromFavoriteElement extends RayActionElement {

	/**
	 * Instantiates a new removes the journey from favorite element.
	 *
	 * @param context the context
	 */
	public RemoveJourneyFromFavoriteElement(Context context) {
		super();
		setIcon(R.drawable.ic_remove_from_favorites);
		setSpeechElement(Tokens.REMOVE_JOURNEY_FROM_FAVORITES);
		// Mirrors AddJourneyToFavoriteElement with the remove icon; both speech and label key on
		// REMOVE_JOURNEY_FROM_FAVORITES.
		setText(SoltaLin.getSystem(context).getText(Tokens.REMOVE_JOURNEY_FROM_FAVORITES));
	}
}
