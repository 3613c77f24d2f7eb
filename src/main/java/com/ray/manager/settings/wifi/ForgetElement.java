/*
 * Action element for forgetting a Wi-Fi network, configured in its constructor with a delete icon,
 * the FORGET_WIFI speech token and matching text from SoltaLin.
 */
package com.ray.manager.settings.wifi;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class ForgetElement extends RayActionElement 
{
	public ForgetElement(Context context) 
	{
		setIcon(R.drawable.ic_delete);
		setSpeechElement(RaySpeechToken.Wifi.FORGET_WIFI);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Wifi.FORGET_WIFI));
	}
}
