/* Stand-in for xUtils 2 (com.lidroid.xutils), written for this app: a failed request, as passed to
 * RequestCallBack.onFailure. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	/**
	 * @param exceptionCode HTTP状态码，连接失败或超时为0
	 */
	public HttpException(int exceptionCode, String message) {
		this(exceptionCode, message, null);
	}

	public HttpException(int exceptionCode, String message, Throwable cause) {
		// Screens show getLocalizedMessage() without a null check, so the message is never null.
		super(message == null ? "" : message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
