package com.ray.manager.gps;

import android.content.Intent;

import com.ray.framework.v3.activity.DalviRix;

/**
 * Hosts the location menu. The first time in a process it first asks for the current country
 * (GetCurrentCountryWaitActivity), which decides whether the menu offers bus stops; the menu page
 * is pushed when that wait returns.
 */
public class RayGPSMenuActivity extends DalviRix {

	private static final int COUNTRY_REQUEST_CODE = 98;
	/** Set once the country service answered; a failed lookup is tried again next time. */
	private static boolean sCountryChecked = false;

	@Override
	public void onRayCreate() {
		if (sCountryChecked) {
			pushRayPage(new RayGPSMenuPage());
		} else {
			startActivityForResult(new Intent(this, GetCurrentCountryWaitActivity.class), COUNTRY_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == COUNTRY_REQUEST_CODE) {
			sCountryChecked = resultCode == RESULT_OK;
			pushRayPage(new RayGPSMenuPage());
		}
	}
}
