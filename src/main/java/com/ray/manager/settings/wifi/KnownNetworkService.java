/*
 * Runs a one-shot Wi-Fi scan and hands the first visible network from a fixed SSID-to-password
 * table to WifiService for connection. onCreate turns Wi-Fi on if needed, registers the scan
 * receiver and starts the scan. The receiver reads the results, unregisters itself and stops the
 * service. On a match it first clears the FIRST_CONNCETION preference, then starts WifiService's
 * CONNECT action with the password, the ScanResult and a false report flag.
 */
package com.ray.manager.settings.wifi;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ray.manager.settings.wifi.connecter.WifiService;
import com.rayreceiver.RayBroadcastReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnownNetworkService extends Service {

	
	private static final String EXTRAS_CONNECT_PASSWORD = "ray.connect.extra.PASSWORD"; 
	private static final String EXTRAS_CONNECT_SCAN_RESULT = "ray.connect.extra.SCAN_RESULT"; 
	private static final String EXTRAS_CONNECT_REPORT = "ray.connect.extra.REPORT"; 
	
	public static final String FIRST_CONNCETION = "FIRST_CONNCETION";
	
	/**
	 * Lookups are exact, case-sensitive matches on ScanResult.SSID. A network counts as known only
	 * when its map entry is non-null.
	 */
	private static Map<String, String> mKnownNetworks = new HashMap<String, String>();
	
	WifiManager mWifiManager = null;
	RayWifiScanReceiver mReceiverWifi = null;

	static
	{
		// known SSIDs and their passwords
		mKnownNetworks.put("projectray", "<WIFI_PASSWORD_1>");
		mKnownNetworks.put("Explore", "<WIFI_PASSWORD_2>");
	}
	
	@SuppressLint("WifiManagerLeak")
	@Override
	public void onCreate()
	{
		super.onCreate();

		Log.d("ray_known", "started");
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		// turn wifi on if needed
		if (!mWifiManager.isWifiEnabled())
		{
			mWifiManager.setWifiEnabled(true);
		}
		mReceiverWifi = new RayWifiScanReceiver();
		registerReceiver(mReceiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		mWifiManager.startScan();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null makes this a started-only service, so binding yields no interface.
		return null;
	}
	
	class RayWifiScanReceiver extends RayBroadcastReceiver
	{

		@Override
		public void onReceive(Context c, Intent intent)
		{
			// Results are read before unregistering. stopSelf only requests the stop, so the loop
			// below still runs within this callback.
			List<ScanResult> wifiList = mWifiManager .getScanResults();
			
			try {unregisterReceiver(this);} catch (Exception e) {e.printStackTrace();}
			// single scan handled; the service stops whether or not a known network is found
			stopSelf();
			if (wifiList != null)
			{
				for (ScanResult res : wifiList)
				{
					
					 if (mKnownNetworks.get(res.SSID) != null)
					 {
						 Log.d("ray_known", "connect");
						 // remove flag 
						 SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(c).edit();
						 e.putBoolean(FIRST_CONNCETION, false);
						 e.commit();
						 
						 Intent connectIntent = new Intent(getApplicationContext(), WifiService.class);
						 connectIntent.setAction("com.ray.manager.wifi.connecter.CONNECT");
						 connectIntent.putExtra(EXTRAS_CONNECT_PASSWORD, mKnownNetworks.get(res.SSID));
						 connectIntent.putExtra(EXTRAS_CONNECT_REPORT, false);
						 connectIntent.putExtra(EXTRAS_CONNECT_SCAN_RESULT, res);
						 startService(connectIntent);
						 
						 stopSelf();
						 // break stops at the first known SSID in scan-result order, so only one
						 // connect request is sent even when several known networks are visible.
						 break;
						
					 }
					
				}
				
			}

		}
		
	}


	

}
