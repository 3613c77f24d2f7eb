package com.ray.manager.communication.email;

import com.ray.framework.v3.activity.DalviRix;

/**
 * Hosts one EmailListPage, opened from the folder list with the folder full name and account as
 * extras.
 */
public class EmailList extends DalviRix{
	
	public static final String EXTRA_EMAIL_HAS_MORE = "EXTRA_EMAIL_HAS_MORE";
	public static final String EXTRA_EMAIL_PAGE = "EXTRA_EMAIL_PAGE";
	public static final String EXTRA_EMAIL_FOLDER_NAME = "EXTRA_EMAIL_FOLDER_NAME";
	/**
	 * The max emails to show to the user for each request
	 */
	public static final int MAX_MESSAGES_TO_GET = 25;
	
	@Override
	public void onRayCreate() {
		pushRayPage(new EmailListPage());
	}

}
