/*
 * Defines a contact action element that opens the SMS log, with an SMS-log icon and the SMS_LOG
 * speech token.
 */
package com.ray.manager.communication.contacts.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class SmsLogElement extends RayActionElement{

	public SmsLogElement(Context context) {
		setIcon(R.drawable.ic_sms_log);
		
		setSpeechElement(RaySpeechToken.Telephony.SMS_LOG);
		// The label uses the same token as the speech element, so the displayed and spoken names
		// agree.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Telephony.SMS_LOG));
	}

}
