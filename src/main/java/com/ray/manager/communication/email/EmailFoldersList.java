/*
 * Activity that shows the email folders page as its only page.
 */
package com.ray.manager.communication.email;

import com.ray.framework.v3.activity.DalviRix;

public class EmailFoldersList extends DalviRix{
	
	@Override
	public void onRayCreate() {
		EmailFoldersPage page = new EmailFoldersPage();
		this.pushRayPage(page);
	}
}
