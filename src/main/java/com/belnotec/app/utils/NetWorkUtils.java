/*
 * Reads the connection state from ConnectivityManager, the radio switches from the telephony,
 * location and WiFi services, and router reachability by opening a TCP socket. The static methods
 * use the application instance as their context; the instance methods use the context passed to
 * the constructor.
 */
package com.belnotec.app.utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.base.BaseApplication;

/**
 * 网络状态：是否联网、连接类型、GPS/WiFi/移动数据开关、路由器是否可达
 */
public class NetWorkUtils {

	/** 连接类型 */
	public enum NetWorkState {
		WIFI, MOBILE, NONE
	}

	private final Context mContext;

	public NetWorkUtils(Context context) {
		mContext = context;
	}

	/**
	 * 是否已联网
	 */
	public static boolean CheckNetwork() {
		NetworkInfo info = getActiveNetworkInfo(BaseApplication.getInstance());
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接类型
	 */
	public NetWorkState getConnectState() {
		NetworkInfo info = getActiveNetworkInfo(mContext);
		// Anything other than a connected WiFi or mobile network, including other connected types,
		// reports NONE.
		if (info == null || !info.isConnected()) {
			return NetWorkState.NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetWorkState.WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return NetWorkState.MOBILE;
		}
		return NetWorkState.NONE;
	}

	/**
	 * 移动数据是否打开
	 */
	public boolean isMobileNetNormal() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.isDataEnabled();
	}

	/**
	 * GPS是否打开
	 */
	public static boolean isGPSNormal() {
		LocationManager lm = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * WiFi是否打开
	 */
	public static boolean isWiFiNormal() {
		WifiManager wm = (WifiManager) BaseApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		return wm.isWifiEnabled();
	}

	/**
	 * 路由器（RequestConstant.ROUTER_BASE_URL 的主机和端口）能否在3秒内建立TCP连接。
	 * 连接在子线程中进行（主线程不允许访问网络），调用方最多等待约3秒。
	 */
	public static boolean ping() {
		// A one-element array, so the worker thread can store a result that this method reads
		// after join.
		final boolean[] reachable = { false };
		Thread thread = new Thread() {
			@Override
			public void run() {
				Socket socket = new Socket();
				try {
					URL url = new URL(RequestConstant.ROUTER_BASE_URL);
					// URL.getPort is -1 when the URL names no port, so the scheme's default port
					// is used, e.g. 80 for http.
					int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
					socket.connect(new InetSocketAddress(url.getHost(), port), 3000);
					reachable[0] = true;
				} catch (IOException e) {
					LogUtil.getLogger().e(e);
				} finally {
					try {
						socket.close();
					} catch (IOException e) {
						LogUtil.getLogger().e(e);
					}
				}
			}
		};
		thread.start();
		try {
			// Waits 3.5 s, half a second longer than the connect timeout; if the thread hasn't
			// finished by then, whatever has been written so far, normally false, is returned.
			thread.join(3500);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see the interruption.
			Thread.currentThread().interrupt();
		}
		return reachable[0];
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
