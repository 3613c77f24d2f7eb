/*
 * Builds the add-to-contacts action element: it sets the icon, binds the add-to-contacts speech
 * token, and labels itself with the speech system's text for that token.
 */
package com.ray.manager.communication.email.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class AddToContactsElement extends RayActionElement
{

	public AddToContactsElement(Context context)
	{
		setIcon(R.drawable.ic_add_contact);
		setSpeechElement(RaySpeechToken.Contacts.ADD_TO_CONTACTS);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Contacts.ADD_TO_CONTACTS));
	}
}
