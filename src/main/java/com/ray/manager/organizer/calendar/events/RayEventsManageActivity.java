/*
 * Activity opened from the events list that pushes a RayEventsManagePage.
 */
package com.ray.manager.organizer.calendar.events;

import com.ray.framework.v3.activity.DalviRix;

public class RayEventsManageActivity extends DalviRix {


	@Override
	public void onRayCreate() {
		pushRayPage(new RayEventsManagePage());
			
	}

}
