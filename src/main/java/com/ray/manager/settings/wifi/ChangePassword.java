/*
 * List action labeled CHANGE_PASSWORD whose launch casts its data to RayWifiManage and calls
 * changePassword. Any other data type throws ClassCastException.
 */
package com.ray.manager.settings.wifi;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.tallanex.speech.RaySpeechToken;

public class ChangePassword extends ListActionLauncher {

	public ChangePassword(RayActionActivity activity, int position) 
	{
		super(activity, RaySpeechToken.Actions.CHANGE_PASSWORD, position);
	}

	@Override
	public void launch(Object data) {
		((RayWifiManage)data).changePassword();
		
	}

}
