/* Stand-in for the AndBase library (com.ab.*), written for this app: Wi-Fi helpers; only the scan list is used. */
package com.ab.util;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

public class AbWifiUtil {

	/** the access points found by the last Wi-Fi scan (empty when there is none) */
	public static List<ScanResult> getScanResults(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> list = wm.getScanResults();
		return list != null ? list : new ArrayList<ScanResult>();
	}
}
