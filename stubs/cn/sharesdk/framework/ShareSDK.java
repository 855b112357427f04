/* Stand-in for ShareSDK (cn.sharesdk.*), written for this app: the SDK can't be had, so nothing is shared;
 * setting it up does nothing. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
