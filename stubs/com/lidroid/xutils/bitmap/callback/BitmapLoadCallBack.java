/* Stand-in for xUtils 2 (com.lidroid.xutils), written for this app: told on the main thread how a
 * BitmapUtils.display call ended. */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/**
	 * @param drawable 配置的加载失败图片，没有配置时为null
	 */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
