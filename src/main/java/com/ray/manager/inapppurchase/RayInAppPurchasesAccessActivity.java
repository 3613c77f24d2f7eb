package com.ray.manager.inapppurchase;

import android.content.Intent;

import com.ray.framework.v3.activity.DalviRix;
import com.ray.manager.RayApp;

public class RayInAppPurchasesAccessActivity extends DalviRix {
	public static final String EXTRAS_IN_APP_INFO = "EXTRAS_IN_APP_INFO";
	/**
	 * Request code of the purchase flow. Only results carrying it are offered to mHelper.
	 */
	static final int RC_REQUEST = 10001;
	boolean isFirstRun = true;
	@Override
	public void onRayCreate() {
		// A purchase flow needs a billing helper that is set up; it is set up once.
		IabHelper helper = RayApp.getInstance().mHelper;
		if (helper != null && !helper.mSetupDone) helper.startSetup(null);
		pushRayPage(new RayInAppPurchasesBuyPage());
	}

	// We're being returned from the purchase flow
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper sees the result first, and super gets it only if the helper did not
		// handle it.
		if (requestCode == RC_REQUEST) {
			if (RayApp.getInstance().mHelper == null)
				return;

			// Pass on the activity result to the helper for handling
			if (!RayApp.getInstance().mHelper.handleActivityResult(requestCode, resultCode, data)) {

				super.onActivityResult(requestCode, resultCode, data);
			} else {
				System.out.println("onActivityResult handled by IABUtil.");
			}
		} else {
			// Any other result ends the helper's pending async operation and closes this activity.
			if (RayApp.getInstance().mHelper != null) {
				RayApp.getInstance().mHelper.flagEndAsync();
			}
			super.onActivityResult(requestCode, resultCode, data);
			finish();
		}
	}
}
