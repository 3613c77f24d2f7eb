/*
 * Starts the CallLogListener service whenever this receiver gets a broadcast.
 */
package com.ray.manager.communication.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ray.manager.communication.telephony.calls.CallLogListener;

/**
 * receiver that starts the call log listener service
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, CallLogListener.class));
	}
}
