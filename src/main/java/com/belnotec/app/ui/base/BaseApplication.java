/*
 * Keeps the app-wide state in static and instance fields, and sets most of it up once in onCreate.
 * onCreate creates two working folders on external storage, sets up two image loaders and the
 * location client, and registers receivers for connectivity, the app's own network actions and
 * package changes. Each location fix goes through the listener into lat/lon and into the
 * preferences under "latitude" and "lontitude", so both hold the last fix. Every preference
 * accessor opens the same private file and writes with commit. The poll alarm's PendingIntent is
 * rebuilt by getPollIntent with the same action, package and request code, so colsePollCailiao's
 * cancel matches what startPollCailiao set.
 */
package com.belnotec.app.ui.base;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.Toast;

import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.BangBangCreditCardEntity;
import com.belnotec.app.entity.CommerceColiMemberEntity;
import com.belnotec.app.entity.MACEntity;
import com.belnotec.app.entity.MonthTransHistoryEntity;
import com.belnotec.app.entity.PoorTaskEntity;
import com.belnotec.app.entity.TotalTransHistoryEntity;
import com.belnotec.app.service.Alarmreceiver;
import com.belnotec.app.receiver.AppInstallReceiver;
import com.belnotec.app.receiver.WifiReceivcer;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import location.LocationClient;

/**
 * 应用对象：保存全局状态、偏好设置、下载目录、图片加载器和定位。
 * 实例只在 onCreate 中设置（ActivityManager 继承本类并自行 new 出对象）。
 */
public class BaseApplication extends Application {
	/**
	 * Null until onCreate assigns it, so getInstance called before that returns null.
	 */
	private static BaseApplication instance;
	/**
	 * Name of the one preferences file that every get/set preference method below reads and
	 * writes.
	 */
	private static final String PREFERENCES = "bangbang";
	// 材料轮询的广播，由 TransferReceiver.TRANSFER 接收
	private static final String ACTION_TRANSFER = "com.belnotec.app.trans";
	/**
	 * Poll alarm period in milliseconds: 60 * 1000 = 60000, one minute. It is also the delay
	 * before the first firing.
	 */
	private static final long POLL_INTERVAL = 60 * 1000;
	/**
	 * Message alarm period: 10 * 1000 = 10000 ms. Unlike the poll alarm, its first firing is
	 * immediate.
	 */
	private static final long MSG_INTERVAL = 10 * 1000;

	public static String TOKEN = "";
	public static String AUTHID;
	public static String TranstaskId;
	public static PoorTaskEntity mInfoCarryEntity;
	/**
	 * Absolute folder paths that onCreate fills from getDownloadPathFile and getDownloadPathFile2;
	 * null before that.
	 */
	public static String getDownloadPath;
	public static String getDownloadPath2;
	public static String macAddress;
	public static String by_bssid;
	public static boolean isRouterConnect;
	public static boolean isRouterState;
	public static boolean isUpScu;
	public static boolean isGetMsg;
	public static boolean MAINFRAGMENT;
	public static long apkSize;
	/**
	 * These static lists live as long as the process and are shared by every screen that uses
	 * them.
	 */
	public static List<AZSortEntity> allFreindsList = new ArrayList<AZSortEntity>();
	public static List<android.app.Activity> findFriendsActivityList = new ArrayList<android.app.Activity>();
	public static List<android.app.Activity> invitedActivityList = new ArrayList<android.app.Activity>();
	public static List<String> userList = new ArrayList<String>();
	public static LocationClient mLocationClient;

