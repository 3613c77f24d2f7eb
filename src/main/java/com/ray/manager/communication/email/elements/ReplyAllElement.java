/*
 * Builds the reply-all action element from the email reply-all token, and looks up its label from
 * the token's text.
 */
package com.ray.manager.communication.email.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.communication.email.EmailToken;
import com.soltalin.SoltaLin;

public class ReplyAllElement extends RayActionElement {

	public ReplyAllElement(Context context) {
		setIcon(R.drawable.ic_reply_all);
		setSpeechElement(EmailToken.REPLY_ALL);
		setText(SoltaLin.getSystem(context).getText(EmailToken.REPLY_ALL.getText()));
	}
}
