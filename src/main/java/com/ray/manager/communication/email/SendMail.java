/*
 * Activity whose only work is to push SendMailPage when it is created.
 */
package com.ray.manager.communication.email;

import com.ray.framework.v3.activity.DalviRix;

public class SendMail extends DalviRix {

	@Override
	public void onRayCreate() {

		pushRayPage(new SendMailPage());

	}

}
