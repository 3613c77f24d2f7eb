/*
 * Action element for adding a note: it shows the add-recording icon, binds the ADD_NOTE speech
 * token and takes its label from SoltaLin's text for that token.
 */
package com.ray.manager.organizer.calendar.events.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class AddNoteElement extends RayActionElement{

	public AddNoteElement(Context context) {
		super();
		setIcon(R.drawable.ic_add_recording);

		setSpeechElement(RaySpeechToken.Note.ADD_NOTE);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Note.ADD_NOTE));
	}

}
