/*
 * Action element for removing a note: it shows the delete-recording icon and binds the DELETE_NOTE
 * speech token, whose SoltaLin text also becomes the element's visible label.
 */
package com.ray.manager.organizer.calendar.events.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class RemoveNoteElement extends RayActionElement{

	public RemoveNoteElement(Context context) {
		super();
		setIcon(R.drawable.ic_delete_recording);

		setSpeechElement(RaySpeechToken.Note.DELETE_NOTE);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Note.DELETE_NOTE));
	}

}
