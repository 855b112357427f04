/* Stand-in for ShareSDK (cn.sharesdk.*), written for this app: a share target as handed to
 * ShareContentCustomizeCallback; nothing is shared, so no platform is ever made. */
package cn.sharesdk.framework;

public abstract class Platform {

	public abstract String getName();

	/** the content of one share; nothing is sent, so it keeps nothing */
	public static class ShareParams {

		public void setText(String text) {
		}
	}
}
