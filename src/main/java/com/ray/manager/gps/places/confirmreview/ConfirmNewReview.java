package com.ray.manager.gps.places.confirmreview;

import com.ray.framework.v3.activity.DalviRix;

/**
 * Just a flow activity that will push the confirmation page 
 * and finish when the user taps the action.
 */
public class ConfirmNewReview extends DalviRix {

	/**
	 * The page pushed here sets the result and finishes this activity, so nothing else is done.
	 */
	@Override
	public void onRayCreate() {
		pushRayPage(new ConfirmNewReviewPage());
	}	
	
}
