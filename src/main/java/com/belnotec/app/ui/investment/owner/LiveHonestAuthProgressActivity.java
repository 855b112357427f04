/*
 * Runs a two-step device authentication: a QR handshake with the device over its own WiFi, which
 * then unlocks a photo step. Tapping the handshake text may first post stored commands, then opens
 * the scanner; the scanned fields supply MAC and SSID. With "mid" present the handshake is sent at
 * once; otherwise ownership is checked, commands are fetched and the phone is switched to the
 * device SSID, with the broadcast receiver confirming the switch. Handshake replies are dispatched
 * by the last three characters of msgid into mHandler codes that update the UI, while MAC, SSID,
 * OLD_MAC, qrCode and commands carry state between these steps.
 */
package com.belnotec.app.ui.investment.owner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.dialog.FlippingLoadingDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.WifiUtil;
import com.belnotec.app.zxing.scan.MipcaActivityCapture;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证激活流程界面
 * 
 */
public class LiveHonestAuthProgressActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext = this;
	private BaseDialog baseDialog;
	private BaseDialog wifiDialog;
	private ImageView mIvWoshou, mIv360Paizhao;
	private static String[] mPathKeys;
	private static String[] mPaths;
	private TextView mTvWoshou, mTv360Paizhao;
 
	/**
	 * Request code for the photo step; a RESULT_OK return under this code closes this screen with
	 * RESULT_OK as well.
	 */
	private static final int AUTHPICCODE = 190;
	private String mid;
	private MyBroadcastReceiver mr;
	/**
	 * Forwarded unchanged to the photo step; nothing in this class reassigns it.
	 */
	private String monitorid = "-1";
	/**
	 * Filled from the monitorCount field of a successful 511 handshake reply.
	 */
	private int monitorCount = 0;
	private String MAC = "";
	private String SSID = "";
	/**
	 * Empty means a plain first authentication; a fifth QR field makes it non-empty and switches
	 * the ownership reply to the replacement branch.
	 */
	private String OLD_MAC = "";
	private String address;
	private FlippingLoadingDialog mBASELoadingDialog;
	/**
	 * Set on the first tap and cleared when the scanner returns, a request fails, the 10056 post
	 * succeeds or location is missing, so a second tap is ignored while one is in flight.
	 */
	private boolean isbtn;// 防止重复点击
	/**
	 * Raw scan text, sent unchanged as "qr" inside the handshake body.
	 */
	private String qrCode; // 握手二维码内容
	private int order_id = 0;
	/**
	 * Comes from the intent extra or from the 10055 reply; when set together with mid, the
	 * handshake tap posts it before scanning.
	 */
	private String commands;
	private boolean falg;
	private String bssid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_honest);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int btnID) {
		if (btnID == R.id.bt_back) {
			defaultFinish();
		}

	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_woshou:
			if (!isbtn) {
				isbtn = true;
				// Only when both mid and commands exist are the commands posted first (request
				// 10056), whose success opens the scanner; every other case scans immediately.
				if (mid != null) {
					if (commands != null) {
						RequestParams params = new RequestParams();
						params.addBodyParameter("commands", commands);
						httprequestqll(HttpRequest.HttpMethod.POST, 10056, params,
								RequestConstant.BASE_URL_NEW + "/PostEggsc");
					} else {
						saomiao();
					}
				} else {
					saomiao();
				}

			}
			break;
		// Photo step; it stays disabled until a handshake reply reports qrCheck 1 (message 1005).
		case R.id.tv_paizhao_2:
			Intent intentauth = new Intent(this,
					LiveHonestAuthPicActivity.class);
			intentauth.putExtra("type", 2);
			intentauth.putExtra("monitorid", monitorid);
			intentauth.putExtra("MAC", MAC);
			if (mid != null) {
				// The flag extra is added only when mid was passed in; otherwise the extra is
				// absent.
				intentauth.putExtra("falg", true);
			}
			if (address != null) {
				intentauth.putExtra("address", address);

			}
			if (SSID != null) {
				intentauth.putExtra("SSID", SSID);

			}
			if (!OLD_MAC.equals("")) {
				intentauth.putExtra("oldmac", OLD_MAC);
			}
			intentauth.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intentauth, AUTHPICCODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		// Registered once per activity lifetime and unregistered in onDestroy; the pair must stay
		// balanced or unregisterReceiver throws.
		mr = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belnotec.app.ui_SC_ACTION");
		// Raised for as long as this screen exists and lowered again in onDestroy.
		BaseApplication.isRouterState = true;
		registerReceiver(mr, filter);
		// Resets the WiFi retry counter that the receiver uses to cap automatic reconnects.
		RetryCount = 0;
		wifiCount = 0;
		initHeaderView(R.id.poor_doing_mission_title_view, this);
		baseDialog = new BaseDialog(this);
		wifiDialog = new BaseDialog(this);
		mIvWoshou = (ImageView) findViewById(R.id.iv_1);
		mIv360Paizhao = (ImageView) findViewById(R.id.iv_4);
		mTvWoshou = (TextView) findViewById(R.id.tv_woshou);
		mTv360Paizhao = (TextView) findViewById(R.id.tv_paizhao_2);
		// Step one starts highlighted in red and the photo step disabled, so the only action is to
		// begin the handshake.
		mTvWoshou.setTextColor(Color.RED);
		mIvWoshou.setImageResource(R.drawable.one_status_circle);
		// MAC from the intent is only a starting value; a successful scan overwrites it, as it
		// does SSID.
		mid = getIntent().getStringExtra("mid");
		address = getIntent().getStringExtra("address");
		MAC = getIntent().getStringExtra("MAC");
		mTv360Paizhao.setEnabled(false);

	}

	@Override
	protected void SecondInitEvents() {
		isbtn = false;
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "认证激活流程");
		// SSID may be null here if the extra is missing; a scan with at least three fields
		// replaces it.
		SSID = getIntent().getStringExtra("SSID");
		commands = getIntent().getStringExtra("commands");
		mTvWoshou.setOnClickListener(this);
		mTv360Paizhao.setOnClickListener(this);

	}

	@Override
	protected void ThirdInitAction() {

	}

	/**
	 * Does nothing but toast unless WiFi is enabled and the given SSID is non-null.
	 */
	private void starRouter(final String Ssid) {
		if (WifiUtil.getInstance().wifiState()) {
			if (Ssid != null) {
				mBASELoadingDialog = new FlippingLoadingDialog(this, "正在打开wifi" + Ssid);
				mBASELoadingDialog.setCancelable(false);
				// Armed so the receiver sends the handshake exactly once, when it first sees the
				// target SSID; the receiver clears it.
				BaseApplication.getInstance().isfalg = true;
				mBASELoadingDialog.show();
				Mylog.e("wifi", Ssid);
				// Android reports the SSID wrapped in quotes, so they are stripped before
				// comparing.
				if (WifiUtil.getInstance().getSSID().replace("\"", "")
						.equals(Ssid)) {
					// Already on the target network: after 3.5 s the dialog closes and message
					// 1008 sends the handshake.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mBASELoadingDialog.dismiss();
							mHandler.sendEmptyMessage(1008);
						}
					}, 3500);
				} else {

					// Connection is requested here with an empty password; on success nothing else
					// happens in this method, as the network-change broadcast drives the next
					// step.
					if (WifiUtil.getInstance().connectRouter10(Ssid)) {
						WifiUtil.getInstance().AddNetwork(
								WifiUtil.getInstance().CreateWifiInfo(SSID, "",
										1));
					} else {
						mBASELoadingDialog.dismiss();
						showCustomToast("wifi信号过于密集或广告机不在范围内，请到设备附近或手动连接"
								+ SSID);
					}

				}
			} else {
				showCustomToast("SSID为空");
			}
		} else {
			showCustomToast("请打开wifi");
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 开始扫描
			case 1001:
				// Code 1001 comes from qrStatus 1 in a 510 reply and reopens the scanner.
				saomiao();
				break;
			case 1002:
				showCustomToast("握手二维码生成失败");
				mTvWoshou.setTextColor(Color.RED);
				mTvWoshou.setEnabled(true);
				break;
			case 1003:
				showCustomToast("握手二维码检测失败");
				mTvWoshou.setTextColor(Color.RED);
				mTvWoshou.setEnabled(true);
				break;
			case 1004:
				showCustomToast("握手二维码发送超时");
				mTvWoshou.setTextColor(Color.RED);
				mTvWoshou.setEnabled(true);
				break;
			case 1005:
				// Handshake verified: marks step two and enables the photo step.
				mIv360Paizhao.setImageResource(R.drawable.one_status_circle);
				showCustomToast("握手二维码验证通过");
				mTv360Paizhao.setEnabled(true);
				mTv360Paizhao.setTextColor(Color.RED);
				break;
			case 1007:
				showCustomToast("有人正在监播");
				mTvWoshou.setTextColor(Color.RED);
				mTvWoshou.setEnabled(true);
				break;
			case 1008:
				Mylog.e("切网广播回调1008", "调用");
				mSatrt505();
				break;
			case 1011:
				showCustomToast("这台设备已有主人");
				break;
			case 1016:
				showCustomToast("有人正在扫描二维码，请稍后");
				break;
			case 1017:
				showCustomToast("广告机返回错误");
				break;

			case 1200:
				showCustomToast("请切换网络到" + SSID);
				break;
			case 1012:
				showCustomToast("该路由器连的人太多,请稍后再试");

				// Drops the current WiFi network by its id.
				int networkid = WifiUtil.getInstance().getNetworkId();
				WifiUtil.getInstance().DisconnectWifi(networkid);

				break;

			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Matches the registerReceiver call in FirstInitViews.
		unregisterReceiver(mr);
		BaseApplication.isRouterState = false;
		super.onDestroy();
	}

	private void saomiao() {
		LogUtil.getLogger().d("strQRCode开始扫描，准备");

		// Scanning needs a known latitude; null or "0" counts as unknown.
		if (BaseApplication.getInstance().lat != null
				&& !BaseApplication.getInstance().lat.equals("0")) {
			// 启动二维码扫描界面
			Intent intent = new Intent(mContext, MipcaActivityCapture.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Request code 1; onActivityResult acts on it only when the scanner also returns
			// result code 1.
			startActivityForResult(intent, 1);

			LogUtil.getLogger().d("strQRCode开始扫描，进入二维码界面");
		} else {
			// Releases the tap guard and asks for a fresh location, so a later tap can pass the
			// check above.
			isbtn = false;
			baseDialog.getDialog("获取地理位置信息", "无法获得位置信息，请重新尝试或者更换手机再进行首次认证。",
					"我知道了 ", new CanCelOnClickListener(), null, null, null,
					null);
			baseDialog.show();
			BaseApplication.getInstance().requestLocation();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared on every return so the handshake text can be tapped again.
		isbtn = false;
		LogUtil.getLogger().d(
				"strQRCode onActivityResult requestCode=" + requestCode
						+ "  resultCode=" + resultCode);
		if (requestCode == 1 && resultCode == 1) {
			LogUtil.getLogger().d("strQRCode 扫描二维码返回信息");
			if (data.getExtras().getBoolean("success")) {
				mTvWoshou.setTextColor(Color.BLACK);
				// 返回的是二维码内容
				qrCode = data.getExtras().getString("strQRCode");
				// Fields are separated by '*'; at least three are required, e.g. "m1*s1*x" gives
				// MAC "m1" and SSID "s1", and exactly five, as in "m1*s1*a*b*m0", also sets
				// OLD_MAC to "m0".
				String[] items = qrCode.toString().split("\\*");
				if (items.length > 2) {
					MAC = items[0];
					SSID = items[1];
					if (mid != null) {
						// With mid present the ownership check and WiFi switch are skipped and the
						// handshake is sent over the current network.
						mSatrt505();
					} else {
						if (items.length == 5) {
							OLD_MAC = items[4];
						} else {
							OLD_MAC = "";
						}
						// 接口判断是否主人
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("deviceMac", MAC);
						params.addQueryStringParameter("oldDeviceMac", OLD_MAC);

						// Handled under 300002 in httprequest, which either fetches commands or
						// sends the user back.
						httprequest(HttpRequest.HttpMethod.POST,
								300002, params,
								"/auth/isowner");
					}
				} else {
					showCustomToast("二维码内容错误");
				}
			}
		} else if (requestCode == 11 && resultCode == 11) {
			LogUtil.getLogger().d("strQRCode 二维码界面返回的错误信息");
			mTvWoshou.setEnabled(true);
			mTvWoshou.setTextColor(Color.RED);
			showCustomToast(data.getExtras().getString("strQRCode"));

		}

		else if (resultCode == Activity.RESULT_OK && requestCode == AUTHPICCODE) {
			// Photo step succeeded: records progress index 2 in the application and passes
			// RESULT_OK upward.
			BaseApplication.getInstance().indexPoor = 2;
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * Counts automatic reconnect attempts made by the receiver.
	 */
	private int wifiCount;
	int RetryCount;

	/**
	 * 切网广播回调
	 * 
	 */

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Mylog.e("切网广播回调", "调用");
			if (intent.getAction().equals("com.belnotec.app.ui_SC_ACTION")) {
				if (SSID.equals(WifiUtil.getInstance().getSSID()
						.replace("\"", ""))) {
					if (BaseApplication.getInstance().isfalg) {
						Mylog.e("切网广播回调", "调用1");
						BaseApplication.getInstance().isfalg = false;
						if (mBASELoadingDialog != null
								&& mBASELoadingDialog.isShowing()) {
							mBASELoadingDialog.dismiss();
						}
						// 发送505给广告鸡
						mHandler.sendEmptyMessage(1008);

					}

				} else {
					if (wifiCount < 5) {
						if (mBASELoadingDialog != null
								&& mBASELoadingDialog.isShowing()) {
							mBASELoadingDialog.dismiss();
						}
						starRouter(SSID);
						wifiCount++;
					} else {
						if (mBASELoadingDialog != null
								&& mBASELoadingDialog.isShowing()) {
							mBASELoadingDialog.dismiss();
						}
						wifiDialog
								.getDialog(
										"WiFi链接错误",
										"当前网络链接错误，请手动链接到"
												+ SSID
												+ "链接成功后点击确定",
										"确定 ", new CanCelWiFiOnClickListener(),
										null, null, null, null);
						wifiDialog.show();
					}

				}
			}
		}
	}

	// 发送505握手请求
	private void mSatrt505() {
		LogUtil.getLogger().d("发送握手");
		// msgid is '*' plus the phone MAC without colons, the current millis and "505", e.g.
		// "*a1b2c3" + "1234567890123" + "505"; replies are recognised by the last three characters
		// of their own msgid.
		JSONObject json = new JSONObject();
		try {
			json.put(
					"msgid",
					"*"
							+ WifiUtil.getInstance().getMacAddress()
									.replace(":", "")
							+ System.currentTimeMillis() + "505");
			JSONObject j = new JSONObject();
			j.put("qr", qrCode);
			// A missing or non-numeric stored user id makes parseInt throw; the catch below only
			// logs it, so no request is sent.
			j.put("uid", Integer.parseInt(BaseApplication.getInstance()
					.getSharedPreferencesValue("uuserid")));
			j.put("registered", "0");
			json.put("data", j);
			RequestParams param = new RequestParams();
			param.addBodyParameter("data", json.toString());
			Mylog.e("发送505请求", "调用");
			// Request type 10111; its successful reply goes to parseResultJson.
			httprequestqll(HttpRequest.HttpMethod.POST, 10111,
					param, RequestConstant.IMAGE_URL + "/phone/auth");
		} catch (Exception e) {
			Mylog.e("切网广播回调异常", e.toString());
			e.printStackTrace();
		}
	}

	// 上传505返回
	private void parseResultJson(String json) {
		try {
			JSONObject jj = new JSONObject(json);
			String msgid = jj.optString("msgid");
			// optString yields "" when msgid is absent, so a missing or shorter-than-three msgid
			// makes substring throw and the catch reports 1017.
			String lastStr = msgid.substring(msgid.length() - 3,
					msgid.length());
			LogUtil.getLogger().d("lastStr=" + lastStr);
			switch (Integer.parseInt(lastStr)) {
			case 510:
				JSONObject j1 = new JSONObject(jj.optString("data"));
				LogUtil.getLogger().d("j1==" + j1);
				LogUtil.getLogger().d(
						"j1.optInt('qrStatus)==" + j1.optString("qrStatus"));
				// qrStatus 1 reopens the scanner, 2 posts 1006, 3 posts 1007 and any other value
				// posts 1002.
				if (j1.optInt("qrStatus") == 1) {
					mHandler.sendEmptyMessage(1001);
				} else if (j1.optInt("qrStatus") == 2) {
					mHandler.sendEmptyMessage(1006);
				} else if (j1.optInt("qrStatus") == 3) {
					mHandler.sendEmptyMessage(1007);
				} else
					mHandler.sendEmptyMessage(1002);
				break;
			case 511:
				JSONObject j2 = new JSONObject(jj.optString("data"));
				LogUtil.getLogger().d("j2==" + j2);
				// qrCheck 1 stores monitorCount and unlocks the photo step; 2, 3 and 4 give
				// specific errors; every other value falls to 1016.
				if (j2.optInt("qrCheck") == 1) {
					monitorCount = j2.optInt("monitorCount");
					LogUtil.getLogger().d("monitorCount=" + monitorCount);
					mHandler.sendEmptyMessage(1005);
				} else if (j2.optInt("qrCheck") == 2)
					mHandler.sendEmptyMessage(1003);
				else if (j2.optInt("qrCheck") == 3)
					mHandler.sendEmptyMessage(1004);
				else if (j2.optInt("qrCheck") == 4)
					mHandler.sendEmptyMessage(1011);
				else
					mHandler.sendEmptyMessage(1016);
				break;
			default:
				mHandler.sendEmptyMessage(1017);
				break;
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(1017);
			e.printStackTrace();
		}
	}

	private void httprequestqll(HttpRequest.HttpMethod mtype, int type,
			RequestParams params, String url) {
		// The connectivity check only toasts; the request below is sent regardless.
		if (!NetWorkUtils.CheckNetwork()) {
			showCustomToast("无网络请检查网络连接");
		}
		BBHttpClient.getInstance().getRouter(mtype, type, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart(int currentType) {
						showLoadingDialog();
						super.onStart(currentType);

					}

					@Override
					public void onFailure(HttpException error, String message) {
						dismissLoadingDialog();
						Mylog.e("上传握手二维码异常", error);
						showCustomToast(error, mContext);
						isbtn = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> response,
							int code, String msg, String data, int requestType) {
						Mylog.e("上传握手二维码", response.result);
						dismissLoadingDialog();
						LogUtil.getLogger().d("onSuccess=" + data.toString());
						// Replies with a non-zero code are not acted on here, and the loading
						// dialog has already been dismissed.
						if (code == 0) {
							switch (requestType) {
							case 10056:
								showCustomToast("主人蛋上传成功");
								isbtn = false;
								// The guard is cleared before scanning so the scanner can open
								// from this callback.
								saomiao();
								break;
							case 10111:
								parseResultJson(data);
								break;

							default:
								break;
							}
						}
					}
				});
	}

	public void httprequest(HttpRequest.HttpMethod me, int type, RequestParams params,
			String url) {
		// Unlike httprequestqll, nothing is sent when the network check fails.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(me, type, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error,
								String message) {
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response,
								int code, String msg, String data,
								int requestType) {
							LogUtil.getLogger().d("onSuccess=" + data.toString());
							dismissLoadingDialog();
							if (code == 0) {
								switch (requestType) {
								
								// 判断是否是主人
								case 300002:
									try {
										
										JSONObject js = new JSONObject(data);
										// Empty OLD_MAC means first authentication, so isOwner
										// decides; otherwise the reply is read as a replacement
										// status.
										if (OLD_MAC.equals("")) {
											// 返回判断是否主人
											if (js.optString("isOwner").equals(
													"1")) {
												// 是主人后查询主人蛋
												RequestParams param = new RequestParams();
												param.addBodyParameter(
														"macaddr", MAC);
												httprequest(
														HttpRequest.HttpMethod.POST,
														10055,
														param,
														"/maitaince/getmsgsbymobiles");
											} else {
												showCustomToast("请先认证设备主人");
												// back to InvestFragment, which opens DeviceOwnerActivity for this MAC
												Intent owner = new Intent();
												owner.putExtra("strQRCode", MAC);
												setResult(1, owner);
												finish();
											}
										} else {
											// 更换地址时判断替换状态

											String isReplace = js
													.optString("isReplace");

											// Only isReplace "0" continues to the command fetch;
											// "1" and "2" toast, and any other value does nothing.
											if (isReplace.equals("0")) {

												RequestParams param = new RequestParams();
												param.addBodyParameter(
														"macaddr", MAC);
												httprequest(
														HttpRequest.HttpMethod.POST,
														10055,
														param,
														"/maitaince/getmsgsbymobiles");

											} else if (isReplace.equals("1")) {
												showCustomToast("已经替换完成，无需替换");
											} else if (isReplace.equals("2")) {
												showCustomToast("设备未启用替换");
											}

										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

									break;
								case 10055:

									try {
										// Reads "data" from the full response body rather than the
										// data argument; optString never returns null, so commands
										// is always overwritten, with "" when the key is missing.
										JSONObject json = new JSONObject(
												response.result);
										String type = json.optString("data");
										if (type != null) {
											commands = type;
										}

										// Commands are stored, so the phone now switches to the
										// device SSID; the handshake follows from starRouter or
										// the receiver.
										starRouter(SSID);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}

									break;

								default:
									break;
								}
							} else {
								// Any non-zero code from these requests goes to the shared failure
								// dialog.
								showPublicFalureDialog(code, msg);
							}
						}
					});
		}

	}

	/**
	 * Closes the location dialog without further action.
	 */
	private class CanCelOnClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			baseDialog.dismiss();
		}

	}

	/**
	 * Confirm handler of the manual-connect dialog: it sends the handshake only if the phone is
	 * now on the target SSID, otherwise it repeats the toast.
	 */
	private class CanCelWiFiOnClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (WifiUtil.getInstance().getSSID().replace("\"", "").equals(SSID)) {

				wifiDialog.dismiss();
				// 发送505
				mSatrt505();
			} else {
				showCustomToast("当前网络链接错误，请手动链接到" + SSID);
			}

		}

	}

}
