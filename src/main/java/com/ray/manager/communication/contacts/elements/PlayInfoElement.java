/*
 * Defines a contact action element that plays contact information, with an info icon and the
 * CONTACT_INFO speech token.
 */
package com.ray.manager.communication.contacts.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class PlayInfoElement extends RayActionElement{

	public PlayInfoElement(Context context) {
		
		setIcon(R.drawable.ic_info);
		
		setSpeechElement(RaySpeechToken.Contacts.CONTACT_INFO);
		// The label uses the same token as the speech element, so the displayed and spoken names
		// agree.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Contacts.CONTACT_INFO));
	}

}
