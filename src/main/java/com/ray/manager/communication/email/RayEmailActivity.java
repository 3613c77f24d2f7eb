/*
 * Entry screen for email. On creation it starts RayEmailGetAccountActivity to choose an account.
 * On success it pushes a RayEmailPage that takes the returned extras as its arguments, so the page
 * finds the account under EXTRA_ACCOUNT.
 */
package com.ray.manager.communication.email;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ray.framework.v3.activity.DalviRix;

public class RayEmailActivity extends DalviRix {
	protected static final int REQUEST_ACCOUNT = 99;

	@Override
	public void onRayCreate() {
		startActivityForResult(new Intent(this, RayEmailGetAccountActivity.class), REQUEST_ACCOUNT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ACCOUNT) {
			if (resultCode == Activity.RESULT_OK) {
				RayEmailPage page = new RayEmailPage();
				Bundle bundle = data.getExtras();
				page.setArguments(bundle);
				pushRayPage(page);
			}
		}

		// Any cancelled result closes this screen whatever the request code, so backing out of
		// account selection leaves email entirely.
		if (resultCode == Activity.RESULT_CANCELED) {
			finish();
		}
	}
}
