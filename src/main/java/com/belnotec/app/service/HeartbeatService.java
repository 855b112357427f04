/*
 * Sends a heartbeat to the router every 10 seconds on a worker thread that onStart creates. The
 * isTure flag keeps at most one heartbeat pending. The flag is cleared before each request and set
 * again by a successful reply or by ping() after a failed one. ping() also adds a line to a log
 * file when the router answers with a code other than 200. The loop ends when the router is no
 * longer connected or when onDestroy interrupts the thread.
 */
package com.belnotec.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.transfer.TransferEngine;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 路由器心跳服务
 * 
 */

public class HeartbeatService extends Service implements Runnable {
	private Thread mThread;
	public long count = 0;
	/**
	 * The gate for the next heartbeat: true means no request is pending.
	 */
	private boolean isTure = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void run() {
		// Built once per thread, so mac and uid are read when the thread starts. Later changes to
		// them are not sent until a new thread runs.
		RequestParams params = new RequestParams();
		params.addBodyParameter("mac", BaseApplication.macAddress);
		params.addBodyParameter("uid", BaseApplication.getInstance().userId);
		while (true) {
			try {
				// An interrupt, such as the one from onDestroy, ends the loop.
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
			// Checked after each sleep. Once the router is disconnected the thread ends, and only
			// a later onStart starts it again.
			if (!BaseApplication.isRouterConnect) {
				return;
			}

			if (BaseApplication.isRouterConnect && isTure) {
				// Cleared before sending, so the loop skips ticks until a reply or ping() sets it
				// again.
				isTure = false;
				LogUtil.getLogger().i("心跳开始了————");
				httprequestRouter(HttpRequest.HttpMethod.POST, 0, params, RequestConstant.HeartAlive);
			}
		}
	}

	/** 心跳 */
	private void httprequestRouter(HttpRequest.HttpMethod mtype, final int type, RequestParams params, String str) {
		BBHttpClient.getInstance().getRouter(mtype, type, str, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtil.getLogger().i("心跳结束了————失败了" + arg1);
				Mylog.e("心跳结束了————失败了", arg1);
				// ping() can block for up to the 5-second connect and read timeouts, so it runs on
				// its own thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						ping();
					}
				}).start();

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0, int arg1, String arg2, String arg3, int arg4) {
				isTure = true;
				if (arg1 == 0) {
					LogUtil.getLogger().i("心跳结束了————成功了" + arg3);
				}

			}
		});
	}

	private void ping() {
		HttpURLConnection connection = null;
		try {
			// Resolving "/" against the base URL keeps its scheme, host and port but drops any
			// path.
			URL url = new URL(new URL(RequestConstant.ROUTER_BASE_URL), "/");
			connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(5000);
			connection.setConnectTimeout(5000);
			connection.connect();
			int code = connection.getResponseCode();
			// Any response code re-enables heartbeats, and only a non-200 code is appended to the
			// log file. An exception also re-enables heartbeats.
			if (code == 200) {
				isTure = true;
			} else {
				isTure = true;
				String strping = " ping:http://172.16.88.2:2060 不成功code=：" + code + " 当前时间："
						+ TransferEngine.getDateTime();
				addFileName(strping, "ping失败.txt");
			}
		} catch (Exception e) {
			LogUtil.getLogger().e(e);
			isTure = true;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void addFileName(String strErr, String fName) {
		FileOutputStream out = null;
		try {
			File file = new File(BaseApplication.getDownloadPath2);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The directory and file are created if missing.
			File log = new File(BaseApplication.getDownloadPath2 + "/" + fName);
			if (!log.exists()) {
				log.createNewFile();
			}

			// true opens the file for appending. Each message is written without a newline, so
			// entries follow one another on the same line.
			out = new FileOutputStream(log, true);

			byte[] buf = strErr.getBytes();

			out.write(buf);
		} catch (Exception ex) {
			LogUtil.getLogger().e(ex);
		} finally {
			try {
				out.close();
			} catch (Exception e) {
				LogUtil.getLogger().e(e);
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.getLogger().i("service onStart");
		isTure = true;
		// onStart begins a thread only when no earlier one is still running.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread(this);
			mThread.start();
		}
		// count is reset on every start, but nothing in this class reads it.
		count = 0;
		super.onStart(intent, startId);
		return;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		try {
			// The interrupt makes the worker's sleep throw, which ends run(). If onStart never
			// ran, mThread is null, and the resulting exception is caught and logged.
			mThread.interrupt();
			mThread = null;
		} catch (Exception e) {
			LogUtil.getLogger().e(e);
		}

		return;
	}
}
