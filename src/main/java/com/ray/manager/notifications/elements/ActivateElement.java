/*
 * Action entry showing the activate icon, labelled with the text SoltaLin returns for the ACTIVATE
 * speech token.
 */
package com.ray.manager.notifications.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class ActivateElement extends RayActionElement {

	public ActivateElement(Context context) {
		super();
		setIcon(R.drawable.ic_activate);
		setSpeechElement(RaySpeechToken.Actions.ACTIVATE);
		// Label and speech element come from the same token, so they stay matched.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.ACTIVATE));
	}

}
