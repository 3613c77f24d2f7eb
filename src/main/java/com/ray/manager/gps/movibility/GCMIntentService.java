/*
 * Background service that registers or unregisters this device for Google Cloud Messaging,
 * choosing by the EXTRAS_ACTION int in each intent. Registration fetches an InstanceID token for
 * SENDER_ID and stores it through RayGPS.setGCMRegistrationId. Errors and state changes are logged
 * through RayGPS.log with levels 0, 1 and 2.
 */
package com.ray.manager.gps.movibility;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.ray.manager.gps.RayGPS;

public class GCMIntentService extends IntentService {
    public static final int ACTION_REGISTER = 100;
    public static final int ACTION_UNREGISTER = 101;
    public static String  EXTRAS_ACTION = "EXTRAS_ACTION";
    public static final String TAG = "GCM";
    
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public GCMIntentService() {
        // IntentService uses this string as the name of its worker thread.
        super(SENDER_ID);
    }
    
    protected void onError(String message) {
        RayGPS.getInstance().log(message, 2);
    }

    protected void onMessage(Context context, Intent intent) {
        // Incoming messages are ignored.
    }
    
    protected void onRegistered(String registrationId) {
        System.out.println("onRegistered");
        RayGPS app = RayGPS.getInstance();
        app.setGCMRegistrationId(registrationId);
        app.log("registering user", 0);
    }
    
    protected void onUnregistered() {
        RayGPS.getInstance().log("device was unregistred from GCM", 1);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	// A missing extra yields -1, which falls to the default branch and does nothing.
    	int action =  intent.getIntExtra(EXTRAS_ACTION, -1);
    	InstanceID instanceID = InstanceID.getInstance(this);
    	switch (action) {
		case ACTION_REGISTER:
			String token;
			try {
				token = instanceID.getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
				System.out.println("token received");
				Log.i(TAG, "GCM Registration Token received");
				onRegistered(token);
			} catch (Exception e) {
				Log.d(TAG, "Failed to complete token refresh", e);
				// On failure no token is stored; only the message is logged at level 2.
				onError(e.getMessage());
			}
			break;
		case ACTION_UNREGISTER:
			try {
				instanceID.deleteInstanceID();
				// Reached only if deleteInstanceID succeeds; a failure is printed and
				// onUnregistered is skipped.
				onUnregistered();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
    }

}
