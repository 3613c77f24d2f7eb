/*
 * Builds the spoken settings menu and sends each selection to the page, activity or system prompt
 * that handles it. populateElements fills the list with one RayElement per option, each tagged
 * with a RaySpeechItem constant, and onSelect matches the selected element's first speech item
 * against those same constants to choose a handler. Most switch-like options push an OnOffPage
 * whose confirm and cancel callbacks write "1" or "0" under a RaySettings key. The Wi-Fi option
 * spans threads: it shows a loader, prepares a scan on a worker thread, and pushes a WifiListPage
 * of deduplicated results when the scan broadcast arrives. mContext is captured in onLoadRayPage
 * and read by populateElements and most handlers.
 */
package com.ray.manager.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.util.Log;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.manager.R;
import com.ray.manager.ble.Navigation;
import com.ray.manager.communication.contacts.RaySimContactsSyncActivity;
import com.ray.manager.communication.emergency.EmergencySetContactsActivity;
import com.ray.manager.inapppurchase.RayInAppPurchasesAccessActivity;
import com.ray.manager.settings.extendedsettings.RayExtendedSettingsActivity;
import com.ray.manager.settings.wifi.RayWifiByStrengthComparator;
import com.ray.manager.settings.wifi.WifiListPage;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RayManager;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RaySettingsPage extends RayListPage 
{
	/**
	 * Bundle key under which the three language handlers pass one of the LANGUAGE_TYPE_* values to
	 * RayLangPage.
	 */
	protected static final String LANGUAGE_TYPE = "language_type";
	protected static final int LANGUAGE_TYPE_SYSTEM = 0;
	protected static final int LANGUAGE_TYPE_KEYBOARD = 1;
	protected static final int LANGUAGE_TYPE_KEYBOARD_ALT = 2;

	protected static final int REQUEST_ACCESSIBILITY_MODE = 2;
	protected static final int REQUEST_SPEECH_SPEED = 3;
	protected static final int REQUEST_SPEECH_RECOGNISER = 4;
	protected static final int REQUEST_RAY_KEYBOARD = 5;
	protected static final int REQUEST_RAY_PHONE = 6;

	/**
	 * Each speech item below both labels a menu entry and identifies it in onSelect, so an option
	 * needs an entry in populateElements and a matching branch in onSelect.
	 */
	protected static final RaySpeechItem CONFIG_SYSTEM_LANGUAGE = RaySpeechToken.Settings.SYSTEM_LANGUAGE;
	protected static final RaySpeechItem CONFIG_KEYBOARD_LANGUAGE = RaySpeechToken.Settings.KEYBOARD_LANGUAGE;
	protected static final RaySpeechItem CONFIG_KEYBOARD_ALT_LANGUAGE = RaySpeechToken.Settings.KEYBOARD_ALTERNATE_LANGUAGE;
	protected static final RaySpeechItem CONFIG_PANIC = RaySpeechToken.Apps.PANIC;
	protected static final RaySpeechItem CONFIG_WIFI = RaySpeechToken.Wifi.WI_FI;
	protected static final RaySpeechItem CONFIG_FLIGHT_MODE = RaySpeechToken.Status.FLIGHT_MODE;
	protected static final RaySpeechItem CONFIG_ACCESSIBILITY_MODE = RaySpeechToken.Settings.ACCESSIBILITY_MODE;
	protected static final RaySpeechItem SYNC_SIM_CONTACTS = RaySpeechToken.Telephony.SYNC_SIM_CONTACTS;
	protected static final RaySpeechItem SPEECH_SPEED = RaySpeechToken.Settings.SPEECH_SPEED;
	protected static final RaySpeechItem TOGGLE_SPEECH_RECOGNISER = RaySpeechToken.Settings.TOGGLE_SPEECH_RECOGNISER;
	protected static final RaySpeechItem CONFIG_RAY_KEYBOARD = RaySpeechToken.Settings.RAY_KEYBOARD;
	/**
	 * Bundle key for the ScanResult array that scanComplete hands to WifiListPage.
	 */
	public static final String EXTRAS_WIFI_LIST = "extras_wifi_list";
	protected static final RaySpeechItem EXTENDED_SETTINGS = RaySpeechToken.Settings.EXTENDED_SETTINGS;
	protected static final RaySpeechItem CONFIG_RAY_PHONE = RaySpeechToken.Settings.RAY_PHONE;
	protected static final RaySpeechItem CONFIG_UI_COLOR = RaySpeechToken.Settings.CONFIG_UI_COLOR;
	protected static final RaySpeechItem CONFIG_TEXT_SIZE = RaySpeechToken.Settings.CONFIG_TEXT_SIZE;
	protected static final RaySpeechItem WEATHER = RaySpeechToken.Apps.WEATHER;
	protected static final RaySpeechItem CONFIG_TTS_PUNCTUATION = RaySpeechToken.Settings.CONFIG_TTS_PUNCTUATION;
	protected static final RaySpeechItem GOTO_PAYMENT = RaySpeechToken.Settings.GOTO_PAYMENT;
	protected static final RaySpeechItem CONFIG_LIBRARY_DELAY = RaySpeechToken.Settings.CONFIG_LIBRARY_DELAY;
	protected static final RaySpeechItem CONFIG_SCREEN_TOUCH_OFF = RaySpeechToken.Settings.CONFIG_SCREEN_TOUCH_OFF;
	protected static final RaySpeechItem BLE_CONTROL = RaySpeechToken.Settings.BLE_CONTROL;
	
	
	/**
	 * Assigned in configWifi, then read by fillWifiData on the worker thread and by scanComplete
	 * from the broadcast callback.
	 */
	protected WifiManager mWifiManager;   
	private static final int REQUEST_CODE_SET_DEFAULT_DIALER = 997;
	/**
	 * Host activity captured in onLoadRayPage; configWifi and scanComplete cast it to Activity to
	 * reach runOnUiThread.
	 */
	private Context mContext;	

	/**
	 * Entries are listed in the order they are added, and three are conditional: screen-touch-off
	 * only when SoltaLin.isBlockingScreenSupported() is true, SIM contact sync only when
	 * SoltaLin.getRayLocale() is not null, and extended settings only when the "extended_settings"
	 * field is exactly "1".
	 */
	@Override
	public void populateElements() 
	{
		List<RayElement> elements = new ArrayList<RayElement>();
		elements.add(new RayElement(mSoltaLin.getText(CONFIG_WIFI), CONFIG_WIFI));
		elements.add(new RayElement(mSoltaLin.getText(CONFIG_SYSTEM_LANGUAGE), CONFIG_SYSTEM_LANGUAGE));
		elements.add(new RayElement(mSoltaLin.getText(CONFIG_KEYBOARD_LANGUAGE), CONFIG_KEYBOARD_LANGUAGE));
		elements.add(new RayElement(mSoltaLin.getText(CONFIG_KEYBOARD_ALT_LANGUAGE), CONFIG_KEYBOARD_ALT_LANGUAGE));
		elements.add(new RayElement(mSoltaLin.getText(CONFIG_PANIC), CONFIG_PANIC));
		elements.add(new RayElement(mSoltaLin.getText(CONFIG_ACCESSIBILITY_MODE), CONFIG_ACCESSIBILITY_MODE));
		elements.add(new RayElement(mSoltaLin.getText(SPEECH_SPEED), SPEECH_SPEED));
		elements.add(new RayElement(mSoltaLin.getText(TOGGLE_SPEECH_RECOGNISER), TOGGLE_SPEECH_RECOGNISER));
		elements.add(new RayElement(mSoltaLin.getText(CONFIG_RAY_KEYBOARD), CONFIG_RAY_KEYBOARD));
		elements.add(new RayElement(mSoltaLin.getText(CONFIG_RAY_PHONE), CONFIG_RAY_PHONE));
		elements.add(new RayElement(mSoltaLin.getText(CONFIG_UI_COLOR), CONFIG_UI_COLOR));
		elements.add(new RayElement(mSoltaLin.getText(CONFIG_TEXT_SIZE), CONFIG_TEXT_SIZE));
		elements.add(new RayElement(mSoltaLin.getText(WEATHER), WEATHER));
		elements.add(new RayElement(mSoltaLin.getText(CONFIG_TTS_PUNCTUATION), CONFIG_TTS_PUNCTUATION));
		elements.add(new RayElement(mSoltaLin.getText(CONFIG_LIBRARY_DELAY), CONFIG_LIBRARY_DELAY));
		if (SoltaLin.isBlockingScreenSupported())
		{
			elements.add(new RayElement(mSoltaLin.getText(CONFIG_SCREEN_TOUCH_OFF), CONFIG_SCREEN_TOUCH_OFF));
		}
		elements.add(new RayElement(mSoltaLin.getText(GOTO_PAYMENT), GOTO_PAYMENT));
		if (SoltaLin.getRayLocale() != null)
		{
			elements.add(new RayElement(mSoltaLin.getText(SYNC_SIM_CONTACTS), SYNC_SIM_CONTACTS));
		}
		
		
		
		// The null check comes first, so an absent field hides the entry instead of throwing; any
		// value other than "1", such as "0" or "true", also hides it.
		String extendedSettings = RayManager.getField(mContext, "extended_settings");
		if ((extendedSettings != null) && extendedSettings.equals("1"))
		{
			elements.add(new RayElement(mSoltaLin.getText(EXTENDED_SETTINGS), EXTENDED_SETTINGS));
		}
		elements.add(new RayElement(mSoltaLin.getText(BLE_CONTROL), BLE_CONTROL));
		

		// setElements takes an array, so the list is copied across in the same order.
		RayElement[] rayElements = new RayElement[elements.size()];
		for (int i = 0; i < elements.size(); i++) {
			rayElements[i] = elements.get(i);
		}

		setElements(rayElements);
		
	}

	/**
	 * Dispatches on the first speech item of the current element, so every element must carry its
	 * tag at index 0; an item matching no branch does nothing. Any exception from the lookup or
	 * from a handler is printed and swallowed, leaving the user on this list.
	 */
	@Override
	public void onSelect() 
	{
		try {
			// An empty speech array throws here, and the catch below absorbs it like any other
			// failure.
			RaySpeechItem element = getCurrentElement().getSpeechElements()[0];
			
			if (element != null) {
			  if (element.equals(CONFIG_SYSTEM_LANGUAGE)) {
				setSystemLanguage();
			  } else if (element.equals(CONFIG_KEYBOARD_LANGUAGE)) {
				setKeyboardLanguage();
			  } else if (element.equals(CONFIG_KEYBOARD_ALT_LANGUAGE)) {
				setAltKeyboardLanguage();
			  } else if (element.equals(CONFIG_PANIC)) {
				configPanic();
			  } else if (element.equals(CONFIG_WIFI)) {
				configWifi();
			  } else if (element.equals(CONFIG_ACCESSIBILITY_MODE)) {
					configAccessibilityMode();
			  } else if (element.equals(SYNC_SIM_CONTACTS)) {
				  syncSimContacts();
			  } else if (element.equals(SPEECH_SPEED)) {
				  speedSpeechSelect();
			  } else if (element.equals(TOGGLE_SPEECH_RECOGNISER)) {
				  configSpeechRecogniser();
			  } else if (element.equals(CONFIG_RAY_KEYBOARD)) {
				  configRayKeyboard();
			  } else if (element.equals(CONFIG_RAY_PHONE)) {
				  configRayPhone();
			  } else if (element.equals(EXTENDED_SETTINGS)) {
				  startExtendedSettings();
			  } else if (element.equals(CONFIG_UI_COLOR)) {
				  startColorSettings();
			  } else if (element.equals(CONFIG_TEXT_SIZE)) {
				  startTextSize();
			  } else if (element.equals(WEATHER)) {
				  configWeather();
			  } else if (element.equals(CONFIG_TTS_PUNCTUATION)) {
				  setTTSPunctuation();
			  } else if (element.equals(GOTO_PAYMENT)) {
				  gotoPayment();
			  } else if (element.equals(CONFIG_LIBRARY_DELAY)) {
				  setLibraryDelay();
			  } else 
				  	if (element.equals(CONFIG_SCREEN_TOUCH_OFF)) {
				  setScreenTouch();
			  } else if (element.equals(BLE_CONTROL)) {
				  toggleBle();
			  }

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	
	
	/**
	 * Refreshes the battery reading before asking, whatever the answer; confirming starts the
	 * Navigation scan service and cancelling stops it, so each answer sets a state rather than
	 * flipping the current one.
	 */
	private void toggleBle() 
	{
		Navigation.updateBattery(getDalviRix());
		BleConfirmPage confirmPage = new BleConfirmPage();
		confirmPage.setOnConfirmResultListener(new OnConfirmResultListener() 
		{
			@Override
			public void confirm() 
			{
				Navigation.startScanService(getDalviRix());
			}
			
			@Override
			public void cancel() 
			{
				Navigation.stopScanService(getDalviRix());
			}
		});
		
		getDalviRix().pushRayPage(confirmPage);
	}




	@Override
	protected RaySpeechItem getPageName() 
	{
		return RaySpeechToken.Settings.SETTINGS_LIST;
	}

	/**
	 * Stores the host as mContext, which populateElements and the handlers read, so they depend on
	 * this having run first.
	 */
	@Override
	public void onLoadRayPage() 
	{
		mContext = getDalviRix();
		setRayPageIcon(R.drawable.ic_settings);
	}
	
	private void startColorSettings() 
	{
		getDalviRix().pushRayPage(new ThemeSelectPage());
	}
	
	private void startMenuStyle() 
	{
		MenuSettingsPage trakPage = new MenuSettingsPage();
		getDalviRix().pushRayPage(trakPage);
	}

	private void startTextSize() 
	{
		TextSizeSettingsPage trakPage = new TextSizeSettingsPage();
		getDalviRix().pushRayPage(trakPage);
	}

	private void startScrollType() 
	{
		getDalviRix().pushRayPage(new ScrollTypeSettingsPage());
	}

	/**
	 * Opens a separate activity instead of pushing a page on the host like most options here.
	 */
	private void startExtendedSettings() 
	{
		Intent intent = new Intent(mContext, RayExtendedSettingsActivity.class);
		startActivity(intent);
	}

	/**
	 * Confirm stores "1" and cancel stores "0" under "ray_keyboard", with false as the final
	 * argument, as in the other on/off options; the server sync services pass true instead.
	 */
	private void configRayKeyboard() 
	{			
        OnOffPage confirmPage = new OnOffPage();
        confirmPage.setDialogTitle(new RaySpeechToken("ray_keyboard"));
  		confirmPage.setOnConfirmResultListener(new OnConfirmResultListener() 
        {
    		@Override
    		public void confirm() 
    		{
    			RaySettings.setSetting(mContext, "ray_keyboard", "1", false);
    		}

    		@Override
    		public void cancel() 
    		{
    			RaySettings.setSetting(mContext, "ray_keyboard", "0", false);
    		}
        });
        getDalviRix().pushRayPage(confirmPage);
	}
	
	/**
	 * Only confirm acts, by asking the system to make this app the default dialer; cancel stores
	 * nothing and changes nothing.
	 */
	private void configRayPhone() 
	{			

        OnOffPage confirmPage = new OnOffPage();
        confirmPage.setDialogTitle(new RaySpeechToken("ray_phone"));
		confirmPage.setOnConfirmResultListener(new OnConfirmResultListener() 
        {
    		@Override
    		public void confirm() 
    		{
    			checkDefaultDialer();
    		}

    		@Override
    		public void cancel() 
    		{
    		}
        });
        getDalviRix().pushRayPage(confirmPage);
	}


	/**
	 * Returns below API 23 (M), where getDefaultDialerPackage and ACTION_CHANGE_DEFAULT_DIALER are
	 * not available, and also when this package already is the default dialer. Otherwise it starts
	 * the dialer-change prompt and then the SMS default-app prompt, both naming this package;
	 * because the SMS prompt sits behind the dialer check, it is skipped whenever the app already
	 * is the default dialer.
	 */
	private void checkDefaultDialer() 
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			return;
		}
		TelecomManager telecom =(TelecomManager)getDalviRix().getSystemService(Context.TELECOM_SERVICE);
		if (getDalviRix().getPackageName().equals(telecom.getDefaultDialerPackage()))
		{
			return;
		}
		Intent intent =new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
		intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,getDalviRix().getPackageName());
		getDalviRix().startActivity(intent);
	    Intent intentSms = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
	    intentSms.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, getDalviRix().getPackageName());
		getDalviRix().startActivity(intentSms);

	}

	/**
	 * Stores "accessibility_mode" as "1" on confirm and "0" on cancel.
	 */
	private void configAccessibilityMode() 
	{
        OnOffPage confirmPage = new OnOffPage();
        confirmPage.setDialogTitle(new RaySpeechToken("manage_accessibility_mode"));
		confirmPage.setOnConfirmResultListener(new OnConfirmResultListener() 
        {
    		@Override
    		public void confirm() 
    		{
    			RaySettings.setSetting(mContext, "accessibility_mode", "1", false);
    		}

    		@Override
    		public void cancel() 
    		{
    			RaySettings.setSetting(mContext, "accessibility_mode", "0", false);
    		}
        });
        getDalviRix().pushRayPage(confirmPage);
	}

	/**
	 * Stores "speech_recogniser" as "1" on confirm and "0" on cancel.
	 */
	private void configSpeechRecogniser() 
	{
        OnOffPage confirmPage = new OnOffPage();
        confirmPage.setDialogTitle(new RaySpeechToken("manage_speech_recogniser"));
		confirmPage.setOnConfirmResultListener(new OnConfirmResultListener()
        {
    		@Override
    		public void confirm() 
    		{
    			RaySettings.setSetting(mContext, "speech_recogniser", "1", false);
    		}

    		@Override
    		public void cancel() 
    		{
    			RaySettings.setSetting(mContext, "speech_recogniser", "0", false);
    		}
        });
        getDalviRix().pushRayPage(confirmPage);
	}

	/**
	 * Passes LANGUAGE_TYPE_SYSTEM (0) so RayLangPage knows which language it edits; invalidateData
	 * runs straight after the push, before any language has been picked.
	 */
	private void setSystemLanguage() 
	{
		Bundle bundle = new Bundle();
		bundle.putInt(LANGUAGE_TYPE, LANGUAGE_TYPE_SYSTEM);
		RayLangPage langPage = new RayLangPage();
		langPage.setArguments(bundle);
		getDalviRix().pushRayPage(langPage);
		invalidateData();
	}

	/**
	 * Same steps as setSystemLanguage with LANGUAGE_TYPE_KEYBOARD (1).
	 */
	private void setKeyboardLanguage()
	{
		Bundle bundle = new Bundle();
		bundle.putInt(LANGUAGE_TYPE, LANGUAGE_TYPE_KEYBOARD);
		RayLangPage langPage = new RayLangPage();
		langPage.setArguments(bundle);
		getDalviRix().pushRayPage(langPage);
		invalidateData();
	}

	/**
	 * Same steps as setSystemLanguage with LANGUAGE_TYPE_KEYBOARD_ALT (2).
	 */
	private void setAltKeyboardLanguage()
	{
		Bundle bundle = new Bundle();
		bundle.putInt(LANGUAGE_TYPE, LANGUAGE_TYPE_KEYBOARD_ALT);
		RayLangPage langPage = new RayLangPage();
		langPage.setArguments(bundle);
		getDalviRix().pushRayPage(langPage);
		invalidateData();
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is added here, as in syncSimContacts and gotoPayment, but not in
	 * startExtendedSettings.
	 */
	private void configPanic()
	{
		Intent panicConfig = new Intent(getDalviRix(), EmergencySetContactsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(panicConfig);
	}

	/**
	 * Turns Wi-Fi on when it is off, posts the loader to the UI thread, then runs fillWifiData on
	 * a new thread so the network query and scan setup stay off the calling thread; the loader is
	 * hidden only later, in scanComplete.
	 */
	private void configWifi()
	{
		// Fetched on each selection and kept in the field because the worker thread and the
		// broadcast callback both use it.
		mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		if (!mWifiManager.isWifiEnabled())
		{
			mWifiManager.setWifiEnabled(true);
		}
		
		((Activity)mContext).runOnUiThread(new Runnable()
		{

			@Override
			public void run() {
				startLoader();
			}
			
		});
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run() {
				fillWifiData();
			}
		});
		thread.start();
	}
	
	/**
	 * Logs each saved network as id, SSID, BSSID and priority, then registers a receiver for
	 * SCAN_RESULTS_AVAILABLE_ACTION and starts a scan. The receiver unregisters itself after
	 * handling its first broadcast, so each call builds one list page.
	 */
	private void fillWifiData() {
		List<WifiConfiguration> configuredList = mWifiManager.getConfiguredNetworks();
		String configuredStr = "Configured Wifi:\n";
		// getConfiguredNetworks can return null, in which case only the header line is logged.
		if (configuredList != null){
	        for (WifiConfiguration configuredNetwork : configuredList) {
	        	configuredStr += configuredNetwork.networkId + ", " + configuredNetwork.SSID + ", " + configuredNetwork.BSSID + ", " + configuredNetwork.priority + "\n";
	         }
		}
		Log.d("ray_wifi_info", configuredStr);

		// The receiver is registered before startScan, so a quick results broadcast is not lost.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        mContext.registerReceiver(new BroadcastReceiver() {
          @Override
          public void onReceive(Context c, Intent intent) {
        	  scanComplete();
              mContext.unregisterReceiver(this);
          }
        }, intentFilter);
		mWifiManager.startScan(); 
	}
				
	/**
	 * Sorts the results with RayWifiByStrengthComparator, keeps the first result for each SSID,
	 * hides the loader and pushes a WifiListPage with the kept results. Sorting happens before
	 * deduplication, so the entry kept for an SSID is whichever the comparator places first; two
	 * access points both named "Home" yield a single list entry. A null result list still pushes
	 * the page, with an empty array.
	 */
	private void scanComplete() 
	{
		List<ScanResult> wifiScanResults = mWifiManager.getScanResults();
        List<ScanResult> scanResults = new ArrayList<ScanResult>();

		if (wifiScanResults != null){
	        // Sort by signal strength
	        Collections.sort(wifiScanResults, new RayWifiByStrengthComparator());

			// Tracks the SSIDs already kept, in step with scanResults; contains is a linear
			// search, so this pass grows quadratically with the number of results.
			List<String> wifiNames = new ArrayList<String>();
			for (ScanResult result : wifiScanResults){
				// Filter out duplicate networks
				if (!wifiNames.contains(result.SSID)){
					wifiNames.add(result.SSID);
					scanResults.add(result);
				}
			}
		}
			
		String scanStr = "Wifi Scan Result:\n";

		Log.d("ray_wifi_scan", scanStr);

		((Activity)mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				stopLoader();
			}
		});

		WifiListPage page = new WifiListPage();
		Bundle arguments = new Bundle();
		arguments.putParcelableArray(EXTRAS_WIFI_LIST, scanResults.toArray(new ScanResult[scanResults.size()]));
		page.setArguments(arguments);
		// Runs inside onReceive, which Android calls on the main thread for a receiver registered
		// without a handler.
		getDalviRix().pushRayPage(page);
	}

	private void speedSpeechSelect() 
	{
		SpeedListPage page = new SpeedListPage();
		getDalviRix().pushRayPage(page);
	}
	
	/**
	 * Opens the SIM contact sync activity as a new task; the menu entry exists only when a Ray
	 * locale is set.
	 */
	private void syncSimContacts() 
	{
		Intent intent = new Intent(getDalviRix(), RaySimContactsSyncActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private void configWeather() 
	{
		getDalviRix().pushRayPage(new RayWeatherSettingsPage());
	}

	
	/**
	 * Stores "tts_punctuation" as "1" on confirm and "0" on cancel.
	 */
	private void setTTSPunctuation() 
	{
	    OnOffPage confirmPage = new OnOffPage();
	    confirmPage.setDialogTitle(new RaySpeechToken("manage_tts_punctuation"));
		confirmPage.setOnConfirmResultListener(new OnConfirmResultListener() 
	    {
			@Override
			public void confirm() 
			{
				RaySettings.setSetting(mContext, "tts_punctuation", "1", false);
			}

			@Override
			public void cancel() 
			{
				RaySettings.setSetting(mContext, "tts_punctuation", "0", false);
			}
	    });
	    getDalviRix().pushRayPage(confirmPage);
	}

	/**
	 * setFlags replaces all flags where configPanic uses addFlags; on a fresh intent both leave
	 * only FLAG_ACTIVITY_NEW_TASK set.
	 */
	private void gotoPayment() 
	{
		Intent intent = new Intent(getDalviRix(), RayInAppPurchasesAccessActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Uses the speech item itself as the dialog title rather than a string token, and stores
	 * "ray_library_delay" as "1" or "0".
	 */
	private void setLibraryDelay() 
	{
	    OnOffPage confirmPage = new OnOffPage();
	    confirmPage.setDialogTitle(RaySpeechToken.Settings.CONFIG_LIBRARY_DELAY);
		confirmPage.setOnConfirmResultListener(new OnConfirmResultListener() 
	    {
			@Override
			public void confirm() 
			{
				RaySettings.setSetting(mContext, "ray_library_delay", "1", false);
			}

			@Override
			public void cancel() 
			{
				RaySettings.setSetting(mContext, "ray_library_delay", "0", false);
			}
	    });
	    getDalviRix().pushRayPage(confirmPage);
	}
	
	/**
	 * Stores "screen_touch_off" as "1" or "0"; the println calls write the stored value to
	 * standard output once before the page is pushed and again after each choice.
	 */
	private void setScreenTouch() 
	{
	    OnOffPage confirmPage = new OnOffPage();
	    confirmPage.setDialogTitle(RaySpeechToken.Settings.CONFIG_SCREEN_TOUCH_OFF);
		confirmPage.setOnConfirmResultListener(new OnConfirmResultListener() 
	    {
			@Override
			public void confirm() 
			{
				RaySettings.setSetting(mContext, "screen_touch_off", "1", false);
				System.out.println("A=" + RaySettings.getSetting(mContext, "screen_touch_off"));
				System.out.println("A1=" + RaySettings.getBooleanSetting(mContext, "screen_touch_off"));
			}

			@Override
			public void cancel() 
			{
				RaySettings.setSetting(mContext, "screen_touch_off", "0", false);
				System.out.println("B=" + RaySettings.getSetting(mContext, "screen_touch_off"));
			}
	    });
		System.out.println("C=" + RaySettings.getSetting(mContext, "screen_touch_off"));
	    getDalviRix().pushRayPage(confirmPage);
	}

}
