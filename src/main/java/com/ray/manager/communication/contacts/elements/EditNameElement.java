/*
 * Defines a contact action element for editing a name, with the edit-user icon and the EDIT_NAME
 * speech token.
 */
package com.ray.manager.communication.contacts.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class EditNameElement extends RayActionElement{

	public EditNameElement(Context context) {
		setIcon(R.drawable.ic_edit_user);

		setSpeechElement(RaySpeechToken.Contacts.EDIT_NAME);
		// The label uses the same token as the speech element, so the displayed and spoken names
		// agree.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Contacts.EDIT_NAME));
	}

}
