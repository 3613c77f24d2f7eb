/*
 * Activity reached from the email list whose only setup pushes the message-managing page.
 */
package com.ray.manager.communication.email;

import com.ray.framework.v3.activity.DalviRix;

public class EmailManage extends DalviRix {

	public static final String EXTRA_MESSAGE_INDEX = "com.ray.manager.communication.email.EXTRA_MESSAGE_INDEX";
	@Override
	public void onRayCreate() {
		pushRayPage(new EmailManagePage());
	}
}
