/*
 * Wraps the system WifiManager in one shared instance built on the application context. It reads
 * and toggles Wi-Fi, looks up SSIDs in the last scan, and joins a device hotspot by building an
 * open-network configuration, adding it and enabling it. isConnectRouter runs these steps in that
 * order and checks the scan first, so a hotspot that is out of range is never added. The getters
 * read the current connection info afresh on each call.
 */
package com.belnotec.app.utils;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belnotec.app.ui.aatest.WifiTestActivity;
import com.belnotec.app.ui.base.BaseApplication;

/**
 * 手机WiFi操作：开关、扫描、连接设备热点、读取当前连接信息
 */
public class WifiUtil {

	/**
	 * Created lazily under the class lock in getInstance, so every caller shares one WifiManager.
	 */
	private static WifiUtil wifiUtil;

	private final WifiManager mWifiManager;

	private WifiUtil(Context context) {
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public static synchronized WifiUtil getInstance() {
		if (wifiUtil == null) {
			// Built on the application rather than on a screen, so the instance can outlive any
			// activity.
			wifiUtil = new WifiUtil(BaseApplication.getInstance());
		}
		return wifiUtil;
	}

	/**
	 * WiFi是否已打开
	 */
	public boolean wifiState() {
		return mWifiManager.isWifiEnabled();
	}

	public void openWifi() {
		mWifiManager.setWifiEnabled(true);
	}

	public void closeWifi() {
		mWifiManager.setWifiEnabled(false);
	}

	/**
	 * 最近一次扫描到的热点，没有时为空列表
	 */
	public List<ScanResult> getWifiList() {
		List<ScanResult> list = mWifiManager.getScanResults();
		return list == null ? new ArrayList<ScanResult>() : list;
	}

	/**
	 * ssid 是否在扫描到的热点中
	 */
	public boolean connectRouter10(String ssid) {
		for (ScanResult result : getWifiList()) {
			// Compares against the bare SSID of each scan result, so ssid must be unquoted and
			// non-null; a null ssid throws here.
			if (ssid.equals(result.SSID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * ssid 是否在扫描到的热点中
	 */
	public boolean connectRouter10s(String ssid) {
		return connectRouter10(ssid);
	}

	/**
	 * 连接设备热点"BangZoneFree-"+MAC后四位，热点不在范围内返回false
	 */
	public boolean isConnectRouter(String mac) {
		// Takes the last four characters of mac as given, colons included: "AA:BB:CC:DD:EE:FF"
		// gives the fixed prefix plus "E:FF". A mac shorter than four characters throws.
		String ssid = "BangZoneFree-" + mac.substring(mac.length() - 4);
		if (!connectRouter10(ssid)) {
			return false;
		}
		return AddNetwork(CreateWifiInfo(ssid, "", 1));
	}

	/**
	 * type 1 为不加密的网络，其他为WPA
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a literal SSID wrapped in double quotes, unlike the bare names
		// that scan results hold.
		config.SSID = "\"" + ssid + "\"";
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/**
	 * 添加网络并连接
	 */
	public boolean AddNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// addNetwork returns -1 on failure, and the short-circuit keeps that id from being
		// enabled. Passing true disables the other saved networks, so the phone tries to join this
		// one.
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}

	/**
	 * 断开并停用指定网络
	 */
	public void DisconnectWifi(int netId) {
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
	}

	private WifiInfo getWifiInfo() {
		return mWifiManager.getConnectionInfo();
	}

	/**
	 * 当前网络的SSID（与WifiInfo一样带双引号），没有时为""
	 */
	public String getSSID() {
		WifiInfo info = getWifiInfo();
		return info == null || info.getSSID() == null ? "" : info.getSSID();
	}

	public String getBSSID() {
		return getWifiInfo().getBSSID();
	}

	/**
	 * 手机WiFi的MAC地址，带冒号
	 */
	public String getMacAddress() {
		return getWifiInfo().getMacAddress();
	}

	public int getIPAddress() {
		return getWifiInfo().getIpAddress();
	}

	public int getNetworkId() {
		return getWifiInfo().getNetworkId();
	}

	public int getLinkSpeed() {
		return getWifiInfo().getLinkSpeed();
	}

	public int getRssi() {
		return getWifiInfo().getRssi();
	}

	/**
	 * 路由器握手令牌
	 */
	public String getMd5Result(String mac, String time) {
		return WifiTestActivity.getMd5Result(mac, time);
	}
}
