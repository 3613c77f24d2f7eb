/*
 * Sets up an action element with icon ic_speed. The Player.SPEED token is its speech element and,
 * looked up through SoltaLin, its text, exactly as SpeedElement does.
 */
package com.ray.manager.mediaplayer.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class ChangeSpeedElement extends RayActionElement
{
	public ChangeSpeedElement(Context context)
	{
		setIcon(R.drawable.ic_speed);
		setSpeechElement(RaySpeechToken.Player.SPEED);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Player.SPEED));
	}
}
