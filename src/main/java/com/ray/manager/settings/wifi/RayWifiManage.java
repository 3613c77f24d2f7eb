/*
 * Shows an action menu for one scanned network passed under "extras_scan_result", and finishes at
 * once, after logging an error, if it is missing. Forgetting is a two-step flow: a confirmation
 * activity first, then RayWifiConnectActivity in forget mode, with both results returning through
 * onActivityResult. changePassword speaks a prompt, opens the keyboard activity and, on a returned
 * password, starts RayWifiConnectActivity in connect mode.
 */
package com.ray.manager.settings.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

public class RayWifiManage extends RayActionActivity {
	private static final String ACTIVITY_NAME = "wifi_manage";
	public static final String SET_PASSWORD_INTENT = "com.ray.KEYBOARD";
	public static final int REQUEST_PASSWORD = 1;
	public static final int REQUEST_ACTION_FORGET_WIFI = 2;
	public static final int REQUEST_CONFIRMATION_FORGET_WIFI = 3;
	private static final String TAG = "RRA";
	
	private WifiManager mWifiManager;
	
	private ScanResult mScanResult;
	
	@SuppressLint("WifiManagerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		createActions();
		registerIcons();
		
		// Both the extras bundle and the scan result must be present; on the failure path
		// mWifiManager stays null.
		Bundle b = getIntent().getExtras();
		mScanResult = getIntent().getParcelableExtra("extras_scan_result");
		
		if(b != null && mScanResult != null) {
			mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			
			if (!mWifiManager.isWifiEnabled()) {
				mWifiManager.setWifiEnabled(true);
			}
		} else {
			mSoltaLin.startLog();
			mSoltaLin.addLogEntry(Log.ERROR, TAG, "Called without mScanResult");
			mSoltaLin.endLog();
			finish();
		}
	}
	
	@Override
	protected RayNameItem getActivityName() {
		return new RayNameItem(RaySpeechToken.Wifi.WIFI_MANAGE);
	}
	
	private void createActions() {
		// Forget is the only action item offered, at index 0.
		setActionItems( new ListActionLauncher[] { 
				new Forget(this, 0) 
			}
		);
	}

	private void registerIcons() {
		registerIcon( Forget.class, false, "forget_wifi_reg" );
		registerIcon( Forget.class, true, "forget_wifi_sel" );

		registerIcon( ChangePassword.class, false, "change_password_reg" );
		registerIcon( ChangePassword.class, true, "change_password_sel" );
	}

	@Override
	public String getActionsHeading() {
		return mSoltaLin.getText(ACTIVITY_NAME);
	}

	public void changePassword() {
		
		RaySpeechProperties props = new RaySpeechProperties();
		
		// With cancel-previous off, the prompt does not cut off earlier speech, and the keyboard
		// opens only after the prompt finishes.
		props.setCancelPrevious(false);
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener(){

			@Override
			public void onSpeechComplete() {
				Intent intent = new Intent(SET_PASSWORD_INTENT);
				startActivityForResult(intent, REQUEST_PASSWORD);
			}
			
		});
				
		mSoltaLin.speak(RaySpeechToken.Actions.SET_PASSWORD, props);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		case REQUEST_PASSWORD:
			if(resultCode == RESULT_OK) {
				/*
				 * the user entered the password from rayKeyboard
				 */
				connect(data.getStringExtra("com.ray.dialer.EXTRA_TEXT"));
			}
			
			break;
			
		case REQUEST_ACTION_FORGET_WIFI:
			if(resultCode == RESULT_OK) {
				// Both outcomes finish this menu, so it closes whether or not the forget worked;
				// the spoken outcome already came from RayWifiConnectActivity.
				if(data.getBooleanExtra("FORGET_SUCCESS", true)) {
					finish();
				} else {
					finish();
				}
			}
			
			break;
			
		case REQUEST_CONFIRMATION_FORGET_WIFI:
			if (resultCode == RESULT_OK) {
				// Confirmation code 1 means the user agreed; a missing extra reads as 0, and any
				// value but 1 leaves the menu open.
				int action = data.getIntExtra("extras_confirmation_action", 0);
				
				if(action == 1) {
					/*
					 * the user confirmed the forgetting
					 */
					Intent connect_intent = new Intent(this, RayWifiConnectActivity.class);
					connect_intent.putExtra(RayWifiListService.EXTRAS_SCAN_RESULT, mScanResult);
					connect_intent.putExtra(RayWifiConnectActivity.EXTRAS_ACTION_TYPE, RayWifiConnectActivity.ACTION_FORGET);

					// Started for a result so that its FORGET_SUCCESS reply comes back under
					// REQUEST_ACTION_FORGET_WIFI.
					startActivityForResult(connect_intent, REQUEST_ACTION_FORGET_WIFI);
				}
			}
			break;
		default:   
			break;  
		}
		
	}
	
	private void connect(String password) {
		
		//
		// Launch a ConnectActivity, the ConnectActivity will launch a waiting at start up
		// and immediately run a background service.
		//
		Intent connect_intent = new Intent(this, RayWifiConnectActivity.class);
		connect_intent.putExtra(RayWifiListService.EXTRAS_SCAN_RESULT, mScanResult);
		connect_intent.putExtra(RayWifiListService.EXTRAS_PASSWORD, password);
		connect_intent.putExtra(RayWifiConnectActivity.EXTRAS_ACTION_TYPE, RayWifiConnectActivity.ACTION_CONNECT);
		
		// Started without a request code, so the connect outcome is not reported here;
		// RayWifiConnectActivity speaks it and finishes on its own.
		startActivity(connect_intent);
	}
	
	/**
	 * Launch the Activity to confirm the deletion of the wifi network
	 */
	public void forgetWifi() {
		// The confirmation screen's reply arrives as REQUEST_CONFIRMATION_FORGET_WIFI, where an
		// action code of 1 starts the forget.
		Intent intent = new Intent(this, DeleteConfirm.class);		
		startActivityForResult(intent, REQUEST_CONFIRMATION_FORGET_WIFI);
	}
}
