package com.belnotec.app.ui.base;

import android.util.Log;

/**
 * Log.e 的简写，msg 可以是任意对象（如 HttpException），按 String.valueOf 输出
 */
public class Mylog {

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
