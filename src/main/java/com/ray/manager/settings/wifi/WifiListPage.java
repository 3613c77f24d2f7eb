/*
 * Lists the Wi-Fi scan results from the page arguments as a page, ordered by
 * RayWifiByStrengthComparator, with up to 20 elements. Secured networks get a lock icon.
 * onLoadRayPage fills and sorts mScanResults, and populateElements builds the elements from it.
 * onSelect ignores ad hoc networks and pushes RayWifiManagePage for networks already configured.
 * Other networks connect straight away if open, or after a spoken prompt and keyboard password
 * entry if secured. A connect starts RayWifiListService and registers a one-shot receiver on
 * LOCAL_RECEIVER. That receiver stops the loader, turns title speech back on, speaks the result
 * and then rebuilds the elements.
 */
package com.ray.manager.settings.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.rayreceiver.RayBroadcastReceiver;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.Arrays;
import java.util.List;

public class WifiListPage extends RayListPage {
	public static final String EXTRAS_WIFI_LIST = "extras_wifi_list";
	public static final String EXTRAS_SCAN_RESULT = "extras_scan_result";
	public static final String SET_PASSWORD_INTENT = "com.ray.KEYBOARD";
	public static final int REQUEST_PASSWORD = 1;
	private static final int MAX_DBM = -35;
	private static final int MIN_DBM = -95;
	private static final int MAX_NUM_OF_WIFI_TO_DISPLAY = 20;
	/**
	 * The broadcast action that RayWifiListService replies on; RayWifiManagePage listens for the
	 * same action.
	 */
	private static final String LOCAL_RECEIVER = "com.ray.wifi.local.RECEIVER";

