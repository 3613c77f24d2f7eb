package com.ray.manager.information;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayWaitPage;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Wait page that builds the same spoken network report and hands it over as the speech played when
 * the wait finishes.
 */
public class RayInternetStatusPage extends RayWaitPage{

	SignalStrengthListener mSignalListener = null;
	
	static final int MIN_DBM = -95;
	static final int MAX_DBM = -35;
	ArrayList<RaySpeechItem> speechArray;

	@Override
	public void onLoadRayPage() {
		registerListeners();
		// testInternetStatus appends here without a null check, so the list must be created on
		// load, before doWaitAction runs.
		speechArray = new ArrayList<RaySpeechItem>();
		setRayPageIcon(R.drawable.ic_wait);
	}

	@Override
	public void onDestroy() {
		if (mSignalListener != null)
			((TelephonyManager)getDalviRix().getSystemService(Context.TELEPHONY_SERVICE)).listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	

	@Override
	protected ControlOverlay getController() {
		return null;
	}
	
	/**
	 * Items are appended in spoken order: flight mode, Wi-Fi or mobile details, then internet. An
	 * exception escaping the inner steps replaces everything with GENERAL_ERROR.
	 * setSpeechForFinish is always called before finishWait.
	 */
	private void testInternetStatus() {
		try {
			/** If airplane mode is on,
			 * Communications elements are turned off */
			ContentResolver cr = getDalviRix().getContentResolver();
			boolean isFlightModeOn = false;
			isFlightModeOn = (Settings.System.getInt(cr, Settings.System.AIRPLANE_MODE_ON, 0) == 1 ? true : false);
			if (isFlightModeOn) {
				speechArray.add(RaySpeechToken.Status.FLIGHT_MODE_ON);
			}
			
			// Get mobile service level
			int mobileLevel = getMobileSignal();
			
			// Get mobile service level as percentage
			RaySpeechItem mobileLevelDesc = getMobileStrengthAsPrecentage(mobileLevel);
			/** If Wifi connection isn't established,
			 * Mobile Communications status needs to be checked */
			int wifiStatus = mSoltaLin.getWifiStatus();
			
			ScanResult wifiInfo = null;
			// Status 0: connected, 1: connecting
			if ((wifiStatus == 0) || (wifiStatus == 1))
				speechArray.add(RaySpeechToken.Wifi.WI_FI);
			else {
				speechArray.add(RaySpeechToken.Status.MOBILE_NETWORK);
				String mobileType = getMobileType();
				if (mobileType != null) {
					
					/** Space out the network type name */
					mobileType = SoltaLin.insertSpaces(mobileType);
				}
				else
					mobileType = "";
				/** Speech mobile status */
				int mobileStatus = mSoltaLin.getMobileStatus();
				{
					if (mobileStatus == 0) {
						speechArray.add(RaySpeechToken.Status.CONNECTED);
						speechArray.add(new RaySpeechTTS(mobileType));
						speechArray.add(mobileLevelDesc);
					}
					else if (mobileStatus == 1) {
						speechArray.add(RaySpeechToken.Status.CONNECTING);
						speechArray.add(new RaySpeechTTS(mobileType));
						speechArray.add(mobileLevelDesc);
					}
					else {
						speechArray.add(RaySpeechToken.Status.DISCONNECTED);
						speechArray.add(mobileLevelDesc);
					}
					
				}
			}
			
			if ((wifiStatus == 0) || (wifiStatus == 1)) {
				/** More Wifi details needs to be check */
				/** Get Wifi strength */
				try {
					// A failure here loses only the name and strength; the connected or connecting
					// status is still spoken.
					wifiInfo = getConnectedWifi();
				} catch (Exception e) {
				}
				int wifiStrength = MIN_DBM;
				String wifiName = "";
				if (null != wifiInfo) {
					wifiStrength = wifiInfo.level;
					wifiName = wifiInfo.SSID;
				}
				RaySpeechItem wifiLevel = getSignalOfPrecentage(getDBMasPrecentage(wifiStrength));
				if (wifiStatus == 0) {
					speechArray.add(RaySpeechToken.Status.CONNECTED);
				}
				else if (wifiStatus == 1) {
					speechArray.add(RaySpeechToken.Status.CONNECTING);
				}
				speechArray.add(new RaySpeechTTS(wifiName));
				speechArray.add(wifiLevel);
				/**
				 * When Wi-Fi is used,
				 * the mobile service level is reported as well
				 * */
				speechArray.add(RaySpeechToken.Status.MOBILE_SERVICE);
				speechArray.add(mobileLevelDesc);
			}
			
			// internet status
			speechArray.add(RaySpeechToken.Status.INTERNET);
			// The measured time includes the connectivity lookup, the connect and the wait for the
			// response code.
			long start = System.currentTimeMillis();
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) getDalviRix().getApplicationContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// With no active network no request is made, and the result is reported as
				// disconnected.
				if (null != connectivityManager && null != connectivityManager.getActiveNetworkInfo()) {
					if (connectivityManager.getActiveNetworkInfo().isConnected()) {
						HttpURLConnection connection = (HttpURLConnection) (new URL(getCheckUrl(getDalviRix()))
								.openConnection());
						try {
						connection.setRequestProperty("User-Agent", "Android Application:");
						connection.setRequestProperty("Connection", "close");
						// These bound connection setup and the wait for the response.
						connection.setConnectTimeout(5000); // 5 seconds
						connection.setReadTimeout(5000); // 5 seconds
						connection.connect();
						if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
						{
							long end = System.currentTimeMillis();
							speechArray.add(RaySpeechToken.Status.CONNECTED);
							speechArray.add(new RaySpeechNumber(end-start));
							speechArray.add(RaySpeechToken.UI.MILLISECONDS);
						}
						else
							speechArray.add(RaySpeechToken.Status.DISCONNECTED);
						} finally {
							connection.disconnect();
						}
					} else
						speechArray.add(RaySpeechToken.Status.DISCONNECTED);
				}else
					speechArray.add(RaySpeechToken.Status.DISCONNECTED);
			} catch (Exception e) {
				speechArray.add(RaySpeechToken.Status.DISCONNECTED);
			}
			setSpeechForFinish(speechArray);
		} catch (Exception e) {
			e.printStackTrace();
			speechArray = new ArrayList<RaySpeechItem>();
			speechArray.add(RaySpeechToken.Status.GENERAL_ERROR);
			setSpeechForFinish(speechArray);
		}

