/*
 * Orders scan results by the percentage from WifiListPage.getDBMasPrecentage, highest first.
 */
package com.ray.manager.settings.wifi;

import android.net.wifi.ScanResult;

import java.io.Serializable;
import java.util.Comparator;

public class RayWifiByStrengthComparator implements Serializable, Comparator<ScanResult> 
{
	private static final long serialVersionUID = -4384613254338458813L;

	@Override
	public int compare(ScanResult s1, ScanResult s2)
	{
		int s1_precentage = WifiListPage.getDBMasPrecentage(s1.level);
		int s2_precentage = WifiListPage.getDBMasPrecentage(s2.level);
		
		// The reversed comparison gives descending order: 80 against 55 returns -1, so the 80
		// result comes first. Ties return 0, and a stable sort keeps their order.
		if (s1_precentage > s2_precentage)
		{
			return -1;
		}
		else if (s1_precentage < s2_precentage)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

 
}
