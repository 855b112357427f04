/*
 * Reacts to connectivity changes and to several app-defined broadcast actions, and decides for
 * each network state whether to talk to a router or to the server. A router is recognised by a
 * Wi-Fi SSID starting with "BangZoneFree-". With such a router, the chain runs putuid (900006),
 * then sendVerion (900021), then zwLuoji, which starts HeartbeatService and uploads matching bb_
 * files (10015). getDataSj_Zd then picks a finish check (10035), an IMFORMATION request (900014)
 * or a RADOM request (900015). On mobile data or another Wi-Fi network, getInfoCarry sends the
 * pending finish request (10025) for the "taskIdUP" preference, or uploads files through
 * WSAsyncTask2. The steps share BaseApplication fields (routerName, intentHib, isRouterConnect,
 * macAddress, by_bssid), shared preferences, and this receiver's mac and retry counters.
 */
package com.belnotec.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.service.HeartbeatService;
import com.belnotec.app.transfer.TransferEngine;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.utils.FileUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request callbacks keep a reference to this instance, so mac, countSent and zdCount persist
 * across the retries of one chain even after onReceive has returned.
 */
public class WifiReceivcer extends BroadcastReceiver {
	/**
	 * Static and reassigned on every onReceive; the helpers and all asynchronous callbacks read it
	 * instead of the Context passed in.
	 */
	public static BaseApplication mContext;
	/**
	 * Set by isBangbang to the device MAC without colons, then replaced by the "mac" returned from
	 * a successful 900006 reply; used for IMFORMATION, RADOM and upFile's file-name filter.
	 */
	String mac;
	/**
	 * Bound to the looper of the thread that created the receiver; used only to delay the
	 * post-finish upload.
	 */
	Handler handler = new Handler();
	/**
	 * Retry count for 900006 failures, reset on the MOBILEBY and MOBILEPUT actions and on a
	 * successful reply.
	 */
	private int countSent = 0;