	private ScanResult[] mScanResults;
	private ScanResult mSelectedScanResult = null;
	private RayWifiConnectReceiver mConnectReceiver;

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Wifi.WIFI_LIST;
	}

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_wifi);
		Bundle arg = getArguments();
		if (arg != null) {
			// If arguments are present they must contain EXTRAS_WIFI_LIST, because its length is
			// read without a null check.
			Parcelable[] eArray = getArguments().getParcelableArray(EXTRAS_WIFI_LIST);
			mScanResults = new ScanResult[eArray.length];
			for (int i = 0; i < eArray.length; i++) {
				mScanResults[i] = (ScanResult) eArray[i];
			}
		} else {
			// With no arguments the list is empty, and populateElements builds zero elements.
			mScanResults = new ScanResult[0];
		}
		// The sort runs once at load time, so the first 20 entries in comparator order are the
		// ones displayed.
		Arrays.sort(mScanResults, new RayWifiByStrengthComparator());
	}

	@Override
	public void populateElements() {
		// Caps the element count at MAX_NUM_OF_WIFI_TO_DISPLAY; fewer results give fewer elements.
		int max = mScanResults.length;
		if (max > MAX_NUM_OF_WIFI_TO_DISPLAY) {
			max = MAX_NUM_OF_WIFI_TO_DISPLAY;
		}
		RayElement[] elements = new RayElement[max];
		for (int i = 0; i < max; i++) {
			int percentage = getDBMasPrecentage(mScanResults[i].level);
			RaySpeechToken token = RaySpeechToken.Status.SIGNAL_STRENGTH_0;
			// Same bands as the speech tokens: 0% gives SIGNAL_STRENGTH_0 and 80 to 100% gives
			// SIGNAL_STRENGTH_5. Example: -60 dBm gives 59%, which is SIGNAL_STRENGTH_3.
			if (percentage > 0 && percentage < 20) {
				token = RaySpeechToken.Status.SIGNAL_STRENGTH_1;
			} else if (percentage >= 20 && percentage < 40) {
				token = RaySpeechToken.Status.SIGNAL_STRENGTH_2;
			} else if (percentage >= 40 && percentage < 60) {
				token = RaySpeechToken.Status.SIGNAL_STRENGTH_3;
			} else if (percentage >= 60 && percentage < 80) {
				token = RaySpeechToken.Status.SIGNAL_STRENGTH_4;
			} else if (percentage >= 80) {
				token = RaySpeechToken.Status.SIGNAL_STRENGTH_5;
			}
			RaySpeechItem[] speechItems = new RaySpeechItem[] { new RaySpeechTTS(mScanResults[i].SSID), token };
			String name = mScanResults[i].SSID + "(" + percentage + "%)";

			elements[i] = new RayElement();
			elements[i].setText(name);
			elements[i].setSpeechElements(speechItems);
			// Any network that WifiUtils does not judge open gets the lock icon.
			if (!WifiUtils.isOpenNetwork(WifiUtils.getScanResultSecurity(mScanResults[i]))) {
				elements[i].setIcon(R.drawable.ic_lock);
			}
		}
		setElements(elements);
	}

	@Override
	public void onSelect() {
		int selected = getCurrentIndex();
		// Element i was built from mScanResults[i], so the current index picks the matching
		// result.
		ScanResult result = mScanResults[selected];
		if (result != null) {
			mSelectedScanResult = result;
		}

		// Unlike WifiList, an ad hoc choice leaves this page open and does nothing.
		if (WifiUtils.isAdHoc(result)) {
			// Adhoc wifi can not be conected to.
			return;
		}

		// A configured network gets the manage page, with its ScanResult passed under
		// EXTRAS_SCAN_RESULT, the key RayWifiManagePage reads.
		if (isKnowWifi(result)) {
			// OPEN MANAGE MENU
			RayWifiManagePage managePage = new RayWifiManagePage();
			Bundle bundle = new Bundle();
			bundle.putParcelable(EXTRAS_SCAN_RESULT, result);
			managePage.setArguments(bundle);
			getDalviRix().pushRayPage(managePage);
		} else {
			if (WifiUtils.isOpenNetwork(WifiUtils.getScanResultSecurity(result))) {
				// connect uses mSelectedScanResult, which was set from this selection above.
				connect(null);
			} else {
				setPassword();
			}
		}
	}

	/**
	 * Matches the scan SSID against configured SSIDs, both as is and wrapped in quotes; a null
	 * configuration list gives false.
	 */
	private boolean isKnowWifi(ScanResult result) {
		WifiManager wifi = (WifiManager) getDalviRix().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> connections = wifi.getConfiguredNetworks();
		if (connections == null)
			return false;

		for (WifiConfiguration wifiConfig : connections) {
			if (wifiConfig.SSID != null) {
				if (result.SSID.equals(wifiConfig.SSID) || ("\"" + result.SSID + "\"").equals(wifiConfig.SSID)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The keyboard activity opens only after the prompt finishes; its text returns through
	 * onActivityResult.
	 */
	public void setPassword() {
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
		if (requestCode == REQUEST_PASSWORD && resultCode == Activity.RESULT_OK) {
			// Title speech is turned off while the connect runs; the receiver turns it back on
			// after the result arrives.
			setSayTitle(false);
			System.out.println("SET FALSE");
			String password = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
			connect(password);
		}
	}

	/**
	 * The receiver is registered before the service starts so that the reply broadcast is not
	 * missed. The service reads the "password" and "sacn_result" extras.
	 */
	private void connect(String password) {

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				startLoader();
			}
		});

		Intent intent = new Intent(getDalviRix(), RayWifiListService.class);
		intent.setAction("com.ray.manager.wifi.CONNECT");
		intent.putExtra("password", password);
		intent.putExtra("sacn_result", mSelectedScanResult);
		mConnectReceiver = new RayWifiConnectReceiver();
		getDalviRix().registerReceiver(mConnectReceiver, new IntentFilter(LOCAL_RECEIVER));
		getDalviRix().startService(intent);
	}

	class RayWifiConnectReceiver extends RayBroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first makes the receiver handle one broadcast only. The loader and
			// title speech are restored whatever the state.
			getDalviRix().unregisterReceiver(this);
			getDalviRix().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					stopLoader();
					setSayTitle(true);
				}
			});
			// Only the three connection states are spoken. Any other state, or no state at all,
			// gets no speech and no rebuild.
			String state = intent.getStringExtra(RayWifiManagePage.EXTRAS_ACTION_RESULT);
			if (state != null) {
				RaySpeechToken speech = null;
				if (RayWifiManagePage.CONNECTION_SUCCESS.equals(state)) {
					speech = RaySpeechToken.Wifi.WIFI_CONNECT_OK;
				} else if (RayWifiManagePage.CONNECTION_FAILED.equals(state)) {
					speech = RaySpeechToken.Wifi.WIFI_CONNECT_ERROR;
				} else if (RayWifiManagePage.CONNECTION_KNOWN.equals(state)) {
					speech = RaySpeechToken.Wifi.WIFI_CONNECT_KNOWN;
				}

				if (speech != null) {
					RaySpeechProperties properties = new RaySpeechProperties();
					properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

						@Override
						public void onSpeechComplete() {
							// The elements are rebuilt only after the result phrase finishes
							// speaking.
							populateElements();
						}
					});
					mSoltaLin.speak(speech, properties);
				}
			}
		}
	}

	/**
	 * Same mapping as WifiList: the smallest number of 0.6 dB steps that covers dBm+95, with
	 * values clamped to the 0 to 100 range outside -95 to -35 dBm.
	 */
	public static int getDBMasPrecentage(int dBm) {
		if (dBm < MIN_DBM) {
			return 0;
		} else if (dBm > MAX_DBM) {
			return 100;
		} else {
			int i = 0;
			for (double j = i * 0.6; j < dBm - MIN_DBM; j = i * 0.6) {
				i++;
			}
			return i;
		}
	}
}
