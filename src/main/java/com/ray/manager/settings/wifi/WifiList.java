/*
 * Lists the Wi-Fi scan results passed in the launching intent as an activity, ordered by
 * RayWifiByStrengthComparator and capped at 20 entries. Each entry is spoken as its SSID plus a
 * signal band, and shown as "SSID(NN%)" with a leading "*" when the network is not open. Selecting
 * an ad hoc network closes the activity. A network already configured on the device opens
 * RayWifiManage. Any other network starts RayWifiConnectActivity, after a password is collected
 * from the keyboard activity if the network is secured. Every resume after the first rebuilds the
 * list from the same intent.
 */
package com.ray.manager.settings.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.dalvirix.RayListActivity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.Arrays;
import java.util.List;

public class WifiList extends RayListActivity {
	public static final String EXTRAS_WIFI_LIST = "extras_wifi_list";
	public static final String EXTRAS_SCAN_RESULT = "extras_scan_result";
	public static final String SET_PASSWORD_INTENT = "com.ray.KEYBOARD";
	public static final int REQUEST_PASSWORD = 1;
	/**
	 * Bounds for the percentage mapping: a level below MIN_DBM gives 0% and a level above MAX_DBM
	 * gives 100%.
	 */
	private static final int MAX_DBM = -35;
	private static final int MIN_DBM = -95;
	private static final int MAX_NUM_OF_WIFI_TO_DISPLAY = 20;
	private ScanResult[] mScanResults;
	private ScanResult mSelectedScanResult = null;
	/**
	 * False until the first onResume; createData clears it again after each rebuild.
	 */
	private boolean isRefresh = false;

	@Override
	protected void createData(Intent intent) {
		setKeepSortingAsIs(true);
		// The intent must carry EXTRAS_WIFI_LIST, because the array's length is read without a
		// null check.
		Parcelable[] eArray = intent.getParcelableArrayExtra(EXTRAS_WIFI_LIST);
		mScanResults = new ScanResult[eArray.length];
		// Sized to the number of items shown, at most MAX_NUM_OF_WIFI_TO_DISPLAY.
		RayNameItem[] nameItems = new RayNameItem[Math.min(eArray.length, MAX_NUM_OF_WIFI_TO_DISPLAY)];
		for (int i = 0; i < eArray.length; i++) {
			mScanResults[i] = (ScanResult) eArray[i];
		}
		// The whole array is sorted before the cap is applied, so the 20 entries shown are the
		// first 20 in comparator order.
		Arrays.sort(mScanResults, new RayWifiByStrengthComparator());

		// Entry i of nameItems describes mScanResults[i], which lets doItemSelection map the
		// selected index straight back to its ScanResult.
		for (int i = 0; i < mScanResults.length && i < MAX_NUM_OF_WIFI_TO_DISPLAY; i++) {
			int percentage = getDBMasPrecentage(mScanResults[i].level);
			RaySpeechToken token = RaySpeechToken.Status.SIGNAL_STRENGTH_0;
			// A 0% signal keeps SIGNAL_STRENGTH_0. Example: -60 dBm gives 59%, which falls in the
			// 40 to 59 band, SIGNAL_STRENGTH_3.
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
			if (!WifiUtils.isOpenNetwork(WifiUtils.getScanResultSecurity(mScanResults[i]))) {
				name = "*" + name;
			}
			nameItems[i] = new RayNameItem(name, speechItems);
		}

		setListItems(nameItems);
		isRefresh = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume only sets the flag; each later resume rebuilds the list from the same
		// launching intent.
		if (isRefresh) {
			Intent intent = getIntent();
			createData(intent);
		}
		isRefresh = true;
	}

	@Override
	public void doItemSelection() {
		int selected = getCurrentItem();
		ScanResult result = mScanResults[selected];
		// The selection is stored because password entry is asynchronous, and onActivityResult
		// connects using this stored value.
		if (result != null) {
			mSelectedScanResult = result;
		}

		if (WifiUtils.isAdHoc(result)) {
			// Adhoc wifi can not be conected to.
			finish();
			return;
		}

		if (isKnowWifi(result)) {
			// OPEN MANAGE MENU
			Intent intent = new Intent(this, RayWifiManage.class);
			intent.putExtra(EXTRAS_SCAN_RESULT, result);
			startActivity(intent);
		} else {
			if (WifiUtils.isOpenNetwork(WifiUtils.getScanResultSecurity(result))) {
				connect(mSelectedScanResult, null);
			} else {
				setPassword();
			}
		}
	}

	/**
	 * A network counts as known when any configured network's SSID equals the scan SSID, either as
	 * is or wrapped in double quotes, the form WifiConfiguration usually stores. A null
	 * configuration list gives false.
	 */
	private boolean isKnowWifi(ScanResult result) {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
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

	@Override
	protected RayNameItem getActivityName() {
		return new RayNameItem(RaySpeechToken.Wifi.WIFI_LIST);
	}

	/**
	 * Hands the network to RayWifiConnectActivity with action type 1; the password is null for
	 * open networks.
	 */
	private void connect(ScanResult scanResult, String password) {
		Intent intent = new Intent(this, RayWifiConnectActivity.class);
		intent.putExtra("extras_action_type", 1);
		intent.putExtra("sacn_result", scanResult);
		intent.putExtra("password", password);
		startActivity(intent);
	}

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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PASSWORD && resultCode == Activity.RESULT_OK) {
			String password = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
			connect(mSelectedScanResult, password);
		}
	}

	/**
	 * Maps the -95 to -35 dBm range onto 0 to 100 by counting 0.6 dB steps. The result is the
	 * smallest i with i*0.6 at least dBm+95. Example: -60 gives 35 dB, and 59*0.6 = 35.4 is the
	 * first step to reach it, so the result is 59.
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
