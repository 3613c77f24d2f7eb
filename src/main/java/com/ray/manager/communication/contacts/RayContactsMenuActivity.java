package com.ray.manager.communication.contacts;

import com.ray.framework.v3.activity.DalviRix;

/**
 * The activity handles the contacts menu page.
 */
public class RayContactsMenuActivity extends DalviRix {

	/**
	 * Shows RayContactsMenuPage as this activity's only page.
	 */
	@Override
	public void onRayCreate() {
		pushRayPage(new RayContactsMenuPage());		
	}
}
