/*
 * Builds the reply action element from the email reply token, which serves as both its speech
 * binding and its label key.
 */
package com.ray.manager.communication.email.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.communication.email.EmailToken;
import com.soltalin.SoltaLin;

public class ReplyElement extends RayActionElement {

	public ReplyElement(Context context) {
		setIcon(R.drawable.ic_reply);
		setSpeechElement(EmailToken.REPLY);
		setText(SoltaLin.getSystem(context).getText(EmailToken.REPLY));
	}
}
