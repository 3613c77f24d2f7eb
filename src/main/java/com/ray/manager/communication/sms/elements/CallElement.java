/*
 * Action element pairing the phone icon with the Telephony CALL_DO speech token, using display
 * text looked up for that same token from the SoltaLin system.
 */
package com.ray.manager.communication.sms.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class CallElement extends RayActionElement {
	
	public CallElement(Context context) {
		setIcon(R.drawable.ic_phone);
		setSpeechElement(RaySpeechToken.Telephony.CALL_DO);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Telephony.CALL_DO));
	}

}
