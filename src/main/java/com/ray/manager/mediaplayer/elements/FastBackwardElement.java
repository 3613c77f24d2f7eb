/*
 * Sets up an action element with icon ic_fast_backward. The FAST_BACKWARD token is its speech
 * element and, looked up through the context's SoltaLin system, its text.
 */
package com.ray.manager.mediaplayer.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class FastBackwardElement extends RayActionElement
{
	public FastBackwardElement(Context context)
	{
		setIcon(R.drawable.ic_fast_backward);
		setSpeechElement(RaySpeechToken.Player.FAST_BACKWARD);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Player.FAST_BACKWARD));
	}
}
