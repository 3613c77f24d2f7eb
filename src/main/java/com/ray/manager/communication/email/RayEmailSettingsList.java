/*
 * Screen whose creation pushes a new RayEmailSettingsPage; RayEmailPage starts it for a
 * REQUEST_ACCOUNT result.
 */
package com.ray.manager.communication.email;

import com.ray.framework.v3.activity.DalviRix;

public class RayEmailSettingsList extends DalviRix{

	
	@Override
	public void onRayCreate() {
		RayEmailSettingsPage emailSettingsPage=new RayEmailSettingsPage();

		pushRayPage(emailSettingsPage);

	}

}
