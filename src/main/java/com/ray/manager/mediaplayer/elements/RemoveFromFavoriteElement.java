/*
 * Sets up an action element with icon ic_remove_from_favorites. The REMOVE_FAVORITE token is its
 * speech element and, looked up through the context's SoltaLin system, its text.
 */
package com.ray.manager.mediaplayer.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class RemoveFromFavoriteElement extends RayActionElement
{
	public RemoveFromFavoriteElement(Context context)
	{
		setIcon(R.drawable.ic_remove_from_favorites);
		setSpeechElement(RaySpeechToken.Actions.REMOVE_FAVORITE);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.REMOVE_FAVORITE));
	}
}
