/*
 * Sets up an action element with icon ic_download. The Actions.REQUEST_BOOK token is its speech
 * element and, looked up through the context's SoltaLin system, its text.
 */
package com.ray.manager.mediaplayer.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class RequestElement extends RayActionElement
{
	public RequestElement(Context context)
	{
		setIcon(R.drawable.ic_download);
		setSpeechElement(RaySpeechToken.Actions.REQUEST_BOOK);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.REQUEST_BOOK));
	}
}
