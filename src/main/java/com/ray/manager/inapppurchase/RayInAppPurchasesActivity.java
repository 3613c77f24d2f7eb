package com.ray.manager.inapppurchase;

import android.app.Activity;
import android.content.Intent;

import com.ray.manager.LauncherActivity;
import com.ray.manager.RayApp;

import java.util.Calendar;

public class RayInAppPurchasesActivity extends Activity {

	static final int REQUEST_BUY = 11;
	boolean isFirstRun = true;

	/**
	 * Access is rechecked on every resume. With access the activity closes, otherwise the purchase
	 * screen opens. Without an InAppInfo nothing happens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		InAppInfo myInAppInfo = RayApp.getInstance().getInAppInfo();
		if (myInAppInfo != null) {
			if (myInAppInfo.getIsAllowAccess()) {
				finish();
			} else {
				startActivityForResult(new Intent(this, RayInAppPurchasesAccessActivity.class), REQUEST_BUY);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult---- " + requestCode);
		if (requestCode == REQUEST_BUY) {
			InAppInfo myInAppInfo = RayApp.getInstance().getInAppInfo();
			//check if we have purchase
			if (myInAppInfo != null && myInAppInfo.getIsAllowAccess()) {
				finish();
			} else {
				// Without access, a license date within the last 7 days still lets the user
				// continue. With today the 10th at noon, a license on the 4th passes and one on
				// the 2nd does not.
				Calendar license = RayApp.getInstance().getLicenseDate();
				// get week ago from today.
				Calendar week = Calendar.getInstance();
				week.add(Calendar.DAY_OF_MONTH, -7);
				System.out.println("license=" + (license != null ? license.getTime() : null));
				System.out.println("week=" + week.getTime());
				if (license != null && license.after(week)) {
					finish();
				} else {
					// Otherwise the launcher is brought forward with EXTRAS_EXIT set, clearing the
					// activities above it.
					Intent mainActivityIntent = new Intent(this, LauncherActivity.class);
					mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainActivityIntent.putExtra("EXTRAS_EXIT", true);
					startActivity(mainActivityIntent);
					finish();
				}
			}
		}
	}
}
