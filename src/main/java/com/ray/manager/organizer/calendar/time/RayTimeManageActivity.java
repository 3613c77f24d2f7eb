/*
 * Activity that pushes a single RayTimeManagePage as its page when created.
 */
package com.ray.manager.organizer.calendar.time;

import com.ray.framework.v3.activity.DalviRix;

public class RayTimeManageActivity extends DalviRix {

	@Override
	public void onRayCreate() {
		pushRayPage(new RayTimeManagePage());
	}

}
