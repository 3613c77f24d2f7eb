/*
 * Sends a one-time registration SMS and closes without showing anything. It runs only when a Ray
 * account exists and the SIM is ready. The text is brace-delimited and names either a user id or
 * the account email, together with the device id. Every path ends in finish().
 */
package com.ray.manager.communication.telephony;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;

public class RaySendRegisterSMSActivity extends Activity {

	/**
	 * Destination number for the registration text.
	 */
	private static final String RAY_SERVER_PHONE_NUMBER = "+15555550100";
	private static final String USER_ID = "user_id";
	private static final String DEVICE_ID = "device_id";
	private static final String EMAIL = "email";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String account = SoltaLin.getRayAccount(getApplicationContext());
		// A null or empty account skips sending entirely.
		if(account != null && !account.equals("")){
			try
			{
				TelephonyManager telephonyManager =(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				// SIM states other than READY send nothing. States not listed here reach the final
				// finish() directly.
				switch ( telephonyManager.getSimState() ){
				case TelephonyManager.SIM_STATE_ABSENT :
				    finish();
					break;
				case TelephonyManager.SIM_STATE_NETWORK_LOCKED :
				    finish();
					break;
				case TelephonyManager.SIM_STATE_PIN_REQUIRED :
				    finish();
					break;
				case TelephonyManager.SIM_STATE_PUK_REQUIRED :
				    finish();
					break;
				case TelephonyManager.SIM_STATE_READY:				
			       	String deviceId = telephonyManager.getDeviceId();
			        
			        String smsMsg = null;
			        
			        String userId = RaySettings.getSetting(this, "main_user_id");
			        
			        // Chooses the identity in order: the main_user_id setting first, then the
			        // local part of an account on that domain (for example "ann@..." gives "ann"),
			        // and otherwise the full account as email. Output is like
			        // {\t"user_id":"42","device_id":"<id>" }.
			        if (userId != null && !userId.equals("")) {
			        	smsMsg = "{\t\"" + USER_ID + "\":\"" + userId + "\",\"" + DEVICE_ID + "\":\"" + deviceId + "\" }";
			        } else if(account.toLowerCase().indexOf("@customer.example")!=-1){			        	
				        userId = account.substring(0, account.indexOf("@"));
				        
				        smsMsg = "{\t\"" + USER_ID + "\":\"" + userId + "\",\"" + DEVICE_ID + "\":\"" + deviceId + "\" }";
			        } else{
			        	smsMsg = "{\t\"" + EMAIL + "\":\"" + account + "\",\"" + DEVICE_ID + "\":\"" + deviceId + "\" }";
			        }
			        
		        	if(smsMsg != null){
		        		//Send the registration SMS to the server number
		        		SoltaLin.sendSmsWithoutRegisterInApp(getApplicationContext(), RAY_SERVER_PHONE_NUMBER, smsMsg);
		        	}
		        	break;
				case TelephonyManager.SIM_STATE_UNKNOWN :
				    finish();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
			System.out.println("No Account - Not Sending SMS");
			
        finish();
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return true;
	}

}
