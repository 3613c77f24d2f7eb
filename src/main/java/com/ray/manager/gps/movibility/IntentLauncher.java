/*
 * Menu action that starts a stored Intent from whatever launcher object it is given.
 */
package com.ray.manager.gps.movibility;

import android.content.Context;
import android.content.Intent;

import com.dalvirix.menuactions.ActionLauncher;

public class IntentLauncher extends ActionLauncher {
	private Intent mIntent;
	public IntentLauncher(Intent intent)	{
		mIntent = intent;
	}
	@Override
	public void launch(Object launcher)	{		
		((Context)launcher).startActivity(mIntent);
	}
}
