/*
 * Builds an action element with the SMS icon, the SEND_MESSAGE speech token, and on-screen text
 * resolved for that same token through SoltaLin from the given context.
 */
package com.ray.manager.communication.telephony.calls.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class SendMessageElement extends RayActionElement {
	
	public SendMessageElement(Context context) {
		setIcon(R.drawable.ic_sms);
		setSpeechElement(RaySpeechToken.SMS.SEND_MESSAGE);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.SMS.SEND_MESSAGE));	
	}
}
