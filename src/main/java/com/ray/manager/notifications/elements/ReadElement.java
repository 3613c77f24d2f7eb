/*
 * Action entry showing the play icon, labelled with the text SoltaLin returns for the READ speech
 * token.
 */
package com.ray.manager.notifications.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class ReadElement extends RayActionElement {

	public ReadElement(Context context) {
		super();
		setIcon(R.drawable.ic_play);
		setSpeechElement(RaySpeechToken.Actions.READ);
		// Label and speech element come from the same token, so they stay matched.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.READ));
	}

}
