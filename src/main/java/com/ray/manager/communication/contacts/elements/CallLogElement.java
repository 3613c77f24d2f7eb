/*
 * Defines a contact action element that opens the call log, with a call-log icon and the CALL_LOG
 * speech token.
 */
package com.ray.manager.communication.contacts.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class CallLogElement extends RayActionElement{

	public CallLogElement(Context context) {
		setIcon(R.drawable.ic_call_log);
		
		setSpeechElement(RaySpeechToken.Telephony.CALL_LOG);
		// The label uses the same token as the speech element, so the displayed and spoken names
		// agree.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Telephony.CALL_LOG));
	}
}
