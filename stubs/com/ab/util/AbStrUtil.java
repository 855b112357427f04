/* Stand-in for the AndBase library (com.ab.*), written for this app: string helpers; only the empty check is
 * used. */
package com.ab.util;

public class AbStrUtil {

	/** true for null or a text of only blanks */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
