/*
 * Sets up an action element with icon ic_fast_forward. The FAST_FORWARD token is its speech
 * element and, looked up through the context's SoltaLin system, its text.
 */
package com.ray.manager.mediaplayer.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class FastForwardElement extends RayActionElement
{
	public FastForwardElement(Context context)
	{
		setIcon(R.drawable.ic_fast_forward);
		setSpeechElement(RaySpeechToken.Player.FAST_FORWARD);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Player.FAST_FORWARD));
	}
}
