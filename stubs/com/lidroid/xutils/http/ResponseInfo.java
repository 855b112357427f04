/* Stand-in for xUtils 2 (com.lidroid.xutils), written for this app: the result handed to RequestCallBack.onSuccess
 * (the raw response text, or the downloaded File). */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
