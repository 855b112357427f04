/* Stand-in for ShareSDK (cn.sharesdk.*), written for this app: lets the app change the content per target before
 * a share; nothing is shared, so it is never called. */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
