/* Stand-in for ShareSDK (cn.sharesdk.*), written for this app: the QQ target; the app only uses its name. */
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
