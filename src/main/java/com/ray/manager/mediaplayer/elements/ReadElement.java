/*
 * Sets up an action element that shares PlayElement's ic_play icon. The Actions.READ token is its
 * speech element and, looked up through SoltaLin, its text.
 */
package com.ray.manager.mediaplayer.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class ReadElement extends RayActionElement
{
	public ReadElement(Context context)
	{
		setIcon(R.drawable.ic_play);
		setSpeechElement(RaySpeechToken.Actions.READ);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.READ));
	}
}
