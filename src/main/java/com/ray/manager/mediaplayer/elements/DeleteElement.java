/*
 * Sets up an action element with icon ic_delete. The Actions.DELETE token is its speech element
 * and, looked up through the context's SoltaLin system, its text.
 */
package com.ray.manager.mediaplayer.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class DeleteElement extends RayActionElement
{
	public DeleteElement(Context context)
	{
		setIcon(R.drawable.ic_delete);
		setSpeechElement(RaySpeechToken.Actions.DELETE);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.DELETE));
	}
}
