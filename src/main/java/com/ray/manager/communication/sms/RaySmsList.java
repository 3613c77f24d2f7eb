/*
 * Hosts the SMS message list page, whose filter is picked by the launching intent's action.
 */
package com.ray.manager.communication.sms;

import com.ray.framework.v3.activity.DalviRix;

public class RaySmsList extends DalviRix {

	@Override
	public void onRayCreate() {
		pushRayPage(new RaySmsListPage());
	}

}
