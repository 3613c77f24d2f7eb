package com.ray.manager.communication.email;

import com.ray.framework.v3.activity.DalviRix;

/**
 * Hosts one AccountsPage, which reads the show extras from this Intent and returns the chosen
 * account under EXTRA_ACCOUNT.
 */
public class AccountsList extends DalviRix{
	
	/**
	 * This is the extra that defines which account was chosen by the user.
	 * @see RayEmailAccount
	 */
	public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
	/**
	 * This is the extra that defines the name of the account which was
	 * chosen by the user.
	 */
	public static final String EXTRA_ACCOUNT_NAME = "EXTRA_ACCOUNT_NAME";
	/**
	 * This extra is used to define if the viewer is allowed to show
	 * the App's account saved in this device AccountManager.
	 * The value of this extra is provided using putExtra() method
	 * from this Activity's Intent.
	 * The default of this extra is true.
	 */
	public static final String EXTRA_SHOW_DEVICE_ACCOUNTS = "EXTRA_SHOW_DEVICE_ACCOUNTS";
	/**
	 * This extra is used to define if the viewer is allowed to show
	 * the App's account saved in App DB.
	 * The value of this extra is provided using putExtra() method
	 * from this Activity's Intent obj.
	 * The default of this extra is false.
	 */
	public static final String EXTRA_SHOW_LOCAL_ACCOUNTS = "EXTRA_SHOW_LOCAL_ACCOUNTS";
	
	
	/**
	 * The page does all the work; this activity only pushes it.
	 */
	@Override
	public void onRayCreate() {
		AccountsPage page = new AccountsPage();
		this.pushRayPage(page);
	}
}