		// Runs on both the success and the error path, after the speech has been set.
		finishWait();
	}
	
	/**
	 * Registers the mobile signal strength listener
	 */
	private void registerListeners() {
		// The guard means repeated loads register a single listener per instance.
		if(mSignalListener == null){
			mSignalListener = new SignalStrengthListener();
			((TelephonyManager)getDalviRix().getSystemService(Context.TELEPHONY_SERVICE)).listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}
	
	/**
	 * Get current connected wifi.
	 * @return Current connected Wi-Fi, or null if it is not in the scan results
	 */
	private ScanResult getConnectedWifi() {
		Log.i("RST", "getConnectedWifi()");
		WifiManager wifiManager = (WifiManager) getDalviRix().getSystemService(Context.WIFI_SERVICE);
		WifiInfo currentInfo = wifiManager.getConnectionInfo();
		List<ScanResult> wifis = wifiManager.getScanResults();
		ScanResult connectedWifiInfo = null;
		String wifiName = null;
		// The first matching scan result wins. An empty list gives null.
		for (int i = 0; i < wifis.size(); i++) {
			connectedWifiInfo = wifis.get(i);
			wifiName = connectedWifiInfo.SSID;
			
			// getSSID may return the name in double quotes while ScanResult.SSID is bare, so both
			// forms are compared.
			if (wifiName.equals(currentInfo.getSSID()) ||
					("\"" + wifiName + "\"").equals(currentInfo.getSSID()))
				return connectedWifiInfo;
		}
		return null;
	}
	
	/**
	 * Get wifi signal percentage,
	 * And convert it to a speech item
	 * @param level wifi signal level as percentage
	 * @return Wifi signal level as speech item
	 */
	private RaySpeechItem getSignalOfPrecentage(int level) {
		RaySpeechToken levelDesc = RaySpeechToken.Status.SIGNAL_STRENGTH_0;
		// Bands are 0 or less, 1-19, 20-39, 40-59, 60-79, and 80 and up.
		if (level <= 0)
			levelDesc = RaySpeechToken.Status.SIGNAL_STRENGTH_0;
		else if (level < 20)
			levelDesc = RaySpeechToken.Status.SIGNAL_STRENGTH_1;
		else if (level < 40)
			levelDesc = RaySpeechToken.Status.SIGNAL_STRENGTH_2;
		else if (level < 60)
			levelDesc = RaySpeechToken.Status.SIGNAL_STRENGTH_3;
		else if (level < 80)
			levelDesc = RaySpeechToken.Status.SIGNAL_STRENGTH_4;
		else
			levelDesc = RaySpeechToken.Status.SIGNAL_STRENGTH_5;
			
		return levelDesc;
	}
	/** 
	 * Get mobile signal level as speech item
	 */
	private RaySpeechItem getMobileStrengthAsPrecentage(int level) 
	{
		RaySpeechItem mobileLevelDesc = RaySpeechToken.Status.SIGNAL_STRENGTH_0;
		// 0 and 99 map to SIGNAL_STRENGTH_0. Otherwise 12 and up gives 5, 8-11 gives 4, 5-7 gives
		// 2, and below 5 gives 1.
		if ((level != 0) && (level != 99)) {
			if (level >= 12)
				mobileLevelDesc = RaySpeechToken.Status.SIGNAL_STRENGTH_5;
			else if (level >= 8)
				mobileLevelDesc = RaySpeechToken.Status.SIGNAL_STRENGTH_4;
			else if (level >= 5)
				mobileLevelDesc = RaySpeechToken.Status.SIGNAL_STRENGTH_2;
			else if (level < 5)
				mobileLevelDesc = RaySpeechToken.Status.SIGNAL_STRENGTH_1;
		}
		return mobileLevelDesc;
	}


	/**
	 * Get mobile service level, as amplitude
	 * @return Mobile service signal level
	 */
	private int getMobileSignal() {
		Log.i("RST", "getMobileSignal()");
		// Stays -1 if no listener was registered.
		int mobileLevel = -1;
		if(mSignalListener != null)
			mobileLevel = mSignalListener.getStrengthAmplitude();
		return mobileLevel;
	}
	
	/**
	 * Returns the subtype name of the mobile network
	 * @return Mobile network subtype name, or null if there is no mobile network
	 */
	private String getMobileType() {
		Log.i("RST","getMobileStatus()");
		String providerName = null; 
		ConnectivityManager connectivityManager = (ConnectivityManager)getDalviRix().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null)
			providerName = mobile.getSubtypeName();
		return providerName;
	}
	

	/**
	 * This function receives DBM scale,
	 * and returns its equivalent in percentage
	 */
	private static int getDBMasPrecentage(int value){
		// Each percent is 0.6 dB of the 60 dB span, rounded up. For example, -70 dBm is 25 dB
		// above MIN_DBM and first reached at step 42 (25.2). Below -95 gives 0 and above -35 gives
		// 100.
		int percentage = 0;
		if(value<MIN_DBM)
			percentage = 0;
		else if(value>MAX_DBM)
			percentage = 100;
		else{
			double currentValue = 0;
			int currentPercentage = 0;
			while(currentValue<value-MIN_DBM){
				currentPercentage++;
				currentValue = currentPercentage *0.6;
			}
			percentage = currentPercentage;
		}
		return percentage;
	}


	@Override
	public void doWaitAction() {
		// Runs the whole check, including the blocking HTTP request, within the wait action.
		testInternetStatus();
	}

	

	/**
	 * RaySettings field that may hold another address for the internet check (any answer 200
	 * counts as connected). Without it, http://www.google.com is asked.
	 */
	public static final String INTERNET_CHECK_URL_FIELD = "internet_check_url";

	static String getCheckUrl(Context context) {
		String url = RaySettings.getSetting(context, INTERNET_CHECK_URL_FIELD);
		return (url == null || url.length() == 0) ? "http://www.google.com" : url;
	}
}
