package com.ray.manager.gps.places.confirmreview;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.soltalin.SoltaLin;

/**
 * First action on the confirmation page, wired to selectYes; its speech and label both come from
 * YES_NEW_REVIEW.
 */
public class YesNewReviewElement extends RayActionElement {

	/**
	 * sets icon and speech, and takes the text
	 * from the system of the given context
	 */
	public YesNewReviewElement(Context context){
		setIcon(R.drawable.ic_dialog_confirm);
		setSpeechElement(SpeechTokens.YES_NEW_REVIEW);
		setText(SoltaLin.getSystem(context).getText(SpeechTokens.YES_NEW_REVIEW));		
	}
}
