/* Stand-in for xUtils 2 (com.lidroid.xutils), written for this app: the display options of one BitmapUtils.display
 * call; the app only creates and passes it on, so it carries nothing. */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
