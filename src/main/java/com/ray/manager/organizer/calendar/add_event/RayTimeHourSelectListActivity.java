package com.ray.manager.organizer.calendar.add_event;

import com.ray.framework.v3.activity.DalviRix;

/**
 * This page lists available from 00 to 23 as the hours of a day.
 * 
 * @see RayTimeHourSelectListPage
 */
public class RayTimeHourSelectListActivity extends DalviRix {

	/**
	 * The page sets the activity result and finishes it, so this activity only hosts it.
	 */
	@Override
	public void onRayCreate() {
		pushRayPage(new RayTimeHourSelectListPage());
	}
}
