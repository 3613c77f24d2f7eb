/*
 * Hosts record management by pushing a RayRecordManagePage when created.
 */
package com.ray.manager.organizer.recordings.manage;

import com.ray.framework.v3.activity.DalviRix;

public class RayRecordManageActivity extends DalviRix {

	@Override
	public void onRayCreate() {
		this.pushRayPage(new RayRecordManagePage());
	}
}
