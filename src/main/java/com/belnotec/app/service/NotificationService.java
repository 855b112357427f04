/*
 * Uploads the device's longitude and latitude to /helper/uploadposition and posts a status-bar
 * notification when the server reply lists monitoring tasks. onHandleIntent checks connectivity,
 * and cycleRequest builds the request from the lon and lat fields of BaseApplication, then calls
 * requestLocation. The callback in httprequest routes a successful reply of type 1007 to
 * PraseMessageData, which hands a non-empty monitorTasks array to sendMessageInfoBroadcast.
 * Nothing is returned to any caller; the only outputs are the request, the log lines and the
 * notification.
 */
package com.belnotec.app.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：接单消息推送的IntentService
 * 
 */
public class NotificationService extends IntentService {

	/**
	 * Set in onCreate from getApplication(); cycleRequest reads its lon and lat fields, so it
	 * depends on onCreate having run first.
	 */
	private BaseApplication mApplication;

	public NotificationService(String name) {
		super(name);
	}

	/**
	 * The system instantiates the service through this no-argument constructor; the string only
	 * names the worker thread.
	 */
	public NotificationService() {
		super("Name for Service");
	}

	private NetWorkUtils mBASENetWorkUtils;

	@Override
	public void onCreate() {

		LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>执行WorkService oncreate：");
		super.onCreate();

		this.mBASENetWorkUtils = new NetWorkUtils(this);

		this.mApplication = (BaseApplication) this.getApplication();

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>执行notificationService onStart：");
		// Without a connection no request is sent for this intent, and nothing here retries it.
		if (NetWorkUtils.CheckNetwork()) {
			this.cycleRequest();
			LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>执行cycleRequest");
		} else {
			LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>无网络不执行cycleRequest");
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	private void cycleRequest() {
		RequestParams param = new RequestParams();
		// The coordinates go as query-string parameters even though the method is POST, and they
		// are whatever the application object holds at this moment.
		param.addQueryStringParameter("longitude", mApplication.lon);
		param.addQueryStringParameter("latitude", mApplication.lat);
		this.httprequest(HttpRequest.HttpMethod.POST, 1007, param, "/helper/uploadposition");
		// requestLocation runs after the parameters were built, so this upload carries the
		// previously stored coordinates, not the ones this call asks for.
		BaseApplication.getInstance().requestLocation();
	}

	/**
	 * 发送请求
	 * 
	 * @param type
	 * @param params
	 */
	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
		BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart(int currentType) {
				super.onStart(currentType);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>onFailure");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int status, String msg, String result, int type) {
				// 解析获取数据
				if (status == 0) {
					switch (type) {
					case 1007:
						LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>onSuccess");
						PraseMessageData(result);
						break;
					default:
						break;
					}

				}
				;

			};
		});
	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 */
	private void PraseMessageData(String result) {
		// A missing monitorTasks key makes optString return an empty string, which the JSONArray
		// constructor rejects; that and any other parse error end in the catch, so no notification
		// is shown.
		try {
			
			JSONObject data = new JSONObject(result);

			JSONArray DataArray = new JSONArray(data.optString("monitorTasks"));
			if (DataArray != null && DataArray.length() != 0) {
				
				sendMessageInfoBroadcast("", "");
				
			}else {
				LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>为空");
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * 发送通知栏消息
	 */
	private void sendMessageInfoBroadcast(String dataleft, String msg) {
		//bangbang msg_ioc 通知栏推送
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.msg_ioc) // 设置状态栏内的小图标
				.setTicker("快帮抢单消息来啦！")  
				.setContentTitle("快帮") // 设置通知内容的标题
				.setContentText("有新的付费抢单任务，赶快去抢单吧！！")// 设置通知内容的描述
				.setSound(Uri.parse("android.resource://" + getPackageName()
				+ "/"+ R.raw.notify))
				.setNumber(1)   //角标的数字
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.build(); // 创建通知
		// Assigning rather than OR-ing replaces any flags the builder set, leaving only
		// auto-cancel, so tapping dismisses the notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The fixed id 1 makes a later notification replace one still showing instead of stacking
		// beside it.
		mNotificationManager.notify(1, notification); // 设置通知的参数
		
	}

}
