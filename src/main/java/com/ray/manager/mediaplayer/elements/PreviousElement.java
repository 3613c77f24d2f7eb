/*
 * Sets up an action element with icon ic_previous. The Player.PREVIOUS token is its speech element
 * and, looked up through the context's SoltaLin system, its text.
 */
package com.ray.manager.mediaplayer.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class PreviousElement extends RayActionElement
{
	public PreviousElement(Context context)
	{
		setIcon(R.drawable.ic_previous);
		setSpeechElement(RaySpeechToken.Player.PREVIOUS);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Player.PREVIOUS));
	}
}
