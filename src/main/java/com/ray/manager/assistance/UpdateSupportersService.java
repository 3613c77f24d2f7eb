/*
 * An IntentService registered under the worker name "update_supporters"; its onHandleIntent body
 * is empty, so any intent it receives has no effect.
 */
package com.ray.manager.assistance;

import android.app.IntentService;
import android.content.Intent;

public class UpdateSupportersService extends IntentService {
	private static final String SERVICE_NAME = "update_supporters";

	public UpdateSupportersService() {
		super(SERVICE_NAME);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

}
