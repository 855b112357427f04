/* Stand-in for the Umeng analytics SDK (com.umeng.analytics), written for this app: the app's only setting of the
 * SDK, which does nothing here. */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
