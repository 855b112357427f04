/* Stand-in for xUtils 2 (com.lidroid.xutils), written for this app: only the method names the app passes to
 * BBHttpClient. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST, DELETE
	}
}
