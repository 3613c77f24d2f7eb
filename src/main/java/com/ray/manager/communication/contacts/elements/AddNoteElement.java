/*
 * Defines a contact action element that adds a recorded name, shown with an add-recording icon and
 * labelled through the ADD_RECORDED_NAME speech token.
 */
package com.ray.manager.communication.contacts.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class AddNoteElement extends RayActionElement{

	public AddNoteElement(Context context) {
		setIcon(R.drawable.ic_add_recording);

		setSpeechElement(RaySpeechToken.Contacts.ADD_RECORDED_NAME);
		// The label comes from the same token as the speech element, so the displayed and spoken
		// names stay in step.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Contacts.ADD_RECORDED_NAME));
	}

}
