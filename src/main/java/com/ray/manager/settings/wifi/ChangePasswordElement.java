/*
 * Action element for changing a password, set up entirely in its constructor with a lock icon, the
 * CHANGE_PASSWORD speech token and matching text from SoltaLin.getSystem(context).
 */
package com.ray.manager.settings.wifi;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class ChangePasswordElement extends RayActionElement 
{
	public ChangePasswordElement(Context context) 
	{
		setIcon(R.drawable.ic_lock);
		setSpeechElement(RaySpeechToken.Actions.CHANGE_PASSWORD);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.CHANGE_PASSWORD));
	}
}
