/*
 * Wraps one Intent given at construction; launch casts its argument to an Android Context and
 * starts that Intent as a service.
 */
package com.ray.manager.communication;

import android.content.Context;
import android.content.Intent;

import com.dalvirix.menuactions.ActionLauncher;

public class IntentServiceLauncher extends ActionLauncher
{
	private Intent mIntent;
	
	public IntentServiceLauncher( Intent intent )
	{
		super();
		mIntent = intent;
	}
	
	@Override
	public void launch( Object context )
	{
		((Context)context).startService( mIntent );
	}

}
