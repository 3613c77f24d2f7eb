/*
 * Action element for playing a recording. It sets the play icon and the PLAY_RECORD token, and its
 * label is the text the SoltaLin system returns for that token in this context.
 */
package com.ray.manager.organizer.recordings.manage;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class PlayRecordElement extends RayActionElement {

	public PlayRecordElement(Context context) {
		
		setIcon(R.drawable.ic_play);
		setSpeechElement(RaySpeechToken.Record.PLAY_RECORD);
		setText(SoltaLin.getSystem(context).getText(
				RaySpeechToken.Record.PLAY_RECORD));

	}
}
