/*
 * Action element for deleting a recording. It sets the delete icon and the DELETE_RECORD speech
 * token, and its label is the text SoltaLin gives for that same token.
 */
package com.ray.manager.organizer.recordings.manage;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class DeleteRecordElement extends RayActionElement {

	public DeleteRecordElement(Context context) {

		setIcon(R.drawable.ic_delete_recording);
		setSpeechElement(RaySpeechToken.Record.DELETE_RECORD);
		setText(SoltaLin.getSystem(context).getText(
				RaySpeechToken.Record.DELETE_RECORD));

	}
}
