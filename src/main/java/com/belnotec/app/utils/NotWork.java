/*
 * Maps the SIM operator code from TelephonyManager to 1, 2, 3 or 0 by exact string matches.
 */
package com.belnotec.app.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机卡运营商
 */
public class NotWork {

	/**
	 * 按SIM卡运营商代码返回：1 中国移动，2 中国联通，3 中国电信，0 其他或无卡
	 */
	public static int getNetWorkType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		// Calling equals on the literal keeps a null operator string from throwing; null, empty or
		// unlisted codes fall through to 0.
		if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator)
				|| "46007".equals(operator) || "46008".equals(operator)) {
			return 1;
		}
		if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
			return 2;
		}
		if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
			return 3;
		}
		return 0;
	}
}
