package com.ray.manager.recorder.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class StartElement extends RayActionElement {

	/**
	 * Start recording; the label and the spoken element share the same token.
	 */
	public StartElement(Context context) {
		setIcon(R.drawable.ic_add_recording);
		setSpeechElement(RaySpeechToken.Record.RECORD_DO);
		setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Record.RECORD_DO));
	}
}
