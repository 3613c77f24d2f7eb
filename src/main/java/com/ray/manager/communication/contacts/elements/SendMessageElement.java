/*
 * Defines a contact action element that sends a text message, with an SMS icon and the
 * SEND_MESSAGE speech token.
 */
package com.ray.manager.communication.contacts.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class SendMessageElement extends RayActionElement{

	public SendMessageElement(Context context) {
		setIcon(R.drawable.ic_sms);
		
		setSpeechElement(RaySpeechToken.SMS.SEND_MESSAGE);
		// The label uses the same token as the speech element, so the displayed and spoken names
		// agree.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.SMS.SEND_MESSAGE));
	}

}
