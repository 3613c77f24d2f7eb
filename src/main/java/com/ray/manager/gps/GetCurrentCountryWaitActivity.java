/*
 * Hosts the country wait page, pushing it when the activity is created.
 */
package com.ray.manager.gps;

import com.ray.framework.v3.activity.DalviRix;

public class GetCurrentCountryWaitActivity extends DalviRix {

	@Override
	public void onRayCreate() {
		pushRayPage(new GetCurrentCountryWaitPage());
	}
}
