/*
 * Wraps one Intent given at construction; launch casts its argument to an Android Context and
 * starts that Intent as an activity.
 */
package com.ray.manager.communication;

import android.content.Context;
import android.content.Intent;

import com.dalvirix.menuactions.ActionLauncher;

public class IntentLauncher extends ActionLauncher
{
	private Intent mIntent;
	
	public IntentLauncher( Intent intent )
	{
		super();
		mIntent = intent;
	}
	
	@Override
	public void launch( Object context )
	{
		((Context)context).startActivity( mIntent );
	}

}
