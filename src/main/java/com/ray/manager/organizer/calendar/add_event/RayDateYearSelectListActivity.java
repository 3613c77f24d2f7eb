package com.ray.manager.organizer.calendar.add_event;

import com.ray.framework.v3.activity.DalviRix;

/**
 * This page lists available years.
 * 
 * @see RayDateYearSelectListPage
 */
public class RayDateYearSelectListActivity extends DalviRix {
	/**
	 * The page sets the activity result and finishes it, so this activity only hosts it.
	 */
	@Override
	public void onRayCreate() {
		pushRayPage(new RayDateYearSelectListPage());
	}
}
