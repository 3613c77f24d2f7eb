/*
 * Defines a contact action element that deletes a contact, with a remove-user icon and the
 * DELETE_CONTACT speech token.
 */
package com.ray.manager.communication.contacts.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class DeleteContactElement extends RayActionElement{

	public DeleteContactElement(Context context) {
		setIcon(R.drawable.ic_remove_user);
		setSpeechElement(RaySpeechToken.Contacts.DELETE_CONTACT);
		// The label is looked up from the same token as the speech element, so the text matches
		// the spoken prompt.
		setText(SoltaLin.getSystem(context)
				.getText(RaySpeechToken.Contacts.DELETE_CONTACT));
	}

}
