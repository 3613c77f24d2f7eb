/*
 * Defines a contact action element that places a call, with a phone icon and the CALL_DO speech
 * token.
 */
package com.ray.manager.communication.contacts.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class CallElement extends RayActionElement{

	public CallElement(Context context) {
		setIcon(R.drawable.ic_phone);
		
		setSpeechElement(RaySpeechToken.Telephony.CALL_DO);
		// The label is looked up from the same token as the speech element, so the text matches
		// what is spoken.
		setText(SoltaLin.getSystem(context)
				.getText(RaySpeechToken.Telephony.CALL_DO));
	}

}
