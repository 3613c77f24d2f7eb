/*
 * Shows a waiting screen while it scans for Wi-Fi networks, then opens WifiList with the results.
 * init turns Wi-Fi on if needed. The background thread logs the configured networks and registers
 * a one-time scan receiver before starting the scan. scanComplete sorts the results strongest
 * first, keeps one entry per SSID, stops the animation and finishes this activity.
 */
package com.ray.manager.settings.wifi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.dalvirix.RayWaitActivity;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RayConfigurationActivity extends RayWaitActivity
{	
	public static final String EXTRAS_WIFI_LIST = "extras_wifi_list";
	private WifiManager mWifiManager;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("WifiManagerLeak")
	@Override
	protected boolean init() 
	{
		// mWifiManager is assigned only here, and fillWifiData and scanComplete both use it, so
		// they depend on init having run first.
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		// turn wifi on if needed
		if (!mWifiManager.isWifiEnabled())
		{
			mWifiManager.setWifiEnabled(true);
		}
		return true;
	}

	@Override
	protected Thread getBackgroundThread() 
	{
		return new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				fillWifiData();
		
			}
		});
	}
	
	private void fillWifiData()
	{
		String dbg_string = "Configured Wifi:\n";
		List<WifiConfiguration> configuredWifiList = mWifiManager.getConfiguredNetworks();
	
		if( configuredWifiList != null)
		{
			for (WifiConfiguration conf: configuredWifiList)
			{
				dbg_string += (conf.networkId+", "+conf.SSID+", "+conf.BSSID+", "+conf.priority);
				dbg_string += "\n";
			}
		}
		
		Log.d("ray_wifi_info", dbg_string);
		
		
		IntentFilter i = new IntentFilter();
		i.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		
		// The receiver is registered before the scan is started. The receiver unregisters itself
		// after its first broadcast.
		registerReceiver(new BroadcastReceiver() 
		{
			
			@Override
			public void onReceive(final Context c, Intent intent)
			{
				// The receiver is registered without a Handler, so this callback runs on the main
				// thread, which lets scanComplete stop the animation and start an activity.
				scanComplete();
				
				unregisterReceiver(this);
			}

		}, i );
		mWifiManager.startScan();
	}

	private void scanComplete() 
	{
		final List<ScanResult> wifiList = mWifiManager.getScanResults();
		final List<ScanResult> filtered_wifi_list = new ArrayList<ScanResult>();
		
		
		if (wifiList != null)
			Collections.sort(wifiList, new RayWifiByStrengthComparator());
	
		//get rid of WifiScanResults with identical SSIDs
		if (wifiList != null)
		{
			// Because the list is already sorted, the first result kept for each SSID is the
			// strongest. For example, [Home 70%, Cafe 60%, Home 40%] becomes [Home 70%, Cafe 60%].
			// A null scan list yields an empty array.
			List<String> ssids = new ArrayList<String>();
			for (ScanResult res : wifiList)
			{
				if(!ssids.contains(res.SSID))
				{
					ssids.add(res.SSID);
					filtered_wifi_list.add(res);
				}
			}
		}

		Log.d("ray_wifi_scan", "Wifi Scan Result:\n");

		stopAnimation();
		
		Intent i = new Intent(this, WifiList.class);
		i.putExtra(EXTRAS_WIFI_LIST, filtered_wifi_list.toArray(new ScanResult[filtered_wifi_list.size()]));
		startActivity(i);
		
		finish();
	}
	
	@Override
	protected void onUserCancel() {}

	@Override
	protected RayNameItem getActivityName()
	{
		return new RayNameItem(RaySpeechToken.Wifi.WIFI_SEARCH);
	}

}
