/*
 * Keeps an application Context in a static field so the static setMobileDataStatus can reach
 * TelephonyManager; getInstance stores that context on every call and creates the singleton only
 * once. A SecurityException while switching mobile data is logged, not thrown.
 */
package com.belnotec.app.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 移动数据开关。getInstance(Context) 须在 setMobileDataStatus 之前调用。
 */
public class APNUtil {

	private static APNUtil apnUtil;

	private static Context mContext;

	private APNUtil() {
	}

	public static synchronized APNUtil getInstance(Context context) {
		// Replaced on every call, even when the instance already exists; the application context
		// is stored so the static field holds no Activity.
		mContext = context.getApplicationContext();
		if (apnUtil == null) {
			apnUtil = new APNUtil();
		}
		return apnUtil;
	}

	/**
	 * 打开或关闭移动数据。需要系统权限（MODIFY_PHONE_STATE），普通应用没有时只记日志。
	 */
	public static void setMobileDataStatus(boolean enabled) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			tm.setDataEnabled(enabled);
		} catch (SecurityException e) {
			LogUtil.getLogger().e(e);
		}
	}
}
