/*
 * Defines a contact action element for editing a phone number, with a phone icon and the
 * EDIT_PHONE speech token.
 */
package com.ray.manager.communication.contacts.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class EditPhoneElement extends RayActionElement{

	public EditPhoneElement(Context context) {
		setIcon(R.drawable.ic_phone);

		setSpeechElement(RaySpeechToken.Contacts.EDIT_PHONE);
		// The label uses the same token as the speech element, so the displayed and spoken names
		// agree.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Contacts.EDIT_PHONE));
	}

}
