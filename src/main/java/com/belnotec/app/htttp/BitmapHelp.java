/*
 * Lazily builds one shared xUtils BitmapUtils from the first context it is given and returns that
 * same instance on each later call.
 */
package com.belnotec.app.htttp;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/** 
 * 网络请求返回的是Bitmap图片,获取Bitmap图片的工具类，用于获取,磁盘,内存的Bitmap的KEY
 *  
 */
public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	/**
	 * Private, so the class is used only through its static method.
	 */
	private BitmapHelp() {
	};

	/** 获取Utils */
	public static BitmapUtils getBitmapUtils(Context appContext) {
		// Once the instance exists, the context passed on later calls is ignored.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext);
		}
		return bitmapUtils;
	}
}
