/*
 * Shows a page for one saved Wi-Fi network, given as a ScanResult in the page arguments, with a
 * single "forget" action and a password-change path. onLoadRayPage reads the ScanResult, pops the
 * page if it is missing, and turns Wi-Fi on if it is off. Confirming a forget only sets mIsDelete;
 * the forget request itself is sent from populateActions when that method finds the flag set.
 * Connecting and forgetting both register a one-shot RayWifiConnectReceiver on LOCAL_RECEIVER,
 * start a service and show the loader. The receiver then stops the loader, speaks the outcome and
 * pops the page.
 */
package com.ray.manager.settings.wifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.R;
import com.ray.manager.settings.wifi.connecter.WifiService;
import com.rayreceiver.RayBroadcastReceiver;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

public class RayWifiManagePage extends RayStarPage {
	private static final String TAG = "RRA";
	/**
	 * Key of the result extra in LOCAL_RECEIVER broadcasts; its value is compared against the
	 * state strings below.
	 */
	public static final String EXTRAS_ACTION_RESULT = "extras_action_result";
	public static final String CONNECTION_SUCCESS = "com.ray.wifi.local.SUCCESS_CONNECTING";
	public static final String CONNECTION_FAILED = "com.ray.wifi.local.FAIL_CONNECTING";
	public static final String CONNECTION_KNOWN = "com.ray.wifi.local.KNOWN_CONNECTION";
	public static final String SET_PASSWORD_INTENT = "com.ray.KEYBOARD";
	private static final String LOCAL_RECEIVER = "com.ray.wifi.local.RECEIVER";
	private static final String FORGET_SUCCESS = "com.ray.wifi.local.FORGET_SUCCESS";
	private static final String FORGET_FAILED = "com.ray.wifi.local.FORGET_FAIL";
	public static final int REQUEST_PASSWORD = 1;

	private ScanResult mScanResult;
	private Context mContext;
	private RayWifiConnectReceiver mConnectReceiver;
	private WifiManager mWifiManager;
	/**
	 * Set by the confirm callback in forgetWifi and cleared in populateActions, so each
	 * confirmation starts one forget request.
	 */
	private boolean mIsDelete;

	@Override
	public void populateActions() {

		// The flag is cleared before doDeleteWifi runs, so a later call to populateActions does
		// not send a second forget.
		if (mIsDelete) {
			mIsDelete = false;
			doDeleteWifi();
		}

		ForgetElement forget = new ForgetElement(getActivity());
		forget.setActionListener(new OnActionSelectedListener() {

			@Override
			public void onActionSelected(int id) {
				forgetWifi();
			}
		});

		setActions(new RayActionElement[] { forget });
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Wifi.WIFI_MANAGE;
	}

	@SuppressLint("WifiManagerLeak")
	@Override
	public void onLoadRayPage() {
		Bundle arg = getArguments();
		if (arg != null) {
			mScanResult = arg.getParcelable(WifiListPage.EXTRAS_SCAN_RESULT);
		}
		// This covers missing arguments and arguments without a scan result. The method returns
		// before mContext and mWifiManager are set, so nothing else on the page may rely on them
		// after this branch.
		if (arg == null || mScanResult == null) {
			mSoltaLin.startLog();
			mSoltaLin.addLogEntry(6, TAG, "Called without mScanResult");
			mSoltaLin.endLog();
			getDalviRix().popRayPage();
			return;
		}

		// mContext keeps the DalviRix. connect, forgetWifi, doDeleteWifi and the receiver cast it
		// to Activity or DalviRix.
		mContext = getDalviRix();
		mWifiManager = (WifiManager) ((DalviRix) mContext).getSystemService(Context.WIFI_SERVICE);
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
		setRayPageIcon(R.drawable.ic_wifi);
		setRayPageSubtitle(mScanResult.SSID, null);
	}

