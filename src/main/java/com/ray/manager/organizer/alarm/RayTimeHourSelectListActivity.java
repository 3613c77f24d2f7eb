/*
 * Hosts the hour list page, pushing it as the first page on create.
 */
package com.ray.manager.organizer.alarm;

import com.ray.framework.v3.activity.DalviRix;

public class RayTimeHourSelectListActivity extends DalviRix {

	@Override
	public void onRayCreate() {
		pushRayPage(new RayTimeHourSelectListPage());
	}
}
