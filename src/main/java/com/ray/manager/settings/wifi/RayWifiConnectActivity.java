/*
 * Runs a wait screen that either connects to or forgets one scanned network, chosen by an action
 * type in the launching intent. init reads the extras and turns wifi on. The background thread
 * then registers a receiver for the local receiver action and starts a service. When that
 * broadcast arrives, the receiver unregisters itself, stops the animation and maps the result
 * string to a spoken message before finishing. Forget outcomes are also returned to the caller as
 * a boolean result extra, which connect outcomes are not.
 */
package com.ray.manager.settings.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.ray.manager.settings.wifi.connecter.WifiService;
import com.dalvirix.RayWaitActivity;
import com.rayreceiver.RayBroadcastReceiver;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

public class RayWifiConnectActivity extends RayWaitActivity {
	public static final String EXTRAS_ACTION_TYPE = "extras_action_type";
	public static final String EXTRAS_ACTION_RESULT = "extras_action_result";
	public static final String EXTRAS_WIFI_LIST = "extras_wifi_list";
	
	public static final int ACTION_CONNECT = 1;
	public static final int ACTION_FORGET = 2;

	private static final String LOCAL_RECEIVER = "com.ray.wifi.local.RECEIVER";
	private static final String CONNECTION_FAILED = "com.ray.wifi.local.FAIL_CONNECTING";	// connection to the wifi network failed
	private static final String CONNECTION_SUCCESS = "com.ray.wifi.local.SUCCESS_CONNECTING";	// connection to the wifi network was successfull
	private static final String FORGET_FAILED = "com.ray.wifi.local.FORGET_FAIL";	// failed to forget the current wifi network
	private static final String FORGET_SUCCESS = "com.ray.wifi.local.FORGET_SUCCESS";
	private static final String CONNECTION_KNOWN = "com.ray.wifi.local.KNOWN_CONNECTION";	// the current ssid is already a known connection

	private int mAction;
	private RayWifiConnectReceiver mConnectReceiver;
	private WifiManager mWifiManager;
	private ScanResult mScanResult;
	private String mPassword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("WifiManagerLeak")
	@Override
	protected boolean init() {
		// A missing action type falls back to ACTION_CONNECT, so callers only need to set it for a
		// forget.
		mAction = getIntent().getIntExtra(EXTRAS_ACTION_TYPE,
				ACTION_CONNECT);
		
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
		
		mScanResult = getIntent().getParcelableExtra(RayWifiListService.EXTRAS_SCAN_RESULT);
		mPassword = getIntent().getStringExtra(RayWifiListService.EXTRAS_PASSWORD);
		// Readiness depends only on the scan result, so a connect with no password extra still
		// goes ahead and sends a null password.
		return mScanResult != null;
	}

	@Override
	protected Thread getBackgroundThread() {
		return new Thread(new Runnable() {
			@Override
			public void run() {
				// An action value other than 1 or 2 starts no service and registers no receiver,
				// so no result broadcast is ever handled.
				if (mAction == ACTION_CONNECT) {
					connect(mScanResult, mPassword);
				} else if (mAction == ACTION_FORGET) {
					forget(mScanResult);
				}
			}
		});
	}

	private void connect(ScanResult result, String password) {
		Intent intent = new Intent(getApplicationContext(), WifiService.class);
		intent.setAction(RayWifiListService.ACTION_CONNECT);
		intent.putExtra(WifiService.EXTRAS_PASSWORD, password);
		intent.putExtra(WifiService.EXTRAS_SCAN_RESULT, result);
		intent.putExtra(WifiService.EXTRAS_CONNECT_LOCAL, true);
		
		// The receiver is registered before startService so that a reply sent quickly by the
		// service is not missed.
		mConnectReceiver = new RayWifiConnectReceiver();
		registerReceiver(mConnectReceiver, new IntentFilter(LOCAL_RECEIVER));
		
		startService(intent);
	}
	
	private void forget(ScanResult result) {
		Intent intent = new Intent(getApplicationContext(), RayWifiListService.class);
		intent.setAction(RayWifiListService.ACTION_FORGET);
		intent.putExtra(RayWifiListService.EXTRAS_SCAN_RESULT, result);
		
		mConnectReceiver = new RayWifiConnectReceiver();
		registerReceiver(mConnectReceiver, new IntentFilter(LOCAL_RECEIVER));
		
		startService(intent);
	}

	@Override
	protected RayNameItem getActivityName() {
		// Unknown action values get the same connecting name as ACTION_CONNECT.
		if (mAction == ACTION_CONNECT) {
			return new RayNameItem(RaySpeechToken.Status.CONNECTING);
		} else if (mAction == ACTION_FORGET) {
			return new RayNameItem(RaySpeechToken.UI.DELETING);
		}
		
		return new RayNameItem(RaySpeechToken.Status.CONNECTING);
	}

	class RayWifiConnectReceiver extends RayBroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first makes each receiver handle exactly one result; connect and
			// forget each create a fresh receiver.
			unregisterReceiver(this);
			
			stopAnimation();
			
			String extra = intent.getStringExtra(EXTRAS_ACTION_RESULT);
			RaySpeechToken token = null;
			
			// A broadcast without a result extra only stops the animation and leaves the activity
			// open.
			if (extra != null) {
				if (CONNECTION_SUCCESS.equals(extra)) {
					token = RaySpeechToken.Wifi.WIFI_CONNECT_OK; 
				} else if (CONNECTION_FAILED.equals(extra)) {
					token = RaySpeechToken.Wifi.WIFI_CONNECT_ERROR;
				} else if (CONNECTION_KNOWN.equals(extra)) {
					token = RaySpeechToken.Wifi.WIFI_CONNECT_KNOWN;
				} else if (FORGET_FAILED.equals(extra)) {
					setForgetResult(false);
				} else if (FORGET_SUCCESS.equals(extra)) {
					setForgetResult(true);
				} else {
					// An unrecognised result string finishes at once, with no speech and no result
					// set.
					finish();
				}
				
				// Only the three connection outcomes set a token; the forget branches speak
				// through setForgetResult instead.
				if (token != null) {
					RaySpeechProperties props = new RaySpeechProperties();
					props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
				
						@Override
						public void onSpeechComplete() {
							finish();
						}
					});
				
					mSoltaLin.speak(token, props);
				}
			}
		}
	}
	
	@Override
	protected void onUserCancel() {}
	
	/**
	 * The result is delivered only after the message has been spoken. RayWifiManage reads the
	 * "FORGET_SUCCESS" extra when its REQUEST_ACTION_FORGET_WIFI request returns.
	 */
	private void setForgetResult(final boolean success) {
		RaySpeechToken token;
		
		if (success) {
			token = RaySpeechToken.Wifi.WIFI_FORGET_SUCCESS;
		} else {
			token = RaySpeechToken.Wifi.WIFI_FORGET_FAILED;
		}
		
		RaySpeechProperties props = new RaySpeechProperties();
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
	
			@Override
			public void onSpeechComplete() {
				Intent intent = new Intent();
				intent.putExtra("FORGET_SUCCESS", success);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	
		mSoltaLin.speak(token, props);
	}
}
