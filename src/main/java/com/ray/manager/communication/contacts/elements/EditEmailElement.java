/*
 * Defines a contact action element for editing an email address, with an email icon and the
 * EDIT_EMAIL speech token.
 */
package com.ray.manager.communication.contacts.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class EditEmailElement extends RayActionElement{

	public EditEmailElement(Context context) {
		setIcon(R.drawable.ic_email);
		
		setSpeechElement(RaySpeechToken.Contacts.EDIT_EMAIL);
		// The label uses the same token as the speech element, so the displayed and spoken names
		// agree.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Contacts.EDIT_EMAIL));
	}

}