	/**
	 * The keyboard activity is launched only after the SET_PASSWORD prompt has finished speaking,
	 * and earlier speech is not cancelled. The typed text comes back through onActivityResult
	 * under REQUEST_PASSWORD.
	 */
	public void changePassword() {
		RaySpeechProperties prop = new RaySpeechProperties();
		prop.setCancelPrevious(false);
		prop.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() {
				Intent intent = new Intent(SET_PASSWORD_INTENT);
				startActivityForResult(intent, REQUEST_PASSWORD);
			}
		});
		mSoltaLin.speak(RaySpeechToken.Actions.SET_PASSWORD, prop);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for REQUEST_PASSWORD leads to a connect; the password is read from the
		// keyboard's text extra.
		if (requestCode == REQUEST_PASSWORD && resultCode == Activity.RESULT_OK) {
			String password = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
			connect(password);
		}
	}

	/**
	 * The receiver is registered before the service starts, so the service's reply on
	 * LOCAL_RECEIVER can reach it. Each call creates a new receiver and stores it in
	 * mConnectReceiver.
	 */
	private void connect(String password) {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				startLoader();
			}
		});

		Intent intent = new Intent(getDalviRix(), WifiService.class);
		intent.setAction("com.ray.manager.wifi.CONNECT");
		intent.putExtra(WifiService.EXTRAS_PASSWORD, password);
		intent.putExtra(WifiService.EXTRAS_SCAN_RESULT, mScanResult);
		intent.putExtra(WifiService.EXTRAS_CONNECT_LOCAL, true);
		mConnectReceiver = new RayWifiConnectReceiver();
		((DalviRix) mContext).registerReceiver(mConnectReceiver, new IntentFilter(LOCAL_RECEIVER));
		((DalviRix) mContext).startService(intent);
	}

	/**
	 * Cancel does nothing, and confirm only raises mIsDelete. Title speech is turned off before
	 * the confirmation page is pushed.
	 */
	public void forgetWifi() {
		SolroTiaPage forgetConfirm = new SolroTiaPage();
		forgetConfirm.setDialogTitle(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
		forgetConfirm.setOnConfirmResultListener(new OnConfirmResultListener() {

			@Override
			public void confirm() {
				mIsDelete = true;
			}

			@Override
			public void cancel() {
			}
		});

		setSayTitle(false);
		((DalviRix) mContext).pushRayPage(forgetConfirm);
	}

	/**
	 * Sends the scan result to RayWifiListService under the FORGET action, with the same receiver
	 * and loader handling as connect.
	 */
	private void doDeleteWifi() {
		Intent intent = new Intent(getDalviRix(), RayWifiListService.class);
		intent.setAction("com.ray.manager.wifi.FORGET");
		intent.putExtra("sacn_result", mScanResult);
		mConnectReceiver = new RayWifiConnectReceiver();
		((Activity) mContext).registerReceiver(mConnectReceiver, new IntentFilter(LOCAL_RECEIVER));
		((Activity) mContext).startService(intent);
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				startLoader();
			}
		});
	}

	/**
	 * A one-shot listener: it unregisters itself on the first broadcast and turns the result
	 * string into spoken feedback.
	 */
	class RayWifiConnectReceiver extends RayBroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			((Activity) mContext).unregisterReceiver(this);
			// A broadcast without a state extra still unregisters the receiver, but the loader is
			// not stopped and no speech is given.
			String state = intent.getStringExtra(EXTRAS_ACTION_RESULT);
			if (state != null) {
				RaySpeechToken speech = null;
				// The five known states each choose a phrase. Any other state pops the page at
				// once, with no speech, and the loader is still stopped.
				if (CONNECTION_SUCCESS.equals(state)) {
					speech = RaySpeechToken.Wifi.WIFI_CONNECT_OK;
				} else if (CONNECTION_FAILED.equals(state)) {
					speech = RaySpeechToken.Wifi.WIFI_CONNECT_ERROR;
				} else if (CONNECTION_KNOWN.equals(state)) {
					speech = RaySpeechToken.Wifi.WIFI_CONNECT_KNOWN;
				} else if (FORGET_FAILED.equals(state)) {
					speech = RaySpeechToken.Wifi.WIFI_FORGET_FAILED;
				} else if (FORGET_SUCCESS.equals(state)) {
					speech = RaySpeechToken.Wifi.WIFI_FORGET_SUCCESS;
				} else {
					((DalviRix) mContext).popRayPage();
				}

				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						stopLoader();
					}
				});
				// After the phrase is spoken the page is popped. Because of the interrupt flag
				// below, the pop also happens if the speech is cut off.
				if (speech != null) {
					RaySpeechProperties properties = new RaySpeechProperties();
					properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

						@Override
						public void onSpeechComplete() {
							((DalviRix) mContext).popRayPage();

						}
					});
					properties.setRunSpeechCompleteOnInterrupt(true);
					mSoltaLin.speak(speech, properties);
				}
			}
		}
	}
}
