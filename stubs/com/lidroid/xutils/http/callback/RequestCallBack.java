/* Stand-in for xUtils 2 (com.lidroid.xutils), written for this app: the callback protocol of the modified fork the
 * app was built on. BBHttpClient calls it on the main thread, in the order onStart, onLoading..., then onSuccess or
 * onFailure. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** 请求开始前 */
	public void onStart(int requestType) {
	}

	/** 上传/下载进度 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	/**
	 * @param code 服务器返回的结果码，0为成功
	 * @param msg 服务器返回的提示
	 * @param body 服务器返回的数据部分
	 * @param requestType 发起请求时给出的类型
	 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo, int code, String msg, String body, int requestType);

	public abstract void onFailure(HttpException error, String msg);
}
