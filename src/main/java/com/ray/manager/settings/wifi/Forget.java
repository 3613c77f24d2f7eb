/*
 * List action labeled FORGET_WIFI whose launch casts its data to RayWifiManage and calls
 * forgetWifi. Any other data type throws ClassCastException.
 */
package com.ray.manager.settings.wifi;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.tallanex.speech.RaySpeechToken;

public class Forget extends ListActionLauncher {

	public Forget(RayActionActivity activity, int position) 
	{
		super(activity, RaySpeechToken.Wifi.FORGET_WIFI, position);
	}

	@Override
	public void launch(Object data) {
		((RayWifiManage)data).forgetWifi();
		
	}

}