	/**
	 * Retry count for 900014 failures, reset the same way as countSent.
	 */
	private int zdCount = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Refreshed on every broadcast so that the static context is set before any helper or
		// callback below uses it.
		mContext = BaseApplication.getInstance();
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When no network is active this is null, and the connectivity case falls through to the
		// disconnect branch.
		NetworkInfo ni = conn.getActiveNetworkInfo();
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED
					&& ni.getType() == ConnectivityManager.TYPE_WIFI) {
				LogUtil.getLogger().i("连接wifi");
				// The extra Wi-Fi broadcast goes out only while the application flag is set;
				// wifiProcessing runs either way.
				if (BaseApplication.getInstance().iswififalg) {
					Intent wifiintent = new Intent(
							"com.belnotec.app.ui_WIFI_ACTION");
					mContext.sendBroadcast(wifiintent);
				}
				Mylog.e("wifi断网", "网络断开且自动切换到"
						+ WifiUtil.getInstance().getSSID());
				wifiProcessing();
			} else if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED
					&& ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Mobile data clears routerName and stops the heartbeat inside mobileProcessing,
				// the same cleanup as a disconnect plus the transfer work.
				LogUtil.getLogger().i("连接手机");
				mobileProcessing();
			} else {
				// 断网
				LogUtil.getLogger().i("断网");
				Mylog.e("wifi断网", "网络断开");
				// Clearing routerName on disconnect lets the next Wi-Fi connection count as a
				// change of network; the router heartbeat stops.
				BaseApplication.getInstance().routerName = "";
				BaseApplication.isRouterConnect = false;
				// Clearing intentHib after stopping lets wifiProcessing or zwLuoji create and
				// start a fresh HeartbeatService on the next router connection.
				if (null != BaseApplication.getInstance().intentHib) {
					mContext.stopService(BaseApplication.getInstance().intentHib);
					BaseApplication.getInstance().intentHib = null;
				}
			}
		} else if ("com.belnotec.app.ui.WIFI".equals(action)) {

			// Manual Wi-Fi trigger: unlike wifiProcessing, it ignores isRouterState and
			// routerName, so it acts on every broadcast of this action.
			WifiManager localWifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
			if (localWifiInfo != null) {
				String wifiSSID = localWifiInfo.getSSID();

				// 判断是否是邦邦wifi
				String bssid = "";
				String mac = "";
				try {
					// A null BSSID or MAC raises an exception that is logged, leaving that value
					// as an empty string.
					bssid = localWifiInfo.getBSSID().replace(":", "");
					mac = localWifiInfo.getMacAddress().replace(":", "");
				} catch (Exception e) {
					LogUtil.getLogger().e(e);
				}
				// The platform may report the SSID wrapped in double quotes, so both the bare
				// prefix and the quoted prefix are accepted.
				if (null != wifiSSID && (wifiSSID.startsWith("BangZoneFree-") || wifiSSID.startsWith("\"BangZoneFree-"))) {
					// Without a user id no putuid is sent, although routerName is still left
					// unchanged here.
					if (!Utility.isNullOrEmpty(mContext.userId)) {
						// bssid赋值
						BaseApplication.getInstance().routerName = bssid;
						RequestParams param = new RequestParams();
						param.addBodyParameter("uid",
								BaseApplication.getInstance().userId);
						httprequestRouter(HttpRequest.HttpMethod.POST, 900006,
								param, RequestConstant.BASE_URL_NEW + "/putuid", mac);
					}

				} else if (wifiSSID != null) {
					// bssid赋值
					BaseApplication.getInstance().routerName = bssid;
					// 查看是否有自动传输的需要完成
					String taskId = BaseApplication.getInstance()
							.getSharedPreferencesValue("taskIdUP");
					// A stored task id means a finish report is still owed; its success callback
					// later clears the id and schedules another upload.
					if (!Utility.isNullOrEmpty(taskId)) {
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("tranid", taskId);
						httprequest(HttpRequest.HttpMethod.POST, 10025,
								params, "/tradrt/finishtrantask");
					}
					// The download and upload start at once, in parallel with any finish request
					// above, unlike getInfoCarry, which waits for the finish reply.
					FileUtils.downLoadFile(null, mContext.userId);
					new WSAsyncTask2().execute();
				}
			}
		} else if ("com.belnotec.app.ui.MOBILE".equals(action)) {
			// 切换到手机网络
			mobileProcessing();
		} else if ("com.belnotec.app.ui.MOBILEBY".equals(action)) {
			// 定点
			if (isBangbang()) {
				// Both counters restart so that the retry limit in httprequestRouter applies
				// afresh to this user-triggered request.
				countSent = 0;
				zdCount = 0;
				Toast.makeText(BaseApplication.getInstance(), "开始调用指定数据", Toast.LENGTH_SHORT).show();
				// mac is the field just filled in by isBangbang, so the call order here matters.
				httprequestRouter(HttpRequest.HttpMethod.POST, 900014,
						null, RequestConstant.BASE_URL_NEW + "/IMFORMATION", mac);
			} else {
				Toast.makeText(BaseApplication.getInstance(), "请连接邦众路由器",
						Toast.LENGTH_SHORT).show();
			}
		} else if ("com.belnotec.app.ui.MOBILEPUT".equals(action)) {
			// Same entry as the router branch of wifiProcessing, but it skips the routerName
			// check, so it can resend putuid for a router already recorded.
			if (isBangbang()) {
				countSent = 0;
				zdCount = 0;
				Toast.makeText(BaseApplication.getInstance(), "调用了", Toast.LENGTH_SHORT).show();

				if (!Utility.isNullOrEmpty(mContext.userId)) {

					RequestParams param = new RequestParams();
					param.addBodyParameter("uid",
							BaseApplication.getInstance().userId);
					httprequestRouter(HttpRequest.HttpMethod.POST, 900006,
							param, RequestConstant.BASE_URL_NEW + "/putuid", mac);
				}

			} else {
				Toast.makeText(BaseApplication.getInstance(), "请连接邦众路由器",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Besides answering whether the current Wi-Fi is a router, it overwrites the mac field and
	 * routerName. Callers depend on mac being set before they send a request.
	 */
	private boolean isBangbang() {
		boolean isFlag = false;
		WifiManager localWifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
		if (localWifiInfo != null) {
			String wifiSSID = localWifiInfo.getSSID();
			String bssid = "";
			mac = "";
			try {
				bssid = localWifiInfo.getBSSID().replace(":", "");
				mac = localWifiInfo.getMacAddress().replace(":", "");
			} catch (Exception e) {
				LogUtil.getLogger().e(e);
			}
			if (wifiSSID != null
					&& (wifiSSID.startsWith("BangZoneFree-") || wifiSSID
							.startsWith("\"BangZoneFree-"))) {
				BaseApplication.getInstance().routerName = bssid;
				isFlag = true;
			}
		}
		return isFlag;
	}

	/**
	 * 处理连接wifi后的逻辑
	 */
	private void wifiProcessing() {
		// With isRouterState true, a router Wi-Fi is treated as connected at once. Otherwise only
		// a change of SSID relative to routerName starts putuid or getInfoCarry.
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = "";
		if (wifiInfo != null) {
			ssid = wifiInfo.getSSID();
			String bssid = "";
			String mac = "";
			try {
				bssid = wifiInfo.getBSSID().replace(":", "");
				mac = wifiInfo.getMacAddress().replace(":", "");
			} catch (Exception e) {
				LogUtil.getLogger().e(e);
			}
			// 打印日志
			LogUtil.getLogger().d("wifireceiverssid:" + ssid);
			if (BaseApplication.isRouterState
					&& (ssid.startsWith("BangZoneFree-") || ssid
							.startsWith("\"BangZoneFree-"))) {
				// Each flag triggers its own broadcast and the same download to the same path, so
				// both flags set means two downloads.
				if (BaseApplication.getInstance().isfalg) {
					Intent intent = new Intent("com.belnotec.app.ui_SC_ACTION");
					mContext.sendBroadcast(intent);
					// 下载收蛋
					downloadEggs(RequestConstant.PostRecvEggs,
							BaseApplication.getDownloadPath2
									+ "/PostRecvEggs.txt", null);
				}
				if (BaseApplication.getInstance().isjbfalg) {
					Intent intent = new Intent("com.belnotec.app.ui_JB_ACTION");
					mContext.sendBroadcast(intent);
					downloadEggs(RequestConstant.PostRecvEggs,
							BaseApplication.getDownloadPath2
									+ "/PostRecvEggs.txt", null);
				}
				Intent intent = new Intent("com.belnotec.app.ui_ZUAN_ACTION");
				mContext.sendBroadcast(intent);
				// These values are overwritten again by the 900006 success handler if that chain
				// runs later.
				BaseApplication.macAddress = mac;
				BaseApplication.by_bssid = bssid;
				BaseApplication.isRouterConnect = true;
				// The heartbeat starts only when no intent is stored, so repeated connectivity
				// broadcasts on the same network do not start it again.
				if (null == BaseApplication.getInstance().intentHib) {
					BaseApplication.getInstance().intentHib = new Intent(
							mContext, HeartbeatService.class);
					mContext.startService(BaseApplication.getInstance().intentHib);
				}

			} else {
				// Comparing with routerName stops duplicate putuid calls. Example: first broadcast
				// for "\"BangZoneFree-A\"" with routerName "" sends putuid and stores the SSID; a
				// second broadcast for the same SSID matches and is skipped.
				if (!BaseApplication.isRouterState && ssid != null
						&& (ssid.startsWith("BangZoneFree-") || ssid
								.startsWith("\"BangZoneFree-"))
						&& !BaseApplication.getInstance().routerName.equals(ssid)) {
					BaseApplication.getInstance().routerName = ssid;
					Toast.makeText(mContext, "调用了", Toast.LENGTH_SHORT).show();
					if (!Utility.isNullOrEmpty(mContext.userId)) {
						RequestParams param = new RequestParams();
						param.addBodyParameter("uid",
								BaseApplication.getInstance().userId);
						httprequestRouter(HttpRequest.HttpMethod.POST, 900006,
								param, RequestConstant.BASE_URL_NEW + "/putuid", mac);
					}

				} else if (!BaseApplication.isRouterState && ssid != null &&
						!BaseApplication.getInstance().routerName.equals(ssid)) {// 连接到非邦邦wifi进行发送完成和压缩包解析
					// Leaving the router for a different, ordinary Wi-Fi network triggers the
					// finish report or the server upload.
					getInfoCarry();

				}
				// Records the SSID in every case of this branch, so the next broadcast for the
				// same network is seen as no change.
				BaseApplication.getInstance().routerName = ssid;
			}
		}
	}

	/**
	 * 手机网络
	 */
	private void mobileProcessing() {
		// 切换到手机网络
		BaseApplication.getInstance().routerName = "";
		// routerName is cleared first so that returning to any Wi-Fi later counts as a change in
		// wifiProcessing.
		getInfoCarry();

	}

	/**
	 * 流量处理信息
	 */
	private void getInfoCarry() {
		// Stops the heartbeat and marks the router disconnected. A pending task then gets its
		// finish report (10025), and the upload waits for that reply. With no pending task,
		// download and upload start immediately.
		if (null != BaseApplication.getInstance().intentHib) {
			mContext.stopService(BaseApplication.getInstance().intentHib);
			BaseApplication.getInstance().intentHib = null;
		}
		BaseApplication.isRouterConnect = false;
		String taskId = BaseApplication.getInstance().getSharedPreferencesValue(
				"taskIdUP");
		if (!Utility.isNullOrEmpty(taskId)) {
			addFileName(
					"当前任务：" + taskId + " 当前时间：" + TransferEngine.getDateTime()
							+ " 开始发送" + "\r\n", "告诉服务器我搬运成功.txt");
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("tranid", taskId);
			httprequest(HttpRequest.HttpMethod.POST, 10025, params,
					"/tradrt/finishtrantask");
		} else {
			FileUtils.downLoadFile(null, mContext.userId);
			new WSAsyncTask2().execute();
		}

	}

	// 上传文件到服务器
	class WSAsyncTask2 extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// Runs the server upload on a background thread; the result is ignored.
			FileUtils.upFileServer();
			return null;
		}

	}

	/*
	 * http请求
	 */
	private void httprequest(HttpRequest.HttpMethod method, final int type,
			RequestParams params, String url) {
		// Server-side request: the url is relative and goes through BBHttpClient.get, while router
		// calls use getRouter with full URLs.
		BBHttpClient.getInstance().get(method, type, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int type) {
						super.onStart(type);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						// A failed finish report keeps "taskIdUP", so the next getInfoCarry tries
						// again, and a failure line is appended to the local log file.
						LogUtil.getLogger().i(exception);
						Toast.makeText(mContext, "上传服务器失败，请重新登陆上传",
								Toast.LENGTH_SHORT).show();
						addFileName(
								"当前任务："
										+ BaseApplication.getInstance()
												.getSharedPreferencesValue(
														"taskIdUP") + " 当前时间："
										+ TransferEngine.getDateTime()
										+ " 状态失败 " + "\r\n", "告诉服务器我搬运成功.txt");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int rspcode, String msg, String datastring,
							int requestType) {
						LogUtil.getLogger().i(datastring + "ok" + rspcode);
						// Only code 0 with request type 10025 has an effect; any other code leaves
						// the task id stored for a later retry.
						if (rspcode == 0) {
							switch (requestType) {
							case 10025:
								addFileName(
										"当前任务："
												+ BaseApplication
														.getInstance()
														.getSharedPreferencesValue(
																"taskIdUP")
												+ " 当前时间："
												+ TransferEngine.getDateTime()
												+ " 状态成功 " + "\r\n",
										"告诉服务器我搬运成功.txt");
								// An empty "taskIdUP" sends the next getInfoCarry straight to the
								// download-and-upload branch.
								BaseApplication.getInstance()
										.setSharedPreferencesValue("taskIdUP",
												"");

								BaseApplication.getInstance().isUpshangc = false;
								BaseApplication.getInstance()
										.setSharedPreferencesBooleanValue(
												"ISSCWC", false);

								// The same action is sent with isUp false by
								// ProcessingCallBackRunnable, so receivers tell the two outcomes
								// apart by that extra.
								Intent intentup = new Intent(
										"com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONs");
								Bundle bundleup = new Bundle();
								bundleup.putBoolean("isUp", true);
								intentup.putExtras(bundleup);
								mContext.sendBroadcast(intentup);

								// The server upload starts 1500 ms after the finish is confirmed.
								// It runs in a background task started from this Handler's looper.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// The AsyncTask is created and started on the handler's
										// looper thread.
										new WSAsyncTask2().execute();

									}

								}, 1500);

								break;
							default:
								break;
							}
						}
					}
				});
	}

	/**
	 * 追加内容到文件
	 */
	private void addFileName(String msg, String filename) {
		// Creates the download directory and the file when missing, then appends msg; every log
		// file written by this receiver goes through here.
		FileOutputStream fos = null;
		try {
			File dir = new File(BaseApplication.getDownloadPath2);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File csv = new File(BaseApplication.getDownloadPath2 + "/"
					+ filename);
			if (!csv.exists()) {
				csv.createNewFile();
			}
			// Append mode keeps earlier entries, so each call adds one record at the end.
			fos = new FileOutputStream(csv, true);
			// getBytes() with no argument uses the platform default charset.
			byte[] bt = msg.getBytes();
			fos.write(bt);
		} catch (Exception e) {
			LogUtil.getLogger().e(e);
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
				LogUtil.getLogger().e(e);
			}
		}
	}

	/*
	 * http请求
	 */
	private void httprequestRouter(HttpRequest.HttpMethod method, final int type,
			RequestParams params, String url, final String macaddress) {
		// Router-side request. type drives the failure handling and requestType the success
		// handling. macaddress is captured so that a 900006 success can store it, and putuid
		// retries pass it on unchanged.
		BBHttpClient.getInstance().getRouter(method, type, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception,
							String message) {
						// The ping runs on its own thread so the callback does not wait; its
						// result only goes to the log and to a failure file.
						new Thread() {
							public void run() {
								boolean b = NetWorkUtils.ping();
								if (b) {
									Mylog.e("ping---http://172.16.88.2", "通过\n");

									addFileName("ping---http://172.16.88.2通过\n",
											"广告机失败异常.txt");

								} else {

									Mylog.e("ping---http://172.16.88.2", "不通过\n");

									addFileName("ping---http://172.16.88.2不通过\n",
											"广告机失败异常.txt");

								}
							}
						}.start();

						LogUtil.getLogger().e(
								"失败了:" + message + "  httpException:"
										+ exception);
						switch (type) {
						case 900006:
							// Retries until the counter passes 2. Example: failures at 0, 1 and 2
							// retry and raise it to 3, so the fourth failure writes putuid.txt,
							// shows the error and broadcasts.
							if (countSent > 2) {
								addFileName("" + exception, "putuid.txt");

								Toast.makeText(mContext,
										"putUid失败:" + exception,
										Toast.LENGTH_LONG).show();
								BaseApplication
										.getInstance()
										.sendBroadcast(
												new Intent(
														"com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONsssss"));
							} else {
								countSent++;
								// Retries with the same params and macaddress as the failed call.
								httprequestRouter(HttpRequest.HttpMethod.POST,
										900006, params,
										RequestConstant.BASE_URL_NEW
												+ "/putuid", macaddress);
							}
							break;
						case 900014:
							if (zdCount > 2) {
								Toast.makeText(mContext, "指定失败",
										Toast.LENGTH_SHORT).show();
								addFileName("" + exception, "指定失败.txt");
								BaseApplication
										.getInstance()
										.sendBroadcast(
												new Intent(
														"com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONssss"));
							} else {
								zdCount++;
								// Retries read the mac field at retry time rather than the
								// captured macaddress.
								httprequestRouter(HttpRequest.HttpMethod.POST,
										900014, null,
										RequestConstant.BASE_URL_NEW
												+ "/IMFORMATION", mac);
							}
							break;
						case 900015:
							Toast.makeText(mContext, "随机失败",
									Toast.LENGTH_SHORT).show();
							addFileName("" + exception, "随机失败.txt");
							break;
						case 10035:
							LogUtil.getLogger().e(
									"获取传无可传数据失败：" + message + "," + exception);
							// 定点
							LogUtil.getLogger().e("我开始发送指定了");
							// If the finish check cannot be fetched, the chain falls back to an
							// IMFORMATION request.
							httprequestRouter(HttpRequest.HttpMethod.POST,
									900014, null,
											RequestConstant.BASE_URL_NEW
													+ "/IMFORMATION", mac);

							break;
						case 900021:
							LogUtil.getLogger().d("undateverison>>wifichange>>q请求返回失败");
							// A failed version report still continues the chain, so heartbeat,
							// file upload and download go ahead anyway.
							zwLuoji();
							break;
						default:
							break;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int rspcode, String msg, String datastring,
							int requestType) {
						LogUtil.getLogger().i(datastring);
						if (rspcode == 0) {
							switch (requestType) {
							case 900006:
								// Success resets the retry counter so a later failure gets the
								// full number of retries again.
								countSent = 0;
								Toast.makeText(BaseApplication.getInstance(),
										"putUid成功", Toast.LENGTH_SHORT).show();
								// 获取返回的mac 地址
								try {
									LogUtil.getLogger().e(
											"获取putUid的数据为：" + datastring);
									// Parses datastring, or the raw result when datastring is null
									// or empty, expecting a "data" object with a "mac" string. On
									// any error the mac field keeps its previous value.
									JSONObject jsonObject = new JSONObject(
											(datastring == null || datastring
													.equals("")) ? responseInfo.result
													: datastring);
									JSONObject dataJson = jsonObject
											.getJSONObject("data");
									mac = dataJson.getString("mac");

								} catch (Exception e) {
									LogUtil.getLogger().e(
											"获取putUid的数据失败：" + e);
								}

								// macAddress receives the device MAC captured at request time;
								// by_bssid receives the MAC returned by the router.
								BaseApplication.macAddress = macaddress;
								BaseApplication.by_bssid = mac;
								// 判断是否版本有包含有 包含 执行 不包含直接走后面的逻辑
								sendVerion();

								break;
							case 900014:
								// 指定成功
								zdCount = 0;
								Toast.makeText(BaseApplication.getInstance(),
										"指定成功", Toast.LENGTH_SHORT).show();
								LogUtil.getLogger().e("指定成功");
								BaseApplication
										.getInstance()
										.sendBroadcast(
												new Intent(
														"com.belnotec.app.ui.ISDOINGINIT1.UPLOAD"));
								break;
							case 900015:
								// 随机成功
								Toast.makeText(BaseApplication.getInstance(),
										"随机成功", Toast.LENGTH_SHORT).show();
								LogUtil.getLogger().e("随机成功");
								BaseApplication
										.getInstance()
										.sendBroadcast(
												new Intent(
														"com.belnotec.app.ui.ISDOINGINIT1.UPLOAD"));
								break;
							case 10035: {
								// 获取路由器传输数据的结果
								LogUtil.getLogger().e(
										"获取路由器的数据为：" + responseInfo.result);
								boolean isFinish;
								try {
									// A missing or unparsable "finishall" counts as false, so it
									// leads to an IMFORMATION request instead of the completion
									// broadcast.
									isFinish = new JSONObject(
											responseInfo.result).getBoolean("finishall");
								} catch (JSONException e) {
									isFinish = false;
									LogUtil.getLogger().e("获取路由器的数据失败了");
									e.printStackTrace();
								}
								if (isFinish) {
									ProcessingCallBackRunnable();
								} else {
									// 定点
									LogUtil.getLogger().e("我开始发送指定了");
									httprequestRouter(HttpRequest.HttpMethod.POST,
											900014, null,
													RequestConstant.BASE_URL_NEW
															+ "/IMFORMATION", mac);
								}

								break;
							}
							case 900021:
								// 版本数据发送成功
								LogUtil.getLogger().d(
										"undateverison>>wifichange>>路由器相关版本信息发送成功");
								Toast.makeText(BaseApplication.getInstance(), "路由器相关版本信息发送成功", Toast.LENGTH_SHORT).show();
								zwLuoji();

								break;
							default:
								break;
							}
						} else if (rspcode == 2) {
							// Code 2 disconnects the current Wi-Fi network before reporting the
							// handshake failure; other non-zero codes only report it.
							int networkid = WifiUtil.getInstance().getNetworkId();
							WifiUtil.getInstance().DisconnectWifi(networkid);

							Toast.makeText(mContext, "握手失败", Toast.LENGTH_SHORT)
									.show();
							LogUtil.getLogger().e("握手失败");
						} else {
							Toast.makeText(mContext, "握手失败", Toast.LENGTH_SHORT)
									.show();
							LogUtil.getLogger().e("握手失败");

						}
					}

				});
	}

	/**
	 * 边缘人对路由器的操作代码提炼
	 */
	private void zwLuoji(){
		// Calls startService even when the intent already exists; for a running service this
		// delivers another start command rather than a second instance.
		BaseApplication.isRouterConnect = true;
		if (null == BaseApplication.getInstance().intentHib) {
			BaseApplication.getInstance().intentHib = new Intent(
					mContext, HeartbeatService.class);
		}
		mContext.startService(BaseApplication.getInstance().intentHib);
		// 传输文件到路由器
		LogUtil.getLogger().e(
				"随机指定屌丝数据上传数据到路由器:" + mac);
		upFile(mac);
		// 下载收蛋
		downloadEggs(RequestConstant.PostRecvEggs,
				BaseApplication.getDownloadPath2 + "/PostRecvEggs.txt", null);
	}

	/**
	 * 发送版本信息
	 */
	private void sendVerion(){
		// Reads the "version" JSON, writes the same value back, and builds the router request from
		// it. Either reply (code 0) or failure of 900021 leads to zwLuoji; an empty list goes
		// there directly.
		String json = mContext.getSharedPreferencesValue("version");
		List<TransferEngine.FileTransfer> listfile = ParseJson
				.parseJson2RouterVersionEntity(json);

		BaseApplication.getInstance().setSharedPreferencesValue("version",json);

		LogUtil.getLogger()
				.d("undateverison>>wifichange>>切换到邦众wifi准备发送给路由器版本数据<<<<<json=" + json);
		if (listfile != null && listfile.size() > 0) {
			RequestParams params = new RequestParams();

			for (int i = 0; i < listfile.size(); i++) {
				LogUtil.getLogger().d(
						"undateverison>>wifichange>>遍历list发送数据：moduleId="
								+ listfile.get(i).moduleId);
				// Module "3" fills the a20 parameters and module "2" fills the mtk parameters;
				// entries with other module ids add nothing.
				if (listfile.get(i).moduleId.equals("3")) {
					params.addBodyParameter("a20filename",
							listfile.get(i).fileName);
					params.addBodyParameter("a20version",
							listfile.get(i).versionCode);
					params.addBodyParameter("a20size",
							String.valueOf(listfile.get(i).fileLength));
				} else if (listfile.get(i).moduleId.equals("2")) {
					params.addBodyParameter("mtkfilename",
							listfile.get(i).fileName);
					params.addBodyParameter("mtkversion",
							listfile.get(i).versionCode);
					params.addBodyParameter("mtksize",
							String.valueOf(listfile.get(i).fileLength));
				}
			}
			LogUtil.getLogger().d(
					"undateverison>>wifichange>>发送版本信息到拂服务器");
			httprequestRouter(HttpRequest.HttpMethod.POST,
					900021,
					params,RequestConstant.BASE_URL_NEW + "/sendnewversion", mac);
		} else {
			LogUtil.getLogger().d(
					"undateverison>>wifichange>>没有发送数据货位0 over<<<<<");
			zwLuoji();
		}

	}

	/**
	 * 处理请求回调
	 */
	public void ProcessingCallBackRunnable() {
		// Broadcasts the transfer-result action with isUp false; called when the router reports
		// finishall true.
		Toast.makeText(BaseApplication.getInstance(), "老王告诉我传无可传了",
				Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		LogUtil.getLogger().e("开始发送广播 上传完成");
		bundle.putBoolean("isUp", false);
		intent.putExtras(bundle);
		intent.setAction("com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONs");
		BaseApplication.getInstance().sendBroadcast(intent);
	}

	/*
	 * 给路由器上传收到蛋
	 */

	public void upFile(final String mac) {
		// Looks for files named like "bb_<mac>_1.txt" in the download folder. Each non-empty one
		// is posted as the "data" parameter to PostEggs (10015), and every reply or failure calls
		// getDataSj_Zd, so N files lead to N calls.
		LogUtil.getLogger().e(
				"哈哈我进来了" + BaseApplication.getDownloadPath);
		File file = new File(BaseApplication.getDownloadPath);
		if (file == null) {
			LogUtil.getLogger().e("file==null 我开始发送随机指定了");

			String devmac = mContext
					.getSharedPreferencesValue(BaseApplication.by_bssid);
			getDataSj_Zd(devmac);
		} else {
			File[] files = file.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					return file.getName().startsWith("bb_" + mac + "_")
							&& file.getName().endsWith(".txt");
				}
			});
			// With no matching files the chain goes straight to getDataSj_Zd.
			if (files == null || files.length == 0) {
				LogUtil.getLogger().e("files==null 我开始发送随机指定了");
				String devmac = mContext.getSharedPreferencesValue(BaseApplication.by_bssid);
				getDataSj_Zd(devmac);
			} else {
				for (File f : files) {

					FileInputStream fin = null;
					try {
						fin = new FileInputStream(f);
						// For a local file, available() gives the bytes left to read, which here
						// is the whole file size.
						int length = fin.available();
						if (length == 0) {// 长度为空 开始上传随机
							LogUtil.getLogger().e("leng==0 我开始发送随机指定了");

							// 开始获取指定数据
							String devmac = mContext
									.getSharedPreferencesValue(BaseApplication.by_bssid);
							getDataSj_Zd(devmac);
							// An empty file stops the loop, so files after it in the array are not
							// posted in this run.
							return;
						} else {
							byte[] buffer = new byte[length];
							fin.read(buffer);
							// File contents are decoded as UTF-8 before being sent.
							String res = EncodingUtils
									.getString(buffer, "UTF-8");
							RequestParams param = new RequestParams();
							param.addBodyParameter("data", res);
							routerHttprequest(HttpRequest.HttpMethod.POST,
									10015, param,
									RequestConstant.BASE_URL_NEW
											+ "/PostEggs");

						}

					} catch (FileNotFoundException e) {
						LogUtil.getLogger().e(e);
					} catch (IOException e) {
						LogUtil.getLogger().e(e);
					} finally {
						if (fin != null)
							try {
								fin.close();
							} catch (IOException e) {
								LogUtil.getLogger().e(e);
							}
					}
				}
			}
		}
	}

	/*
	 * http请求
	 */
	private void routerHttprequest(HttpRequest.HttpMethod method, final int type,
			RequestParams params, String url) {
		// Used only for PostEggs uploads. Success with code 0 and a failure both go on to
		// getDataSj_Zd, while a non-zero code stops the chain.
		BBHttpClient.getInstance().getRouter(method, type, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int type) {
						super.onStart(type);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						LogUtil.getLogger().e("上传蛋失败" + exception);
						String devmac = mContext
								.getSharedPreferencesValue(BaseApplication.by_bssid);
						getDataSj_Zd(devmac);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int rspcode, String msg, String datastring,
							int requestType) {
						if (rspcode == 0) {
							switch (requestType) {
							case 10015:
								LogUtil.getLogger().e("上传蛋成功");

								String devmac = mContext
										.getSharedPreferencesValue(BaseApplication.by_bssid);
								getDataSj_Zd(devmac);
								break;
							default:
								break;
							}
						}

					}
				});
	}

	/**
	 * Hashes mac and data with WifiUtil.getMd5Result and adds the hash only when isl stays false,
	 * that is when the list is empty or every entry equals the hash ignoring case.
	 */
	private void addUserList(String mac, String data) {
		boolean isl = false;
		for (int i = 0; i < BaseApplication.userList.size(); i++) {
			if (!WifiUtil.getInstance()
					.getMd5Result(mac, data).equalsIgnoreCase(
							BaseApplication.userList.get(i))) {
				isl = true;
			}
		}
		if (!isl) {
			BaseApplication.userList.add(WifiUtil.getInstance().getMd5Result(
					mac, data));
		}
	}

	/**
	 * 根据本地数据决定发送获取数据或随机请求
	 */
	private void getDataSj_Zd(String devmac) {
		// 用于判断里面是否有数据

		File mFile = new File(Environment.getExternalStorageDirectory()
				+ "/bangbang/download/bz_progma.csv");
		// A missing bz_progma.csv or an empty one sends nothing. A non-empty one sends the finish
		// check (10035, GET) when Utility.isData accepts devmac, and RADOM (900015) otherwise;
		// devmac comes from the preference keyed by by_bssid.
		int length = 0;
		boolean isYz = false;
		if (mFile.exists()) {

			// 获取数据
			try {
				InputStream fin = new FileInputStream(mFile);
				// Only the size matters here; the stream is closed right after available() and the
				// contents are never read.
				length = fin.available();
				fin.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (length == 0) {
				// 长度为0 不做处理
				LogUtil.getLogger().e("len==0 我不发送了");
				return;
			} else {
				isYz = true;
			}
		}
		if (isYz) {
			// 验证是否传无可传了
			if (Utility.isData(devmac)) {
				LogUtil.getLogger().e("我开始发送获取数据了");
				httprequestRouter(HttpRequest.HttpMethod.GET, 10035,
						null,RequestConstant.BASE_URL_NEW + "/tradrt/getFinishAllTransfer",mac);
			} else {
				// 开始发送随机
				LogUtil.getLogger().e("我开始发送随机了");
				httprequestRouter(HttpRequest.HttpMethod.POST, 900015,
						null,RequestConstant.BASE_URL_NEW + "/RADOM",mac);
			}
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 */
	private void downloadEggs(String url, String filepath, RequestParams params) {
		// Fetches a file from the given url to filepath through BBHttpClient.download; both
		// callbacks only log, so a failed download is not retried.
		BBHttpClient.getInstance().download(HttpRequest.HttpMethod.GET, url, filepath,
				params, true, new RequestCallBack<File>() {

					@Override
					public void onFailure(HttpException exception,
							String message) {
						LogUtil.getLogger().e(message + "确认蛋下载失败");
						Mylog.e("确认蛋" + message, "确认蛋下载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo,
							int rspcode, String msg, String filepath,
							int requestType) {
						LogUtil.getLogger().v(
								rspcode + "确认蛋下载成功");
						Mylog.e("确认蛋" + msg, "确认蛋下载成功");
					}
				});
	}

}
