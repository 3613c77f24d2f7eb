/*
 * Forwards each cover broadcast to LaunchService as a cover action, with an open flag that is the
 * inverse of the "cover" extra.
 */
package com.ray.manager.emporia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CoverReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// If the "cover" extra is missing it reads as false, so the cover is treated as opened.
		boolean isClosed = intent.getBooleanExtra("cover", false);		
		CoverState cover = isClosed ? CoverState.Closed : CoverState.Opened;

		Intent serviceIntent = new Intent(context, LaunchService.class);
		serviceIntent.setAction(LaunchService.ACTION_COVER_EMPORIA);
		serviceIntent.putExtra(LaunchService.EXTRA_OPEN, cover == CoverState.Opened);

		context.startService(serviceIntent);
	}

	/**
	 * onReceive only ever produces Opened or Closed.
	 */
	public enum CoverState {
		Invalid, Opened, Closed, OutOfRange
	}

}
