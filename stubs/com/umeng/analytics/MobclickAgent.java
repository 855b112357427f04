/* Stand-in for the Umeng analytics SDK (com.umeng.analytics), written for this app: the app only reports page
 * visits to it, so every call does nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
