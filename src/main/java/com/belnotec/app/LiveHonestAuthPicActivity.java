package com.belnotec.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnotec.app.entity.MapList;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.aatest.WifiTestActivity;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.dialog.FlippingLoadingDialog;
import com.belnotec.app.ui.dialog.ImageSelectDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.ImageUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;
import com.belnotec.app.utils.multiselectimages.SelectImageSrc;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveHonestAuthPicActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext = this;
	private String mCacheStr;
	private int position = -1;
	private String[] mPaths = new String[5];
	private String[] mLocalImagePath = new String[5];

	private EditText mEtAddress;
	private Button mBtConfim;
	private ImageView iv_photo1;
	private ImageView iv_photo2;
	private ImageView iv_photo3;
	private ImageView iv_photo4;
	private ImageView iv_photo5;

	private ImageSelectDialog mImageSelectDialog;
	private static final int FRIENDLISTCODE = 150;
	private FlippingLoadingDialog mBASELoadingDialog;
	private BaseDialog baseDialog;
	private TimeCount time;
	private String mac = "";
	MapList list;
	int count;
	int counts;
	int counttime;
	int falgpuid = 0;
	boolean imagefalg;
	MyBroadcastReceiver mr;
	boolean falgtime;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				sendLiveInfo2Server();
				break;
			case 1200:
				showCustomToast("请切换网络至" + SSID);
				break;
			case 1211:
				showCustomToast("SSID为空");
				break;
			case 1222:
				// Retries at most three times in total, picking the step from the current state:
				// before authorisation, after authorisation but before commands arrive, or after
				// commands arrive.
				if (counts < 3) {
					if (zhuanrfalg) {
						if (isdan) {
							RequestParams params = new RequestParams();
							params.addBodyParameter("commands", commands);
							httprequestqll1(HttpMethod.POST, 10056, params,
									RequestConstant.BASE_URL_NEW + "/PostEggsc");
						} else {
							RequestParams param = new RequestParams();
							param.addBodyParameter("macaddr", mac);
							httprequest(HttpMethod.POST, 10055, param,
									"/maitaince/getmsgsbymobiles");
						}
					} else {
						httprequest(HttpMethod.POST, 7019, paramcs,
								"/auth/accreditdeviceEx");
					}
					counts++;
				}
				break;
			// This is sent after each successful photo upload. It re-arms the timer for the next
			// photo until the fifth upload, and then it enables the confirm button.
			case 1003:
				imagefalg = false;
				counttime++;
				// counttime counts from 1 to 5, so uploads one to four restart the timer and the
				// fifth sets falgtime.
				if (counttime < 5) {
					time.start();
				} else if (counttime >= 5) {
					falgtime = true;
				}
				break;
			case 1009:
				sendLiveInfo2Server();
				break;
			case 1012:
				showCustomToast("该路由器连的人太多,请稍后再试");
				// The current network is dropped so the device does not stay on a full router.
				int networkId = WifiUtil.getInstance().getNetworkId();
				WifiUtil.getInstance().DisconnectWifi(networkId);
				break;
			case 1013:
				// The first two failures retry getToken and the third gives up, because count is
				// incremented before the test.
				count++;
				if (count < 3) {
					getToken();
				} else {
					showCustomToast("握手失败,请稍后再试");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	RequestParams paramcs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_live_auth_pic);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int headerId) {
		switch (headerId) {
		case R.id.bt_back:
			defaultFinish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo_1:
			position = 0;
			ShowImageDialog();
			break;
		case R.id.iv_photo_2:
			position = 1;
			ShowImageDialog();
			break;
		case R.id.iv_photo_3:
			position = 2;
			ShowImageDialog();
			break;
		case R.id.iv_photo_4:
			position = 3;
			ShowImageDialog();
			break;
		case R.id.iv_photo_5:
			position = 4;
			ShowImageDialog();
			break;
		case R.id.bt_confim:
			// Confirm does nothing until all five uploads have finished. The loop stops at the
			// first empty slot, and the address is checked only once slot 4 is reached.
			if (falgtime) {
				for (int i = 0; i < 5; i++) {
					if (!Utility.isData(mPaths[i])) {
						showCustomToast("照片不能为空");
						break;
					}
					if (i == 4) {
						if (!Utility.isData(mEtAddress.getText().toString())) {
							showCustomToast("地址不能为空");
						} else {
							// Once device authorisation has succeeded, confirm skips the
							// macowner/accreditdeviceEx steps and posts the stored commands
							// directly.
							if (zhuanrfalg) {
								RequestParams params = new RequestParams();
								params.addBodyParameter("commands", commands);
								httprequestqll1(HttpMethod.POST, 10056,
										params, RequestConstant.BASE_URL_NEW
												+ "/PostEggsc");
							} else {
								try {
									sendLiveInfo2Server();
								} catch (Exception e) {
									showCustomToast(e.toString());
								}
							}
						}
					}
				}

			}
			break;
		}

	}

	boolean isdan;
	String commands;
	int suiji = 1000000000;

	@Override
	protected void FirstInitViews() {
		count = 0;
		counts = 0;
		imagefalg = false;
		falgtime = false;
		counts = 0;
		time = new TimeCount(30000, 100);
		mr = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		baseDialog = new BaseDialog(this);
		BaseApplication.isRouterState = true;
		// 添加要监听的广播Action
		filter.addAction("com.belnotec.app.ui_ZUAN_ACTION");
		// 注册广播接收器
		registerReceiver(mr, filter);
		initHeaderView(R.id.poor_doing_mission_title_view, this);
		mBtConfim = (Button) findViewById(R.id.bt_confim);
		mEtAddress = (EditText) findViewById(R.id.editText1);
		mEtAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only a warning at 50 or more characters; the text itself is not cut.
				if (s.length() > 49) {
					showCustomToast("字数不能超过50字符");
				}
				String editable = mEtAddress.getText().toString();
				// setText re-enters this watcher, but on the second pass the text already equals
				// its filtered form, so the recursion stops.
				String str = stringFilter(editable.toString());
				if (!editable.equals(str)) {
					mEtAddress.setText(str);
					mEtAddress.setSelection(str.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		iv_photo1 = (ImageView) findViewById(R.id.iv_photo_1);
		iv_photo2 = (ImageView) findViewById(R.id.iv_photo_2);
		iv_photo3 = (ImageView) findViewById(R.id.iv_photo_3);
		iv_photo4 = (ImageView) findViewById(R.id.iv_photo_4);
		iv_photo5 = (ImageView) findViewById(R.id.iv_photo_5);
	}

	@Override
	protected void SecondInitEvents() {

		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "360度拍照");
		getHead().setCustomBack(true);
		mBtConfim.setOnClickListener(this);
		iv_photo1.setOnClickListener(this);
		iv_photo2.setOnClickListener(this);
		iv_photo3.setOnClickListener(this);
		iv_photo4.setOnClickListener(this);
		iv_photo5.setOnClickListener(this);

	}

	@Override
	protected void ThirdInitAction() {
		mImageSelectDialog = new ImageSelectDialog(this);
		mImageSelectDialog.setMultiSelectMode();
		zhuanrfalg = false;
		isdan = false;
		// Fixed values used as the macaddr of getmsgsbymobiles and the initial address text.
		mac = "333333333345";
		address = "示例科技";
		SSID = "";
		if (address != null) {
			mEtAddress.setText(address + "");
		}
	}

	private void ShowImageDialog() {
		SelectImageSrc.clear();
		ImageUtils.openCameraImage(this);// 调用系统相机
	}

	String SSID;

	/**
	 * Starts the chain: macowner, then accreditdeviceEx with the five photos, then
	 * getmsgsbymobiles, then the commands post. Each step waits 6 seconds after the previous
	 * success.
	 */
	private void sendLiveInfo2Server() {
		// counts is shared with the 1222 retry handler, so each call here uses up one of that
		// handler's three attempts.
		counts++;
		suiji = new Random().nextInt(1000000000);
		RequestParams params = new RequestParams();
		// The device MAC is computed in int arithmetic, so suiji = 5 gives "5001", but any suiji
		// above 2147482 wraps and the string can be negative. The 300001 callback recomputes the
		// same expression from the field, so both requests match unless suiji changes during the 6
		// second delay.
		params.addQueryStringParameter("deviceMac", (suiji * 1000 + 1) + "");
		params.addQueryStringParameter("screenType", 1 + "");
		httprequest(HttpMethod.POST, 300001, params, "/auth/macowner");
	}

	private void postimage(String path) {
		imagefalg = true;
		// imagefalg is set first so this manual onFinish() shows no timeout toast. The replacement
		// 60 second timer is not started here; the 1003 message starts it once the upload
		// succeeds.
		time.onFinish();
		time.cancel();
		time = new TimeCount(60000, 100);
		RequestParams param = new RequestParams();
		// The path is recorded before the upload result is known. Confirm only checks that all
		// five slots are non-empty.
		mPaths[position] = path;
		JSONObject json = new JSONObject();
		try {
			// The msgid is "*", the MAC without colons, the current millis, then "509". For
			// example, MAC aa:bb:cc:dd:ee:ff at millis 123 gives "*aabbccddeeff123509".
			json.put(
					"msgid",
					"*"
							+ WifiUtil.getInstance().getMacAddress()
									.replace(":", "")
							+ System.currentTimeMillis() + "509");
			JSONObject j = new JSONObject();
			// position must be 0 to 4 here. It is set by the photo click before the camera opens,
			// and the server gets it as "qr".
			j.put("qr", position);
			json.put("data", j);
			param.addBodyParameter("data", json.toString());
			httprequestqll(HttpMethod.POST, 10111, param,
					RequestConstant.IMAGE_URL + "/phone/auth"); // 上传照片
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void wifiz() {
		if (SSID != null) {
			mBASELoadingDialog = new FlippingLoadingDialog(this, "正在打开wifi"
					+ SSID);
			if (WifiUtil.getInstance().connectRouter10(SSID)) {
				mBASELoadingDialog.show();
				WifiConfiguration wcg = WifiUtil.getInstance().CreateWifiInfo(
						SSID, "", 1);
				WifiUtil.getInstance().AddNetwork(wcg);// 连接到未加密的wifi
			} else {
				showCustomToast("不在范围内，请到设备附近");
			}
		} else {
			mHandler.sendEmptyMessage(1211);
		}
	}

	private void doResultImage(String json) {
		try {
			// The json argument is not read; the shown image comes from mCacheStr, which is the
			// compressed file just uploaded.
			mLocalImagePath[position] = mCacheStr;
			switch (position) {
			case 0:
				BaseApplication.getInstance().mBitmapUtils
						.display(iv_photo1, mCacheStr);
				// The tile is disabled so a slot that has uploaded cannot be shot again.
				iv_photo1.setEnabled(false);
				mHandler.sendEmptyMessage(1003);
				break;

			case 1:
				BaseApplication.getInstance().mBitmapUtils
						.display(iv_photo2, mCacheStr);
				iv_photo2.setEnabled(false);
				mHandler.sendEmptyMessage(1003);
				break;

			case 2:
				BaseApplication.getInstance().mBitmapUtils
						.display(iv_photo3, mCacheStr);
				iv_photo3.setEnabled(false);
				mHandler.sendEmptyMessage(1003);
				break;

			case 3:
				BaseApplication.getInstance().mBitmapUtils
						.display(iv_photo4, mCacheStr);
				iv_photo4.setEnabled(false);
				mHandler.sendEmptyMessage(1003);
				break;
			case 4:
				BaseApplication.getInstance().mBitmapUtils
						.display(iv_photo5, mCacheStr);
				iv_photo5.setEnabled(false);
				mHandler.sendEmptyMessage(1003);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_CANCELED) {
			if (resultCode == Activity.RESULT_OK
					&& requestCode == FRIENDLISTCODE) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			switch (requestCode) {
			case 5001:
				// Only the camera result is handled. A decodable bitmap is saved to the media
				// store and compressed; otherwise the raw file goes through getImage.
				if (ImageUtils.imageUriFromCamera != null) {
					mCacheStr = ImageUtils.imageUriFromCamera.getPath();
					Bitmap bitmap = ImageUtils.getResultImage(mCacheStr);
					if (bitmap != null) {
						Uri srcUri = Uri
								.parse(MediaStore.Images.Media.insertImage(
										BaseApplication.getInstance()
												.getContentResolver(), bitmap,
										null, null));
						mCacheStr = ImageUtils.getPath(mContext, srcUri);
						mCacheStr = ImageUtils.compressImage(mCacheStr);
					} else {
						mCacheStr = ImageUtils.getImage(mCacheStr);
					}
					postimage(mCacheStr);
				}
				break;
			default:
				break;

			}
		}
	}

	@Override
	protected void onResume() {
		// Takes only the first picked path. ShowImageDialog clears this list before opening the
		// camera.
		if (SelectImageSrc.mPicPathes.size() > 0) {
			try {
				mCacheStr = SelectImageSrc.mPicPathes.get(0);
				mCacheStr = ImageUtils.getImage(mCacheStr);
			} catch (Exception e) {
				showCustomToast("图片破损，请重新选择");
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		SelectImageSrc.clear();
		// Set before onFinish() so closing the screen shows no timeout toast.
		imagefalg = true;
		if (time != null) {
			time.onFinish();
			time.cancel();
		}

		BaseApplication.isRouterState = false;
		// Pairs with the registration in FirstInitViews.
		unregisterReceiver(mr);
		super.onDestroy();
	}

	private void httprequest(HttpMethod me, int tpye, RequestParams params,
			String url) {
		// When the network check fails, no request is sent and no callback runs.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(me, tpye, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart(int reqtype) {
							super.onStart(reqtype);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadingDialog();
							showCustomToast(error);
							Mylog.e("异常", error + "\n");
							new Thread() {
								public void run() {
									boolean isnet = NetWorkUtils.ping(); // 判断是否网络通畅
									if (isnet) {
										Mylog.e("ping---" + "http://172.16.88.2:9300",
												"第" + counts + "通过上传服务器\n");
									} else {
										Mylog.e("ping---" + "http://172.16.88.2:9300",
												"第" + counts + "不通过上传服务器\n");
									}
								}
							}.start();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0,
								int code, String msg, String str, int tpye) {
							LogUtil.getLogger().d(
									"onSuccess=" + str.toString());
							dismissLoadingDialog();
							if (code == 0) {
								switch (tpye) {

								case 300001:
									// The five files are read from mPaths in slot order: face,
									// left, right, back, sign.
									new Handler().postDelayed(new Runnable() {

												@Override
												public void run() {
													RequestParams param = new RequestParams();
													param.addBodyParameter(
															"devicemac",
															(suiji * 1000
																	+ 1 + ""));
													param.addBodyParameter(
															"faceimg",
															new File(
																	mPaths[0]));
													param.addBodyParameter(
															"faceleftimg",
															new File(
																	mPaths[1]));
													param.addBodyParameter(
															"facerightimg",
															new File(
																	mPaths[2]));
													param.addBodyParameter(
															"backimg",
															new File(
																	mPaths[3]));
													param.addBodyParameter(
															"signimg",
															new File(
																	mPaths[4]));
													// Strips every whitespace character, so "A 1\n" is
													// sent as "A1".
													param.addBodyParameter(
															"descaddr",
															mEtAddress
																	.getText()
																	.toString()
																	.replaceAll(
																			"\\s*|\t|\r|\n",
																			""));
													param.addBodyParameter(
															"devicetype", 1 + "");
													param.addBodyParameter(
															"devicebrand",
															"邦众路由器");
													param.addBodyParameter(
															"authid",
															BaseApplication.AUTHID
																	+ "");
													param.addBodyParameter(
															"latitude",
															"32.131472");
													param.addBodyParameter(
															"longitude",
															"118.720643");
													httprequest(
															HttpMethod.POST,
															7019,
															param,
															"/auth/accreditdeviceEx");
												}
											}, 6000);
									break;
								case 7019:
									showCustomToast("认证成功");
									// From here on, confirm and retries take the commands path
									// instead of re-authorising.
									zhuanrfalg = true;
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											RequestParams param = new RequestParams();
											param.addBodyParameter("macaddr",
													mac);
											httprequest(HttpMethod.POST, 10055,
													param,
													"/maitaince/getmsgsbymobiles");
										}
									}, 6000);
									break;
								case 10055:
									try {
										JSONObject json = new JSONObject(arg0.result);
										String data = json.optString("data", null);
										if (data != null) {
											isdan = true;
											showCustomToast("取蛋成功");
											commands = data;
											// Quotes are removed before the prefix test so a
											// quoted SSID still matches. On a matching network the
											// commands are posted directly; otherwise the app
											// switches Wi-Fi and the broadcast continues the flow.
											String SSID10 = WifiUtil.getInstance().getSSID().replace("\"", "");
											if (SSID10.startsWith("BangZoneFree")) {
												new Handler().postDelayed(	new Runnable() {
													@Override
													public void run() {
														RequestParams params =new RequestParams();
														params.addBodyParameter("commands",commands);
														httprequestqll1(HttpMethod.POST,10056,params,RequestConstant.BASE_URL_NEW + "/PostEggsc");
													}
												}, 6000);
											} else {
												wifiz();
											}
										} else {
											sendLiveInfo2Server();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									break;
								default:
									break;
								}

							} else {
								showPublicFalureDialog(code, msg);
							}
						}
					});
		}
	}

	public static String stringFilter(String str) throws PatternSyntaxException {
		// Example: "a b-1中" becomes "ab1中". Spaces and punctuation go as well as symbols.
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 只允许字母、数字和汉字
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	private void httprequestqll(HttpMethod mtype, int tpye,
			RequestParams params, String url) {
		BBHttpClient.getInstance().getRouter(mtype, tpye, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart(int reqtype) {
						showLoadingDialog();
						super.onStart(reqtype);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
						showCustomToast(error);
						Mylog.e("异常", error + "\n");
						new Thread() {
							public void run() {
								boolean isnet = NetWorkUtils.ping(); // 判断是否网络通畅
								if (isnet) {
									Mylog.e("ping---" + "http://172.16.88.2:9300",
											"第" + counts + "通过上传照片\n");

								} else {
									Mylog.e("ping---" + "http://172.16.88.2:9300",
											"第" + counts + "不通过上传照片\n");

								}
							}
						}.start();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0, int code,
							String msg, String str, int tpye) {
						dismissLoadingDialog();
						LogUtil.getLogger().d("onSuccess=" + str.toString());
						if (code == 0) {
							switch (tpye) {
							case 10111:
								doResultImage(str);
								break;
							default:
								break;
							}
						} else {
							showPublicFalureDialog(code, msg);
						}
					}
				});
	}

	private void httprequestqll1(HttpMethod mtype, int tpye,
			RequestParams params, String url) {
		BBHttpClient.getInstance().getRouter(mtype, tpye, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart(int reqtype) {
						showLoadingDialog();
						super.onStart(reqtype);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
						showCustomToast(error);
						Mylog.e("异常", error + "\n");
						new Thread() {
							public void run() {
								boolean isnet = NetWorkUtils.ping(); // 判断是否网络通畅
								if (isnet) {
									Mylog.e("ping---" + "http://172.16.88.2:9300", "第"
											+ counts + "通过上传蛋\n");

								} else {
									Mylog.e("ping---" + "http://172.16.88.2:9300", "第"
											+ counts + "不通过上传蛋\n");

								}
							}
						}.start();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0, int code,
							String msg, String str, int tpye) {
						dismissLoadingDialog();
						LogUtil.getLogger().d("onSuccess=" + str.toString());
						if (code == 0) {
							switch (tpye) {
							case 10056:
								showCustomToast("上传蛋成功");
								// A successful commands post starts the macowner chain again, so
								// the cycle repeats while every step succeeds.
								sendLiveInfo2Server();
								break;
							default:
								break;
							}
						} else {
							showPublicFalureDialog(code, msg);
						}
					}
				});
	}

	String address;
	String bssid;
	boolean zhuanrfalg;

	private class CanCelOnClickListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Closes the shared dialog created in FirstInitViews.
			baseDialog.dismiss();
		}
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// the loading dialog only exists once wifiz() has run
			if (mBASELoadingDialog != null && mBASELoadingDialog.isShowing()) {
				mBASELoadingDialog.dismiss();
			}
			String SSID10 = WifiUtil.getInstance().getSSID().replace("\"", "");
			if (SSID10.startsWith("BangZoneFree")) {
				getToken();
			} else {
				mHandler.sendEmptyMessage(1200);
			}
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// The toast appears only while a photo is still awaited. Upload and destroy set
			// imagefalg first to suppress it.
			if (!imagefalg) {
				showCustomToast("未在规定时间间隔内完成，请重新扫描二维码");
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	private void getToken() {
		WifiManager wifi = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The colons are removed, so "aa:bb:cc:dd:ee:ff" is sent as "aabbccddeeff".
		if (info.getMacAddress() != null) {
			bssid = info.getMacAddress();
			bssid = bssid.replace(":", "");
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("mac", bssid);
			routerHttprequest(HttpMethod.POST, 900001, requestParams,
					RequestConstant.BASE_URL_NEW + "/getkey", bssid);
		} else {
			showCustomToast("MAC地址获取不到");
		}
	}

	private void sendToken(String StrTokrn, String bssid) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("token", StrTokrn);
		requestParams.addBodyParameter("mac", bssid);
		routerHttprequest(HttpMethod.POST, 900002, requestParams,
				RequestConstant.BASE_URL_NEW + "/sendkey", bssid);
	}

	/**
	 * bssid is final so the callbacks can pass it on to sendkey. Unlike the other request helpers,
	 * this one shows no loading dialog.
	 */
	private void routerHttprequest(HttpMethod mtype, int tpye,
			RequestParams params, String url, final String bssid) {
		BBHttpClient.getInstance().getRouter(mtype, tpye, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart(int reqtype) {
						super.onStart(reqtype);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.getLogger().e(error);
						showCustomToast(error);
						Mylog.e("异常", error + "\n");
						new Thread() {
							public void run() {
								boolean isnet = NetWorkUtils.ping(); // 判断是否网络通畅
								if (isnet) {
									Mylog.e("ping---" + "http://172.16.88.2:9300", "第"
											+ counts + "通过\n");
								} else {
									Mylog.e("ping---" + "http://172.16.88.2:9300", "第"
											+ counts + "不通过\n");
								}
							}
						}.start();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0, int code,
							String msg, String str, int tpye) {
						if (code == 0) {
							switch (tpye) {
							case 900001:
								Gson g = new Gson();
								// The key response carries mac and time, and their getMd5Result
								// becomes the token for sendkey.
								WifiTestActivity.JsonEn jj = g.fromJson(str, WifiTestActivity.JsonEn.class);
								String mac = jj.mac;
								String time = jj.time;
								sendToken(
										WifiUtil.getInstance().getMd5Result(
												mac, time), bssid);
								break;
							case 900002:
								RequestParams params = new RequestParams();
								params.addBodyParameter("commands", commands);
								httprequestqll1(HttpMethod.POST, 10056, params,
										RequestConstant.BASE_URL_NEW
												+ "/PostEggs");
								break;
							default:
								break;
							}
						} else if (code == 1) {
						} else if (code == 2) {
							showCustomToast("该路由器连的人太多,请稍后再试");
							int networkId = WifiUtil.getInstance().getNetworkId();
							WifiUtil.getInstance().DisconnectWifi(networkId);
						}
					}
				});
	}
}
