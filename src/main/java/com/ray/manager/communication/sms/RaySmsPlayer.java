/*
 * Hosts the SMS player page; the list page reads RESULT_DELETE to reload after a deletion.
 */
package com.ray.manager.communication.sms;

import com.ray.framework.v3.activity.DalviRix;

public class RaySmsPlayer extends DalviRix {

	public static final int RESULT_DELETE = 10;
	
	@Override
	public void onRayCreate() {
		pushRayPage(new RaySmsPlayerPage());

	}

}
