/*
 * On creation, pushes one RaySpeedDialPage, which holds all the speed dial behaviour.
 */
package com.ray.manager.communication.telephony.speeddial;

import com.ray.framework.v3.activity.DalviRix;

public class RaySpeedDialActivity extends DalviRix {
	@Override
	public void onRayCreate() {
		RaySpeedDialPage page = new RaySpeedDialPage();
		pushRayPage(page);
	}
}
