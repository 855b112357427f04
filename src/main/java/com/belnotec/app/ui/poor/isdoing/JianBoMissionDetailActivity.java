/*
 * Shows a monitoring or re-authentication job and gets the phone onto the job's router before the
 * user may start it. ThirdInitAction reads the job from the launching Intent, builds the router
 * SSID from the MAC and shows a loading dialog. When it makes a request, it fetches commands
 * (10055) and then device photos (10012), and loading the photos schedules a router connection
 * attempt. MyBroadcastReceiver reacts to the app's network broadcast: it retries the connection
 * and enables the start button once the current SSID matches. The start button and the router
 * token exchange open the auth or monitoring progress screen for a result, and a RESULT_OK closes
 * this screen.
 */
package com.belnotec.app.ui.poor.isdoing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.entity.PoorMonitorPhotoEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.aatest.WifiTestActivity;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.investment.owner.LiveHonestAuthProgressActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class JianBoMissionDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes for the two progress screens. onActivityResult checks only the result code, so
	 * either screen finishing with RESULT_OK closes this one.
	 */
	private static final int AUTHCODE = 99;
	private static final int JANBOCODE = 199;
	private TextView mTvMission; // 任务
	private TextView mTvAddress; // 地址
	private TextView mTvTime; // 时间
	private TextView mTvSSID; // SSID
	private Button mBtStart; // 开始

	private ImageView mTvPhoto1;
	private ImageView mTvPhoto2;
	private ImageView mTvPhoto3;
	private ImageView mTvPhoto4;
	private ImageView mTvPhoto5;

	LinearLayout linearlyout_time;
	LinearLayout linearlyout_task;
	private String monitorid;
	private String address;

	private String deviceid;
	private BaseDialog wifiDialog;
	/**
	 * Counts the reconnection retries made by the receiver. It is reset only in ThirdInitAction,
	 * so once five retries are used every further mismatch shows the manual-connect dialog instead
	 * of retrying.
	 */
	int wifiCount;

	private String MAC;
	String bssid;
	/**
	 * Static, so whichever instance set it last supplies the value that the receiver and the
	 * dialog listener compare against. ThirdInitAction sets it to macc.
	 */
	public static String SSID;
	/**
	 * Holds the data string from the 10055 response and is passed to both progress screens. It
	 * stays null if that request never succeeds.
	 */
	String commands;

	/**
	 * The router SSID built from MAC. The start button also appends it to the wrong-network toast.
	 */
	String macc;
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_poor_doing_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		if (id == R.id.bt_back) {
			defaultFinish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_start:
			// Only the prefix is checked here, so any router whose SSID starts with BangZoneFree
			// passes, not just the one named by SSID. Quotes around the reported SSID are stripped
			// before the check.
			String MyCurrentSSID = WifiUtil.getInstance().getSSID()
					.replace("\"", "");
			if (MyCurrentSSID.startsWith("BangZoneFree")) {
				// 授权
				if (typeJB != null && typeJB.equals("11")) {
					// Auth jobs skip the GPS and Wi-Fi checks and pass mid as the fixed string 00
					// rather than the job's mid.
					Intent intent = new Intent();
					intent.putExtra("mid", "00");
					intent.putExtra("address", address);
					intent.putExtra("SSID", SSID);
					intent.putExtra("MAC", MAC);
					intent.putExtra("commands", commands);
					intent.setClass(mContext, LiveHonestAuthProgressActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(intent, AUTHCODE);
					return;
				}

				// 监播
				if (!NetWorkUtils.isGPSNormal()) {
					showCustomToast("请打开GPS");
					return;
				}
				if (!NetWorkUtils.isWiFiNormal()) {
					showCustomToast("请打开Wifi");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("address", address);
				intent.putExtra("monitorid", monitorid);
				intent.putExtra("mid", mid);
				intent.putExtra("orderid", orderid);
				// The progress screen gets the launching Intent's timelong extra under the key
				// time, not the time extra shown on screen.
				intent.putExtra("time", getIntent().getStringExtra("timelong"));
				intent.putExtra("commands", commands);
				intent.setClass(mContext, JianBoProgressActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, JANBOCODE);
			} else {
				showCustomToast("wifi链接出错请手动重新链接" + macc);
				return;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.poor_doing_mission_title_view, this);
		// Set here and cleared again in onDestroy.
		BaseApplication.isRouterState = true;
		mTvMission = (TextView) findViewById(R.id.tv_mission);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvSSID = (TextView) findViewById(R.id.tv_ssid);

		mTvPhoto1 = (ImageView) findViewById(R.id.iv_photo_1);
		mTvPhoto2 = (ImageView) findViewById(R.id.iv_photo_2);
		mTvPhoto3 = (ImageView) findViewById(R.id.iv_photo_3);
		mTvPhoto4 = (ImageView) findViewById(R.id.iv_photo_4);
		mTvPhoto5 = (ImageView) findViewById(R.id.iv_photo_5);

		mBtStart = (Button) findViewById(R.id.bt_start);
		linearlyout_time = (LinearLayout) findViewById(R.id.linearlyout_time);
		linearlyout_task = (LinearLayout) findViewById(R.id.linearlayout_task);

		// Start stays disabled until the receiver or the manual-connect dialog confirms the phone
		// is on the router named by SSID.
		mBtStart.setEnabled(false);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "任务详情");

		// The photo views use this class as their click listener, but onClick handles only
		// bt_start, so photo taps reach the default case.
		mTvPhoto1.setOnClickListener(this);
		mTvPhoto2.setOnClickListener(this);
		mTvPhoto3.setOnClickListener(this);
		mTvPhoto4.setOnClickListener(this);
		mTvPhoto5.setOnClickListener(this);

		mBtStart.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		wifiDialog = new BaseDialog(this);
		wifiCount = 0;
		// The receiver is registered before any request starts, so a broadcast that arrives while
		// data is loading is still handled. It is unregistered in onDestroy.
		mr = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belnotec.app.ui_JB_ACTION");
		registerReceiver(mr, filter);

		address = getIntent().getStringExtra("address");
		mTvMission.setText(getIntent().getStringExtra("task"));
		mTvAddress.setText(address);
		mTvTime.setText(getIntent().getStringExtra("time"));
		monitorid = getIntent().getStringExtra("monitorid");
		LogUtil.getLogger().e("monitorid=" + monitorid);
		deviceid = getIntent().getStringExtra("deviceid");
		MAC = getIntent().getStringExtra("MAC");
		typeJB = getIntent().getStringExtra("type");
		mid = getIntent().getStringExtra("mid");
		orderid = getIntent().getStringExtra("orderid");
		LogUtil.getLogger().d("MAC=" + MAC);

		// 路由器SSID：BangZoneFree- 加上MAC后四位
		macc = "BangZoneFree-" + MAC.substring(MAC.length() - 4, MAC.length());
		SSID = macc;
		// This dialog is closed by a connection result (the receiver, the retry limit or a
		// router response) or by a failed or impossible request.
		showLoadingDialog("正在连接邦众路由器");

		// 判定是否是授权监播
		if (typeJB != null && typeJB.equals("11")) {
			// Auth mode relabels the button, hides the time row and replaces the task text that
			// was set just above.
			mBtStart.setText("开始认证");
			linearlyout_time.setVisibility(View.GONE);

			mTvMission.setText("重新诚实性认证");
			mTvSSID.setText(macc);

			RequestParams param = new RequestParams();
			// Auth jobs request 10055 without checking deviceid. The follow-up 10012 request in
			// httprequest sends deviceid as it is.
			param.addBodyParameter("macaddr", MAC);
			httprequest(HttpRequest.HttpMethod.POST, 10055, param,
					"/maitaince/getmsgsbymobiles");

		} else {
			mBtStart.setText("开始监播");

			mTvSSID.setText(macc);

			// Non-auth jobs start the 10055 → 10012 chain only when deviceid has data. Otherwise
			// no photos or commands are loaded and the loading dialog is closed.
			if (Utility.isData(deviceid)) {
				RequestParams param = new RequestParams();
				param.addBodyParameter("macaddr", MAC);
				httprequest(HttpRequest.HttpMethod.POST, 10055, param,
						"/maitaince/getmsgsbymobiles");
			} else {
				dismissLoadingDialog();
			}
		}
	}

	/**
	 * Turns the 10012 response into the five photo slots and then starts the router connection. An
	 * empty or missing photo0 hides all five image views. Otherwise each slot loads its own URL
	 * with display options built from the app logo drawable. If parsing gives null, nothing is
	 * shown and no connection attempt is scheduled.
	 */
	private void doResultImage(String resultjson) {

		PoorMonitorPhotoEntity entity = ParseJson
				.parseJson2PoorMonitorPhotoEntity(resultjson);

		if (entity != null) {
			if (entity.getPhoto0() == null || entity.getPhoto0().equals("")) {
				mTvPhoto1.setVisibility(View.INVISIBLE);
				mTvPhoto2.setVisibility(View.INVISIBLE);
				mTvPhoto3.setVisibility(View.INVISIBLE);
				mTvPhoto4.setVisibility(View.INVISIBLE);
				mTvPhoto5.setVisibility(View.INVISIBLE);

			} else {
				ImageLoader.getInstance().displayImage(
						RequestConstant.getImageURL(entity.getPhoto0()),
						mTvPhoto1,
						BaseApplication
								.getDisplayImageOptions(R.drawable.bbang_home_applogo));

				ImageLoader.getInstance().displayImage(
						RequestConstant.getImageURL(entity.getPhoto1()),
						mTvPhoto2,
						BaseApplication
								.getDisplayImageOptions(R.drawable.bbang_home_applogo));
				ImageLoader.getInstance().displayImage(
						RequestConstant.getImageURL(entity.getPhoto2()),
						mTvPhoto3,
						BaseApplication
								.getDisplayImageOptions(R.drawable.bbang_home_applogo));

				ImageLoader.getInstance().displayImage(
						RequestConstant.getImageURL(entity.getPhoto3()),
						mTvPhoto4,
						BaseApplication
								.getDisplayImageOptions(R.drawable.bbang_home_applogo));
				ImageLoader.getInstance().displayImage(
						RequestConstant.getImageURL(entity.getPhoto4()),
						mTvPhoto5,
						BaseApplication
								.getDisplayImageOptions(R.drawable.bbang_home_applogo));
			}
			if (MAC != null) {
				// The flag is raised before the attempt so the receiver treats the next
				// matching-SSID broadcast as this attempt's success and enables start.
				BaseApplication.getInstance().isjbfalg = true;
				// The connection check runs 3500 ms later. A false result only shows a toast, and
				// the receiver's retries continue independently.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						boolean falg = WifiUtil.getInstance().isConnectRouter(
								MAC);
						Mylog.e("连接wifi返回状态", falg + "");
						if (!falg) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showCustomToast("WIFI信号过于密集，暂无法连上指定路由器，请手动连接！");
								}
							});
						}
					}
				}, 3500);

			}
		}
	}

	/**
	 * Handles the confirm button of the manual-connect dialog. It re-reads the current SSID and
	 * enables start only on an exact match with SSID; otherwise it repeats the instruction as a
	 * toast.
	 */
	private class CanCelWiFiOnClickListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 检查当前wifi是否链接到了指定wifi
			Mylog.e("连接wifi返回状态", "CanCelWiFiOnClickListener onClick");
			String MyCurrentSSID = WifiUtil.getInstance().getSSID()
					.replace("\"", "");
			// Quotes are removed before comparing with SSID.
			if (MyCurrentSSID.equals(SSID)) {
				wifiDialog.dismiss();
				showCustomToast("已连接上指定路由器");
				mBtStart.setEnabled(true);

			} else {
				showCustomToast("当前网络链接错误，请手动链接到" + SSID);
			}
		}

	}

	/**
	 * Each broadcast with the app's action compares the current SSID with SSID. A match enables
	 * start only while isjbfalg is set and then clears the flag, so repeated matching broadcasts
	 * act once per attempt. A mismatch schedules another isConnectRouter call 3500 ms later while
	 * wifiCount is below five. For example, the first five mismatches raise wifiCount from 0 to 5,
	 * and the sixth closes the loading dialog and asks the user to connect by hand.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Mylog.e("监播切网广播回调", "调用");
			if (intent.getAction().equals("com.belnotec.app.ui_JB_ACTION")) {
				String MyCurrentSSID = WifiUtil.getInstance().getSSID()
						.replace("\"", "");
				if (SSID.equals(MyCurrentSSID)) {
					if (BaseApplication.getInstance().isjbfalg == true) {
						Mylog.e("监播切网广播回调", "调用1");
						BaseApplication.getInstance().isjbfalg = false;
						showCustomToast("已连接上指定路由器");
						dismissLoadingDialog();
						mBtStart.setEnabled(true);
					}
				} else {
					if (wifiCount < 5) {
						wifiCount = wifiCount + 1;
						BaseApplication.getInstance().isjbfalg = true;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								WifiUtil.getInstance().isConnectRouter(MAC);
							}
						}, 3500);
					} else {
						dismissLoadingDialog();
						wifiDialog.getDialog("WiFi链接错误", "当前网络链接错误，请手动链接到"
								+ SSID + "链接成功后点击确定", "确定 ",
								new CanCelWiFiOnClickListener(), null, null,
								null, null);
						wifiDialog.show();
					}
				}
			}
		}
	}

	MyBroadcastReceiver mr;

	/** 向路由器发送令牌 **/
	private void sendToken(String StrTokrn, String bssid) {
		// Posts the hashed token and the router's bssid to the sendkey endpoint. The 900002
		// response to this post is what opens the progress screen in routerHttprequest.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("token", StrTokrn);
		requestParams.addBodyParameter("mac", bssid);
		routerHttprequest(HttpRequest.HttpMethod.POST, 900002, requestParams,
				RequestConstant.BASE_URL_NEW + "/sendkey", bssid);
	}

	/**
	 * Talks to the router through BBHttpClient.getRouter, and requestType selects the step. A
	 * 900001 response carries mac and time, which getMd5Result hashes into the token that
	 * sendToken sends. A 900002 response closes the loading dialog and opens the same progress
	 * screen as the start button. Codes 1 and 2 end the exchange with a toast, and code 2 also
	 * drops the current Wi-Fi network. A failure closes the loading dialog.
	 */
	private void routerHttprequest(HttpRequest.HttpMethod mtype, final int type,
			final RequestParams params, String url, final String bssid) {
		BBHttpClient.getInstance().getRouter(mtype, type, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart(int currentType) {
						super.onStart(currentType);
					}

					@Override
					public void onFailure(HttpException exception, String error) {
						dismissLoadingDialog();
						showCustomToast(exception);
						Mylog.e("异常", exception + "\n");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int code, String codeString, String resultJSON, int requestType) {
						if (code == 0) {
							switch (requestType) {
							case 900001:
								Gson g = new Gson();
								WifiTestActivity.JsonEn jj = g.fromJson(resultJSON,
										WifiTestActivity.JsonEn.class);
								String mac = jj.mac;
								String time = jj.time;

								String StrTokrn = WifiUtil.getInstance().getMd5Result(
										mac, time);
								// 发送令牌
								sendToken(StrTokrn, bssid);

								break;
							case 900002:
								dismissLoadingDialog();
								// Same auth launch as the start button, reached here once the
								// router has accepted the token.
								if (typeJB != null && typeJB.equals("11")) {
									Intent intent = new Intent();
									intent.putExtra("mid", "00");
									intent.putExtra("address", address);
									intent.putExtra("SSID", SSID);
									intent.putExtra("MAC", MAC);
									intent.putExtra("commands", commands);
									intent.setClass(mContext, LiveHonestAuthProgressActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									startActivityForResult(intent, AUTHCODE);
									return;
								}
								// 监播
								if (!NetWorkUtils.isGPSNormal()) {
									showCustomToast("请打开GPS");
									return;
								}
								if (!NetWorkUtils.isWiFiNormal()) {
									showCustomToast("请打开Wifi");
									return;
								}
								Intent intent = new Intent();
								intent.putExtra("address", address);
								intent.putExtra("monitorid", monitorid);
								intent.putExtra("mid", mid);
								intent.putExtra("orderid", orderid);
								intent.putExtra("time", getIntent()
										.getStringExtra("timelong"));
								intent.putExtra("commands", commands);
								intent.setClass(mContext, JianBoProgressActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivityForResult(intent, JANBOCODE);

								break;
							}
						} else if (code == 1) {
							dismissLoadingDialog();
							showCustomToast("握手失败");
						} else if (code == 2) {
							dismissLoadingDialog();
							showCustomToast("该路由器连的人太多,请稍后再试");
							WifiUtil.getInstance().DisconnectWifi(
									WifiUtil.getInstance().getNetworkId());
						}
					}
				});
	}

	// 通用版请求
	private void httprequest(HttpRequest.HttpMethod mtype, final int type,
			final RequestParams params, String url) {

		// Without a network this closes the loading dialog and returns with no callback.
		if (!NetWorkUtils.CheckNetwork()) {
			showCustomToast("网络不可用，请检查网络");
			return;
		}
		// Sends app-server requests and chains their results. A successful 10055 stores commands
		// and then requests 10012 with deviceid as a query parameter, and a successful 10012 feeds
		// doResultImage. A non-zero code shows the shared failure dialog, while a transport
		// failure only shows a toast.
		BBHttpClient.getInstance().get(mtype,type, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart(int currentType) {
						super.onStart(currentType);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						showCustomToast(exception);
						LogUtil.getLogger().d("onFailure=" + message.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo, int code, String codeString,
							String resultJSON, int requestType) {
						LogUtil.getLogger().d("onSuccess=" + resultJSON.toString());
						if (code == 0) {// 请求成功

							switch (requestType) {
							case 10012:
								doResultImage(resultJSON);
								break;
							case 10055:
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									// optString returns an empty string rather than null for a
									// missing key, so commands becomes an empty string when the
									// response has no data field.
									String data = jsonObject
											.optString("data");
									if (data != null) {
										commands = data;
									}

									// Each successful 10055 response starts one 10012 request. A
									// JSONException skips it, so neither the photos nor the
									// connection attempt start.
									RequestParams params = new RequestParams();
									params.addQueryStringParameter("deviceid", deviceid);
									httprequest(HttpRequest.HttpMethod.POST, 10012, params,
											"/owner/mydevicedetailnotactived");

								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							}
						} else {// 请求失败
							showPublicFalureDialog(code, codeString);
						}
					}
				});

	}

	@Override
	protected void onDestroy() {
		BaseApplication.isRouterState = false;
		// Nulling mr after unregistering stops a second pass through onDestroy from unregistering
		// the receiver again.
		if (mr != null) {
			unregisterReceiver(mr);
			mr = null;
		}
		super.onDestroy();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from either the auth or the monitoring screen sets indexPoor to 3 and closes
		// this screen; any other result leaves it open.
		if (resultCode == RESULT_OK) {
			// 任务完成 刷新已执行任务列表
			BaseApplication.getInstance().indexPoor = 3;
			finish();
		}
	}

	/**
	 * Filled from the type, orderid and mid extras in ThirdInitAction. A typeJB equal to 11
	 * selects the auth flow wherever it is checked.
	 */
	private String typeJB;
	private String orderid;
	private String mid;
}
