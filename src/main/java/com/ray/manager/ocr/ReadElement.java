/*
 * Builds a play-icon action element whose speech token and displayed text are both the READ
 * action, with the text resolved through the system SoltaLin instance for the given context.
 */
package com.ray.manager.ocr;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class ReadElement extends RayActionElement
{
	public ReadElement(Context context)
	{
		this.setIcon(R.drawable.ic_play);
		this.setSpeechElement(RaySpeechToken.Actions.READ);
		this.setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.READ));
	}
}
