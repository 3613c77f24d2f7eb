/*
 * Action element for playing a note: it shows the play icon, binds the PLAY_NOTE speech token and
 * takes its visible label from SoltaLin's text for that token.
 */
package com.ray.manager.organizer.calendar.events.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class PlayNoteElement extends RayActionElement{

	public PlayNoteElement(Context context) {
		super();
		setIcon(R.drawable.ic_play);
		
		setSpeechElement(RaySpeechToken.Note.PLAY_NOTE);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Note.PLAY_NOTE));
	}
	
}
