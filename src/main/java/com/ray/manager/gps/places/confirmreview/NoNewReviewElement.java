package com.ray.manager.gps.places.confirmreview;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.soltalin.SoltaLin;

/**
 * Second action on the confirmation page, wired to selectNo; its speech and label both come from
 * NO_NEW_REVIEW.
 */
public class NoNewReviewElement extends RayActionElement {

	/**
	 * sets icon and speech, and takes the text
	 * from the system of the given context
	 */
	public NoNewReviewElement(Context context){
		setIcon(R.drawable.ic_dialog_cancel);
		setSpeechElement(SpeechTokens.NO_NEW_REVIEW);
		setText(SoltaLin.getSystem(context).getText(SpeechTokens.NO_NEW_REVIEW));
	}		
}
