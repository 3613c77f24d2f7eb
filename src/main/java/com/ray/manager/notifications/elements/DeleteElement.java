/*
 * Action entry showing the delete icon, labelled with the text SoltaLin returns for the
 * DELETE_NOTIFICATION speech token.
 */
package com.ray.manager.notifications.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class DeleteElement extends RayActionElement {

	public DeleteElement(Context context) {
		super();
		setIcon(R.drawable.ic_delete);
		setSpeechElement(RaySpeechToken.Notificiation.DELETE_NOTIFICATION);
		// Label and speech element come from the same token, so they stay matched.
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Notificiation.DELETE_NOTIFICATION));
	}

}
