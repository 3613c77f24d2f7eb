/*
 * Activity that shows the email-address choice page as its only page.
 */
package com.ray.manager.communication.email;

import com.ray.framework.v3.activity.DalviRix;

public class EmailAddressesListActivity extends DalviRix{

	@Override
	public void onRayCreate() {
		EmailAddressesListPage page = new EmailAddressesListPage();
		pushRayPage(page);	
	}
}
