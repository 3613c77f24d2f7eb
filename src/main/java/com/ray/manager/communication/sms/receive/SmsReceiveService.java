/*
 * Stores and announces received SMS messages. For each RayRawSmsMessage in the start intent, it
 * fills in a missing number, inserts the message into RaySmsProvider, and registers a
 * "new_message" notification. The service stops itself after handling one start request.
 */
package com.ray.manager.communication.sms.receive;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import com.ray.manager.communication.sms.RaySmsList;
import com.ray.manager.communication.sms.message.RayRawSmsMessage;
import com.ray.manager.communication.sms.provider.RaySmsProvider;
import com.soltalin.SoltaLin;
import com.tallanex.notification.NotificationUtils;

public class SmsReceiveService extends Service {
	
	private static final String TAG = "SRS";
	
	public static final String EXTRA_SMS_MESSAGES = "extra_sms_messages";
	
	@Override
	public void onStart(Intent intent, int startId) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Parcelable[] parcelables = extras.getParcelableArray(EXTRA_SMS_MESSAGES);
			
			RayRawSmsMessage[] sms = new RayRawSmsMessage[parcelables.length];
			for (int i = 0; i < parcelables.length; i++) {
				sms[i] = (RayRawSmsMessage) parcelables[i];
				// A null or empty sender is stored as "unknown", so the inserted row always has a
				// phone number.
				if (sms[i].getPhoneNum() == null || sms[i].getPhoneNum().length() < 1) {
					sms[i].setPhoneNum("unknown");
				}
				Log.d(TAG, "Sms from: " + sms[i].getPhoneNum() + "\nSms body: " + sms[i].getBody());
				ContentResolver cr = getContentResolver();
				// The insert runs inside this log call. Removing the log statement would also
				// remove the insert.
				Log.d(TAG, "Inserted into ContentProvider\nURI: " + cr.insert(RaySmsProvider.CONTENT_URI, sms[i].getContentValues()));
				
				Uri notificationSound = SoltaLin.getTokenUri(getPackageName(), "new_message");
				Intent actionIntent = new Intent(getApplicationContext(), RaySmsList.class);
				actionIntent.setAction("com.ray.manager.communication.sms.UNREAD_MESSAGES_LIST");
				// One notification is registered per message, all opening RaySmsList with the
				// unread-messages action.
				NotificationUtils.registerNotification(this, "new_message", new String[]{notificationSound.toString()}, new String[]{notificationSound.toString()}, null, actionIntent, true, true);
			}
		}
		// Runs even when there were no extras, so the service never stays running.
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service is reachable only through startService.
		return null;
	}

}
