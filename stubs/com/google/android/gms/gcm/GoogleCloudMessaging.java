/* Stand-in for Google Play services (com.google.android.gms.gcm.GoogleCloudMessaging, play-services-gcm,
 * not served). A phone with Play services hands out a registration id per app and sender; the
 * stand-in makes one locally and keeps it until unregister, without any network. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String INSTANCE_ID_SCOPE = "GCM";
	static final String PREFS = "com.google.android.gms.gcm.stand_in";

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * The same senders get the same id until unregister.
	 */
	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0)
			throw new IllegalArgumentException("No senderIds");
		String key = "regid:" + android.text.TextUtils.join(",", senderIds);
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String regId = prefs.getString(key, null);
		if (regId == null) {
			regId = "APA91b" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(key, regId).commit();
		}
		return regId;
	}

	public synchronized void unregister() throws IOException {
		mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
