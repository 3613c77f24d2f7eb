package com.ray.manager.communication.telephony;

import com.ray.framework.v3.activity.DalviRix;

/**
 * Activity that shows the telephony page.
 */
public class RayTelephonyActivity extends DalviRix {

	/**
	 * The telephony page is pushed as the first page when the activity is created.
	 */
	@Override
	public void onRayCreate() {
		pushRayPage(new RayTelephonyPage());
	}
}
