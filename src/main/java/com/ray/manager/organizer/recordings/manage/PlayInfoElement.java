/*
 * Action element that sets the info icon and the PLAY_INFO speech token, and labels itself with
 * the text SoltaLin returns for that token.
 */
package com.ray.manager.organizer.recordings.manage;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class PlayInfoElement extends RayActionElement {

	public PlayInfoElement(Context context) {

		setIcon(R.drawable.ic_info);
		setSpeechElement(RaySpeechToken.Actions.PLAY_INFO);
		setText(SoltaLin.getSystem(context).getText(
				RaySpeechToken.Actions.PLAY_INFO));

	}
}
