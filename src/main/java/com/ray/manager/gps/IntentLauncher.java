/*
 * Menu action that starts the intent given at construction; launch must receive a Context.
 */
package com.ray.manager.gps;

import android.content.Context;
import android.content.Intent;

import com.dalvirix.menuactions.ActionLauncher;

public class IntentLauncher extends ActionLauncher {

	private Intent mIntent;

	public IntentLauncher(Intent intent) {
		mIntent = intent;
	}

	@Override
	public void launch(Object context) {
		((Context) context).startActivity(mIntent);
	}
}
