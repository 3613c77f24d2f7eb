package com.ray.manager.organizer.calendar.add_event;

import com.ray.framework.v3.activity.DalviRix;

/**
 * This page lists the duration choices for an event.
 * 
 * @see RayDurationSelectListPage
 */
public class RayDurationSelectListActivity extends DalviRix {
	/**
	 * The page sets the activity result and finishes it, so this activity only hosts it.
	 */
	@Override
	public void onRayCreate() {
		pushRayPage(new RayDurationSelectListPage());
	}
}
