/*
 * Sets up an action element with icon ic_speed. The Player.SPEED token is its speech element and,
 * looked up through the context's SoltaLin system, its text.
 */
package com.ray.manager.mediaplayer.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class SpeedElement extends RayActionElement
{
	public SpeedElement(Context context)
	{
		setIcon(R.drawable.ic_speed);
		setSpeechElement(RaySpeechToken.Player.SPEED);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Player.SPEED));
	}
}
