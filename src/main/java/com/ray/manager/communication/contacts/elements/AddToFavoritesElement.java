/*
 * Defines a contact action element that adds a contact to favorites, using the ADD_FAVORITE speech
 * token and a favorites icon.
 */
package com.ray.manager.communication.contacts.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class AddToFavoritesElement extends RayActionElement{

	public AddToFavoritesElement(Context context) {
		setIcon(R.drawable.ic_add_to_favorites);

		setSpeechElement(RaySpeechToken.Actions.ADD_FAVORITE);
		// The label is looked up from the same token as the speech element, so the text matches
		// the spoken prompt.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.ADD_FAVORITE));
	}

}
