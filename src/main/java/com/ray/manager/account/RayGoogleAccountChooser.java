package com.ray.manager.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

import com.google.android.gms.common.AccountPicker;
import com.ray.manager.R;
import com.ray.manager.RayApp;
import com.ray.manager.gcm.RayGCMRegisterService;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RayManager;

import java.util.Calendar;

/**
 * Activity that determines the Google account to use, asking the user to pick one when it
 * cannot be resolved automatically, stores it and starts the GCM registration if needed.
 */
public class RayGoogleAccountChooser extends Activity {

    /**
     * Request code used when calling a sub-Activity.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1;

    /**
     * A resolved account is stored, otherwise the picker is shown and onActivityResult finishes
     * this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = getRayAccount( getApplicationContext() );
        
        if ( account != null ) {
        	RayManager.setField(getApplicationContext(), "selected_account", account);
        } else {
	    Intent intent = AccountPicker.newChooseAccountIntent(null, null,
	        new String[] {"com.google"}, true, null, null, null, null);
	    startActivityForResult(intent, REQUEST_ACCOUNT_PICKER);
        }
    }
    
    /**
     * Lookup order: the stored field, then SoltaLin, then the device's Google accounts. The
     * device is used only when it holds exactly one account. Several or none return null so the
     * user must pick. Registration is checked only when a new value is stored.
     */
    public String getRayAccount( Context context ) {
    	String currentAccount = RayManager.getField(context, "selected_account");
    	
    	
    	if ( currentAccount == null || currentAccount.trim().equals("") ) {
    		//get account from the system
    		currentAccount = SoltaLin.getClfbAccount(context);
    		
    		if ( currentAccount == null || currentAccount.trim().equals("") ) {
    			//get account from device
    			AccountManager mAccountManager;
				mAccountManager = AccountManager.get(context);
				
				Account[] accounts = mAccountManager.getAccountsByType("com.google");
				if (accounts == null || accounts.length < 1) {
					return null;
				}
				
				if (accounts.length == 1) {
					currentAccount = accounts[0].name;
					RayManager.setField(context, "selected_account", accounts[0].name);
					
					registerIfNeeded();
				} else {
					return null;
				}
    		} else {
    			RayManager.setField(context, "selected_account", currentAccount);
    			registerIfNeeded();
    		}
    	}
    	
    	// A name that is only whitespace is reported as null.
    	if ( currentAccount != null && currentAccount.trim().equals("") ) {
    		return null;
    	}
    	
    	return currentAccount;
    	
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
    	final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == REQUEST_ACCOUNT_PICKER) {
        	// On cancel or missing data the activity is started again, so the picker reappears.
        	// This instance always finishes below.
        	if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
        		String selectedAccount = data.getStringExtra(
        				AccountManager.KEY_ACCOUNT_NAME);
        		if (selectedAccount != null) {
        			RayManager.setField(getApplicationContext(), "selected_account", selectedAccount);
        			registerIfNeeded();
        		}
        	} else {
        		startActivity(getIntent());
        	}
        }
    	
    	finish();
    }
    
    private void registerIfNeeded() {
    	final SharedPreferences prefs =
    		getApplicationContext().getSharedPreferences(
    			"com.google.android.gcm",
    			Context.MODE_PRIVATE);
    	
    	long lastRegistered = prefs.getLong("last_registered", -1);
	int appVersion = -1;
	// getInt throws if the key holds another type. The entry is then reset to -1, which also
	// forces registration below.
	try {
    	    appVersion = prefs.getInt("last_version", -1);
	} catch (Exception e) {
		prefs.edit().remove("last_version").putInt("last_version", -1).commit();
	} catch (Error e) {
		prefs.edit().remove("last_version").putInt("last_version", -1).commit();
	}
    	
    	// Registration starts when there is no stored time, when the last one is older than
    	// 1000*60*60*12 = 43,200,000 ms, when the version is missing or below 500001, in debug
    	// builds, or when there is no license date.
    	boolean debug = getResources().getBoolean(R.bool.debug);
		
    	Calendar cal = RayApp.getInstance().getLicenseDate();

    	// register again when the last registration is older than 12 hours or unknown
    	if ( lastRegistered == -1 || lastRegistered < System.currentTimeMillis() - (1000*60*60*12)
    			|| appVersion == -1 || appVersion < 500001
    			|| debug || cal == null ) {
    		Intent rayRegisterIntent = new Intent( getApplicationContext(), RayGCMRegisterService.class );
        	getApplicationContext().startService(rayRegisterIntent);
    	}
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return true;
    }


}
