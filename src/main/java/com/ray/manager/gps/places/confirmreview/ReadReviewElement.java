package com.ray.manager.gps.places.confirmreview;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.soltalin.SoltaLin;

/**
 * Third action on the confirmation page, wired to readNewReview; its speech and label both come
 * from READ_NEW_REVIEW.
 */
public class ReadReviewElement extends RayActionElement {

	/**
	 * sets icon and speech, and takes the text
	 * from the system of the given context
	 */
	public ReadReviewElement(Context context){
		setIcon(R.drawable.ic_play);
		setSpeechElement(SpeechTokens.READ_NEW_REVIEW);
		setText(SoltaLin.getSystem(context).getText(SpeechTokens.READ_NEW_REVIEW));			
	}
}
