/*
 * Defines a contact action element that removes a contact from favorites, with a matching icon and
 * the REMOVE_FAVORITE speech token.
 */
package com.ray.manager.communication.contacts.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class RemoveFromFavoritesElement extends RayActionElement{

	public RemoveFromFavoritesElement(Context context) {
		setIcon(R.drawable.ic_remove_from_favorites);

		setSpeechElement(RaySpeechToken.Actions.REMOVE_FAVORITE);
		// The label is looked up from the same token as the speech element, so the text matches
		// the spoken prompt.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.REMOVE_FAVORITE));
	}

}
