/*
 * Wraps one Intent as an ActionLauncher whose launch starts it as an activity from the Context
 * given.
 */
package com.ray.manager.gps.places.utilities;

import android.content.Context;
import android.content.Intent;

import com.dalvirix.menuactions.ActionLauncher;

public class IntentLauncher extends ActionLauncher{
	
	private Intent mIntent;
	
	public IntentLauncher(Intent intent)
	{
		mIntent = intent;
	}
	
	public void launch(Object obj)
	{		
		((Context)obj).startActivity(mIntent);
	}

}
