/* Stand-in for ShareSDK (cn.sharesdk.*), written for this app: the Sina Weibo target; the app only uses its name. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
