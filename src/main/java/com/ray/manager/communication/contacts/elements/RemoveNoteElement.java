/*
 * Defines a contact action element that deletes a recorded name, with a delete-recording icon and
 * the DELETE_RECORDED_NAME speech token.
 */
package com.ray.manager.communication.contacts.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class RemoveNoteElement extends RayActionElement{

	public RemoveNoteElement(Context context) {
		setIcon(R.drawable.ic_delete_recording);
		
		setSpeechElement(RaySpeechToken.Contacts.DELETE_RECORDED_NAME);
		// The label uses the same token as the speech element, so the displayed and spoken names
		// agree.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Contacts.DELETE_RECORDED_NAME));
	}

}
