/*
 * Sets up an action element with icon ic_add_to_favorites. The ADD_FAVORITE token is its speech
 * element and, looked up through the context's SoltaLin system, its text.
 */
package com.ray.manager.mediaplayer.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class AddToFavoriteElement extends RayActionElement
{
	public AddToFavoriteElement(Context context)
	{
		setIcon(R.drawable.ic_add_to_favorites);
		setSpeechElement(RaySpeechToken.Actions.ADD_FAVORITE);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.ADD_FAVORITE));
	}
}
