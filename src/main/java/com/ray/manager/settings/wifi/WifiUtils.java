package com.ray.manager.settings.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.ray.manager.settings.wifi.connecter.Wifi;

/**
 * Security checks on scan results for the Wi-Fi lists, the same ones WifiService uses.
 */
public class WifiUtils {

	public static String getScanResultSecurity(ScanResult scanResult) {
		return Wifi.ConfigSec.getScanResultSecurity(scanResult);
	}

	public static boolean isOpenNetwork(String security) {
		return Wifi.ConfigSec.isOpenNetwork(security);
	}

	/** Ad-hoc (peer to peer) networks are marked [IBSS] in the capabilities. */
	public static boolean isAdHoc(ScanResult scanResult) {
		return scanResult.capabilities != null && scanResult.capabilities.contains("[IBSS]");
	}

	/** The saved configuration for the network with the same SSID and security, or null. */
	public static WifiConfiguration getWifiConfiguration(WifiManager wifiManager, ScanResult scanResult, String security) {
		return Wifi.getWifiConfiguration(wifiManager, scanResult, security);
	}
}
