/*
 * Builds an action element with the phone icon, the Telephony CALL speech token, and on-screen
 * text resolved for that same token through SoltaLin.
 */
package com.ray.manager.communication.telephony.calls.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class CallElement extends RayActionElement {
	
	public CallElement(Context context) {
		setIcon(R.drawable.ic_phone);
		setSpeechElement(RaySpeechToken.Telephony.CALL);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Telephony.CALL));
	}
}
