package com.ray.manager.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ray.manager.beep.RayBeepActivity;
import com.ray.manager.gps.sendlocation.IConstants;
import com.ray.manager.gps.sendlocation.RaySendLocationService;
import com.tallanex.speech.RaySpeechEffect;

/**
 * As a WakefulBroadcastReceiver, this receiver can hand work to a service while holding a wake
 * lock.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	/**
	 * A push names its job in the "action" field: "location" goes to RaySendLocationService with
	 * the message fields, "beep" opens the beeping screen that helps find the phone.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getStringExtra(IConstants.ACTION);
		if (IConstants.LOCATION.equals(action)) {
			Intent service = new Intent().setComponent(new ComponentName(context, RaySendLocationService.class));
			if (intent.getExtras() != null) service.putExtras(intent.getExtras());
			startWakefulService(context, service);
		} else if (RaySpeechEffect.Beep.BEEP.getText().equals(action)) {
			context.startActivity(new Intent(context, RayBeepActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

}
