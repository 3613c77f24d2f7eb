/*
 * Hosts a RayTimeMinutesSelectListPage, pushed once as the activity is created.
 */
package com.ray.manager.organizer.calendar.add_event;

import com.ray.framework.v3.activity.DalviRix;

public class RayTimeMinutesSelectListActivity extends DalviRix {

	@Override
	public void onRayCreate() {
		pushRayPage(new RayTimeMinutesSelectListPage());
	}
}
