/*
 * Builds the forward action element from the email module's forward token, which serves as both
 * the speech binding and the key for its label.
 */
package com.ray.manager.communication.email.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.communication.email.EmailToken;
import com.soltalin.SoltaLin;

public class ForwardElement extends RayActionElement {

	public ForwardElement(Context context) {
		setIcon(R.drawable.ic_forward);
		setSpeechElement(EmailToken.FORWARD);
		setText(SoltaLin.getSystem(context).getText(EmailToken.FORWARD));
	}
}
