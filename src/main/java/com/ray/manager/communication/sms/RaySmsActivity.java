/*
 * Opens the SMS menu page when the screen is created.
 */
package com.ray.manager.communication.sms;

import com.ray.framework.v3.activity.DalviRix;

public class RaySmsActivity extends DalviRix {

	@Override
	public void onRayCreate() {
		pushRayPage(new RaySmsPage());
	}

}