	public BitmapUtils mBitmapUtils;
	public String userId;
	public String phone;
	public String mobile;
	public String name;
	/**
	 * Stay "0" until the first fix reaches the listener registered in onCreate.
	 */
	public String lat = "0";
	public String lon = "0";
	/**
	 * Tab index for the task list: FindJianBoMissionDetailActivity sets 2 after a task is taken
	 * and 0 after one is refused.
	 */
	public int indexPoor;
	public Intent intentHib;
	public Intent intentPoll;
	public String routerName = "";
	public List<PoorTaskEntity> list = new ArrayList<PoorTaskEntity>();
	public List<PoorTaskEntity> poorTaskEntityList = new ArrayList<PoorTaskEntity>();
	public boolean isjbfalg, isUpshangc, isfalg, iswififalg;
	public boolean initFreind, initGroup;
	public android.app.Activity activity;
	public List<MACEntity> macList;
	public List<CommerceColiMemberEntity> friendList;
	public CommerceColiMemberEntity contacts;
	public Map<String, List<?>> mMessageListCache = new HashMap<String, List<?>>();
	public List<BangBangCreditCardEntity> mCardList = new ArrayList<BangBangCreditCardEntity>();
	public List<MonthTransHistoryEntity> mMonthTransHistoryList = new ArrayList<MonthTransHistoryEntity>();
	public TotalTransHistoryEntity mTotalTransHistoryEntity;
	public List<Map<String, Object>> mNoticeList = new ArrayList<Map<String, Object>>();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so anything the following steps trigger can already reach getInstance.
		instance = this;
		// Each call runs mkdirs and returns the absolute path; the folder is not re-checked
		// afterwards.
		getDownloadPath = getDownloadPathFile();
		getDownloadPath2 = getDownloadPathFile2();
		mBitmapUtils = new BitmapUtils(this);
		// Universal Image Loader's singleton must be initialised before displayImage is called, as
		// the detail screens do with getDisplayImageOptions.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mLocationClient = new LocationClient(this);
		// Each fix overwrites lat/lon as strings and commits them, so the last position survives a
		// restart of the app.
		mLocationClient.registerLocationListener(new LocationClient.LocationListener() {
			@Override
			public void onReceiveLocation(double latitude, double longitude) {
				lat = String.valueOf(latitude);
				lon = String.valueOf(longitude);
				setSharedPreferencesValue("latitude", lat);
				setSharedPreferencesValue("lontitude", lon);
			}
		});
		mLocationClient.start();
		// 网络变化、登录后的 WIFI/MOBILE 等广播和安装广播：新系统只送给代码里注册的接收者
		IntentFilter wifi = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Adds the four app actions to the connectivity filter; for example "WIFI" becomes
		// "com.belnotec.app.ui.WIFI".
		for (String action : new String[] { "WIFI", "MOBILE", "MOBILEBY", "MOBILEPUT" }) {
			wifi.addAction("com.belnotec.app.ui." + action);
		}
		registerReceiver(new WifiReceivcer(), wifi);
		IntentFilter install = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		install.addAction(Intent.ACTION_PACKAGE_REMOVED);
		install.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: URI, and a filter without a matching data scheme
		// would match none of them.
		install.addDataScheme("package");
		registerReceiver(new AppInstallReceiver(), install);
	}

	/** 图片加载选项：加载中、地址为空和失败时都显示给定的图片 */
	public static DisplayImageOptions getDisplayImageOptions(int resId) {
		// Images are cached both in memory and on disk. The same resource is shown while loading,
		// for a null or empty URI and on failure.
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** 重新请求一次定位，结果写入 lat/lon 和偏好 latitude/lontitude */
	public void requestLocation() {
		// A client that is not running is started. A running one only gets a new request.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		} else {
			mLocationClient.requestLocation();
		}
	}

	private SharedPreferences getPreferences() {
		// MODE_PRIVATE limits the file to this app.
		return getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public String getSharedPreferencesValue(String key) {
		// A missing key comes back as "" rather than null.
		return getPreferences().getString(key, "");
	}

	public void setSharedPreferencesValue(String key, String value) {
		// commit writes before it returns, so a read right after sees the new value.
		getPreferences().edit().putString(key, value).commit();
	}

	public boolean getSharedPreferencesBooleanValue(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public void setSharedPreferencesBooleanValue(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public String getFreindsListTime() {
		// "" means no time has been saved yet.
		return getSharedPreferencesValue("freindslisttime");
	}

	public void setFreindsListTime(String time) {
		setSharedPreferencesValue("freindslisttime", time);
	}

	public String getGroupListTime() {
		return getSharedPreferencesValue("grouplisttime");
	}

	public void setGroupListTime(String time) {
		setSharedPreferencesValue("grouplisttime", time);
	}

	public void showCustomToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 下载目录（压缩包、文本） */
	public String getDownloadPathFile() {
		return makeDir("bangbang/download");
	}

	/** 第二个工作目录（上传、日志） */
	public String getDownloadPathFile2() {
		return makeDir("bangbang/download2");
	}

	/** 升级安装包目录，见 UpdateManager.savePath */
	public void createdirUpdateApk() {
		makeDir("BangbangUpdateApk");
	}

	private String makeDir(String name) {
		// Relative to the external storage root; for example "bangbang/download" becomes
		// <root>/bangbang/download.
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		// mkdirs also creates missing parents and returns false when the folder already exists.
		// The path is returned either way.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 定时发送材料轮询广播，TransferReceiver 收到后启动 TransferService */
	public void startPollCailiao() {
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device, so firings during sleep wait until it wakes.
		// The first firing comes one interval from now.
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + POLL_INTERVAL,
				POLL_INTERVAL, getPollIntent());
	}

	public void colsePollCailiao() {
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// cancel matches an equal PendingIntent, which getPollIntent rebuilds with the same
		// action, package and request code 0.
		alarm.cancel(getPollIntent());
		// The service is stopped only if some caller stored its intent in intentPoll.
		if (intentPoll != null) {
			stopService(intentPoll);
		}
	}

	/** 定时发送闹钟广播，Alarmreceiver 收到后启动 WorkService 取消息 */
	public void startGetMsg() {
		// Explicit intent aimed at the Alarmreceiver class. The action is set as well so the
		// receiver can tell this broadcast apart.
		Intent intent = new Intent(this, Alarmreceiver.class);
		intent.setAction(Alarmreceiver.ALARM_BROARCAST_ACTION);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Request code 1, unlike the poll alarm's 0, with a separate intent, so the two alarms
		// never replace each other.
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), MSG_INTERVAL,
				PendingIntent.getBroadcast(this, 1, intent, 0));
	}

	private PendingIntent getPollIntent() {
		Intent intent = new Intent(ACTION_TRANSFER);
		// setPackage keeps this implicit broadcast within this app's receivers.
		intent.setPackage(getPackageName());
		return PendingIntent.getBroadcast(this, 0, intent, 0);
	}
}
