/*
 * Hosts the server waiting page by pushing it as the first page when created.
 */
package com.ray.manager.gps.places.waiting;

import com.ray.framework.v3.activity.DalviRix;

public class RayWaitingScreenForServer extends DalviRix {

	@Override
	public void onRayCreate() {
		pushRayPage(new RayWaitingScreenForServerPage());
	}
}
