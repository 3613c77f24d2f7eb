/* Stand-in for Google Play services (com.google.android.gms.iid.InstanceID, play-services-iid, not
 * served). Tokens are made locally per (authorized entity, scope) and kept until deleteInstanceID,
 * without any network. */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private static final String PREFS = "com.google.android.gms.iid.stand_in";

	private final Context mContext;

	private InstanceID(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		String key = authorizedEntity + "|" + scope;
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(key, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(key, token).commit();
		}
		return token;
	}

	public synchronized void deleteInstanceID() throws IOException {
		mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
