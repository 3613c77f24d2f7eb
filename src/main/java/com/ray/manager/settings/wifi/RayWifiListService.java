/*
 * Turns wifi on, starts a scan and registers a one-shot scan receiver that keeps the starting
 * intent. When results arrive, that intent's action decides the work. Forget and connect requests
 * are rewritten as intents for WifiService. Report requests write every scanned SSID as a JSON
 * array to a private file. Send requests are only logged.
 */
package com.ray.manager.settings.wifi;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.ray.manager.settings.wifi.connecter.WifiService;
import com.rayreceiver.RayBroadcastReceiver;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.json.JSONArray;

public class RayWifiListService extends Service {
	public static final String ACTION_SEND = "com.ray.manager.wifi.SEND";
	public static final String ACTION_REPORT_PC = "com.ray.manager.wifi.REPORT_PC";
	public static final String ACTION_CONNECT = "com.ray.manager.wifi.CONNECT";
	public static final String ACTION_CONNECT_PC = "com.ray.manager.wifi.CONNECT_PC";
	public static final String ACTION_FORGET = "com.ray.manager.wifi.FORGET";
	public static final String EXTRAS_PASSWORD = "password";	
	/**
	 * RayWifiConnectActivity and RayWifiManage both pass the scan result under this key, so its
	 * exact string must stay in step with them.
	 */
	public static final String EXTRAS_SCAN_RESULT = "sacn_result";
	private static final String EXTRAS_CONNECT_PASSWORD = "ray.connect.extra.PASSWORD";
	private static final String EXTRAS_CONNECT_SCAN_RESULT = "ray.connect.extra.SCAN_RESULT";
	private static final String EXTRAS_CONNECT_LOCAL = "ray.connect.extra.CONNECT_LOCAL";
	private static final String EXTRAS_CONNECT_REPORT = "ray.connect.extra.REPORT";
	
	public static final String REPORT_FILE = "wifi_report";

	WifiManager mWifiManager = null;
	RayWifiScanReceiver mReceiverWifi = null;

	@SuppressLint("WifiManagerLeak")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		Log.d("wifi_list", "onStart: "+intent);
		
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		
		// Wifi is enabled before the null check, so even a restart with no intent turns wifi on.
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
		
		// A null intent leaves nothing to act on, so no scan is started.
		if (intent == null) {
			return;
		}
		// Each start gets its own receiver holding its own intent. The field keeps only the latest
		// one, but every receiver unregisters itself on its first broadcast.
		mReceiverWifi = new RayWifiScanReceiver(intent);
		registerReceiver(mReceiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		mWifiManager.startScan();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("blaaaa", "onDestroy");
	}

	class RayWifiScanReceiver extends RayBroadcastReceiver {
		private Intent mIntent;
		
		public RayWifiScanReceiver( Intent intent ) {
			mIntent = intent;
		}
		
		@Override
		public void onReceive(Context c, Intent intent) {
			// The results are read for every action but used only by the report branch.
			List<ScanResult> results = mWifiManager.getScanResults();
						
			unregisterReceiver(this); // to call it once

			if(ACTION_SEND.equals(mIntent.getAction())) {
				Log.d("wifi_list", "onReceive: ACTION_SEND: "+mIntent);
			} else if(ACTION_FORGET.equals(mIntent.getAction())) {
				Intent connectIntent = new Intent(getApplicationContext(), WifiService.class);
				connectIntent.setAction("com.ray.manager.wifi.connecter.CONNECT");
				connectIntent.setPackage("com.ray.manager");
				// Copying all request extras carries the scan result across under
				// EXTRAS_SCAN_RESULT as well as any other keys the caller set.
				connectIntent.putExtras(mIntent);
				connectIntent.putExtra(EXTRAS_CONNECT_LOCAL, true);
				connectIntent.putExtra("ray.connect.extra.FORGET", true);
				
				//forget the network if already configured
				ScanResult result = mIntent.getParcelableExtra(EXTRAS_SCAN_RESULT);
				
				String security = WifiUtils.getScanResultSecurity(result);
		
				// The scan result is added under the connect key only when WifiUtils finds a saved
				// configuration for that network and security type; otherwise WifiService gets the
				// forget flag without it.
				if (WifiUtils.getWifiConfiguration(mWifiManager, result, security) != null) {			
					connectIntent.putExtra(EXTRAS_CONNECT_SCAN_RESULT, result);
				}
				
				// and start the WifiService
				startService(connectIntent);
			} else if(ACTION_REPORT_PC.equals(mIntent.getAction())) {
				JSONArray array = new JSONArray();
				
				// SSIDs are kept in scan order without merging, so two access points named "Home"
				// and one named "Cafe" produce ["Home","Home","Cafe"].
				for (ScanResult result : results) {
					array.put(result.SSID);
				}
				
				writeToFile(REPORT_FILE, array.toString());
			} else if(ACTION_CONNECT_PC.equals(mIntent.getAction()) || ACTION_CONNECT.equals(mIntent.getAction())) {
				ScanResult result = mIntent.getParcelableExtra(EXTRAS_SCAN_RESULT);
				String password = mIntent.getStringExtra(EXTRAS_PASSWORD);
				Intent connectIntent = new Intent(getApplicationContext(), WifiService.class);
				connectIntent.setAction("com.ray.manager.wifi.connecter.CONNECT");
				connectIntent.setPackage("com.ray.manager");
				// A connect from the list page reports back on the local receiver; a PC connect does not.
				connectIntent.putExtra(EXTRAS_CONNECT_LOCAL, ACTION_CONNECT.equals(mIntent.getAction()));
				// Neither connect action asks WifiService for a report.
				connectIntent.putExtra(EXTRAS_CONNECT_REPORT, false);
				connectIntent.putExtra(EXTRAS_CONNECT_PASSWORD, password);
				connectIntent.putExtra(EXTRAS_CONNECT_SCAN_RESULT, result);
				
				Log.d("wifi_list", "onReceive: ACTION_CONNECT: startService:"+connectIntent);

				startService(connectIntent);
			}
		}
	}

	/**
	 * MODE_PRIVATE replaces any earlier report file each time. A failed write is only logged, so
	 * callers cannot tell it from success.
	 */
	private void writeToFile(String filename, String data) {
	    try {
	        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(filename, Context.MODE_PRIVATE));
	        outputStreamWriter.write(data);
	        outputStreamWriter.close();
	    }
	    catch (IOException e) {
	        Log.e("Exception", "File write failed: " + e.toString());
	    } 
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
