/*
 * Hosts the day-of-month list page used in picking an appointment's start date.
 */
package com.ray.manager.organizer.calendar.add_event;

import com.ray.framework.v3.activity.DalviRix;

public class RayDateDaySelectListActivity extends DalviRix {
	@Override
	public void onRayCreate() {
		this.pushRayPage(new RayDateDaySelectListPage());
	}
}
