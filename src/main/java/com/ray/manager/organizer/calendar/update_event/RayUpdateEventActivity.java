/*
 * Activity that pushes a single RayUpdateEventPage as its page when created.
 */
package com.ray.manager.organizer.calendar.update_event;

import com.ray.framework.v3.activity.DalviRix;

public class RayUpdateEventActivity extends DalviRix {

	@Override
	public void onRayCreate() {
		pushRayPage(new RayUpdateEventPage());
	}

}
