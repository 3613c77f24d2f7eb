/*
 * Listens for connectivity-change broadcasts. When the network reported in the broadcast is
 * CONNECTED, it starts SendOutgoingMailService. Any other action or network state is ignored.
 */
package com.ray.manager.communication.email.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.ray.manager.communication.email.SendOutgoingMailService;

public class RayEmailConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("EMAIL", "RayEmailConnectivityReceiver onReceive");
		String action = intent.getAction();

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			Bundle extras = intent.getExtras();
			// Reads the network state from the broadcast's "networkInfo" extra, so both the extras
			// bundle and that parcelable are expected to be present.
			NetworkInfo networkInfo = (NetworkInfo) extras.getParcelable("networkInfo");

			if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {
				Intent serviceIntent = new Intent(context, SendOutgoingMailService.class);
				context.startService(serviceIntent);
			}
		}

	}
}
