/*
 * Builds an action element with the SMS icon; both its speech token and its visible label,
 * resolved through the given context, come from SEND_MESSAGE.
 */
package com.ray.manager.communication.sms.newmessage;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class SendMessageElement extends RayActionElement {
	public SendMessageElement(Context context) {

		super();

		setIcon(R.drawable.ic_sms);
		setSpeechElement(RaySpeechToken.SMS.SEND_MESSAGE);

		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.SMS.SEND_MESSAGE));

	}
}
