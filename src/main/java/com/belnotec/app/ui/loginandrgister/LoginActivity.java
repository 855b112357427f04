/*
 * Runs the login screen. It prefills the account and password from the login entity stored in the
 * database. The login button first posts the app version to /more/checkversion (type 4013), and
 * the /user/login request (type 2001) is sent only when UpdateManager reports no update. A
 * successful login saves the token, runs doLogin to update the database and application state,
 * starts the main tab screen and background services, and closes this screen. A failed login while
 * on a BangZoneFree Wi-Fi network whose name ends in A or B offers to switch to mobile data; two
 * chained handlers carry that switch.
 */
package com.belnotec.app.ui.loginandrgister;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.LoginEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.service.InfoTransferService;
import com.belnotec.app.service.InitializeService;
import com.belnotec.app.service.MSGService;
import com.belnotec.app.service.NotificationService;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.ui.mine.FindLoginPassActivity;
import com.belnotec.app.ui.mine.UpdateManager;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.APNUtil;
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

/**
 * 登陆.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private InputEditText mAccountETView;
	private InputEditText mPassETView;
	private Button mLoginBtView;
	private Button mRegisterBtView;
	private TextView mForgetPssTview;

	/**
	 * Assigned in ThirdInitAction and handed to UpdateManager when the version response arrives.
	 */
	Context mContext;
	/**
	 * Trimmed field values captured by login(); doLogin copies them into the LoginEntity and the
	 * application state.
	 */
	private String mStrAccount, mStrPassword;

	// 是否更新version的标志
	boolean isUpdate;

	// 标记启动登录界面 完成 跳转的目标页面
	private String mStartFrom = "normal";
	// 是否是从路由器连接过来的，默认不是
	private boolean isRuter = false;
	/**
	 * Credentials of the stored LoginEntity, loaded in SecondInitEvents. strphoneno stays null
	 * when nothing is stored, so doLogin then treats any account as a new one and clears the
	 * database.
	 */
	private String strpassworld;
	private String strphoneno;

	/**
	 * Created once in onCreate and shared by isBangBangWiFi and both dialog listeners.
	 */
	private BaseDialog baseDialog;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views looked up in FirstInitViews come
		// from login_activity.
		setContentView(R.layout.login_activity);
		super.onCreate(savedInstanceState);

		// Only the value "unlogin" changes behaviour: doLogin then skips all setup and just
		// finishes.
		if (getIntent().getExtras() != null) {
			mStartFrom = getIntent().getExtras().getString("startFrom", "normal");
		}
		baseDialog = new BaseDialog(this);
	}

	@Override
	protected void FirstInitViews() {
		mAccountETView = (InputEditText) findViewById(R.id.login_edit_account);
		mAccountETView.setType(2);
		mAccountETView.setTagAndHint("账号", "请输入注册手机号");

		mPassETView = (InputEditText) findViewById(R.id.login_edit_pwd);
		mPassETView.setType(6);
		mPassETView.setTagAndHint("密码", "请输入密码");

		mLoginBtView = (Button) findViewById(R.id.login_btn_login);
		mRegisterBtView = (Button) findViewById(R.id.login_btn_register);
		mForgetPssTview = (TextView) findViewById(R.id.bt_forget_pss);

		// Read only in the login request's onFailure, where it adds a router-specific toast.
		isRuter = getIntent().getBooleanExtra("isRuter", false);

	}

	@Override
	protected void SecondInitEvents() {
		mLoginBtView.setOnClickListener(this);
		mRegisterBtView.setOnClickListener(this);
		mForgetPssTview.setOnClickListener(this);

		// A null entity means no earlier login was saved, and the fields stay empty.
		if (DBManger.getInstance(this).findLoginEntity() != null) {
			strphoneno = DBManger.getInstance(this).findLoginEntity().getmStrAccount();
			strpassworld = DBManger.getInstance(this).findLoginEntity().getmStrPassword();
			mAccountETView.setText(strphoneno);
			mPassETView.setText(strpassworld);
		}

		// Both touch listeners return false, so the event is not consumed and the field still
		// handles the touch itself; they only make the cursor visible.
		mAccountETView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mAccountETView.setCursorVisible(true);
				return false;
			}
		});
		mPassETView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPassETView.setCursorVisible(true);
				return false;
			}
		});

	}

	@Override
	protected void ThirdInitAction() {
		mContext = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button does not log in directly: login() runs only after the version check response
		// reports no update.
		case R.id.login_btn_login:// 登陆按钮

			// 下载文件夹不存在时重新获取下载路径
			File file = new File(BaseApplication.getDownloadPath);
			// A missing download folder only recomputes both download paths; the login flow
			// continues either way.
			if (!file.exists()) {
				Toast.makeText(this, "邦众文件夹不存在", Toast.LENGTH_SHORT).show();
				BaseApplication.getDownloadPath = BaseApplication.getInstance().getDownloadPathFile();
				BaseApplication.getDownloadPath2 = BaseApplication.getInstance().getDownloadPathFile2();
			}
			checkVersion();
			break;
		case R.id.login_btn_register:// 注册
			register();
			break;
		case R.id.bt_forget_pss:// 忘记密码
			forgetPasswprd();
			break;
		}
	}

	// 注册
	private void register() {
		startActivity(RegisterActivity.class);
	}

	// 忘记密码
	private void forgetPasswprd() {
		startActivity(FindLoginPassActivity.class, new Bundle());
	}

	// 登录请求
	private void login() {
		// If either field fails validation, no request is sent.
		if (mAccountETView.validate() && mPassETView.validate()) {
			mStrAccount = mAccountETView.getText().toString().trim();
			mStrPassword = mPassETView.getText().toString().trim();
			// 账号登陆
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("phoneno", mStrAccount);
			// The password travels as an MD5 digest in the body, while the phone number and the
			// stored signet go in the query string.
			String md5pss = Utility.md5(mStrPassword.toString());
			params.addBodyParameter("password", md5pss);
			params.addQueryStringParameter("signet", BaseApplication.getInstance().getSharedPreferencesValue("signet"));
			FileUtils.addFileName("====" + System.currentTimeMillis() + "=======loginActivity====="
					+ BaseApplication.getInstance().getSharedPreferencesValue("signet"));
			// Request type 2001 is echoed back as requestType and selects the login branch in
			// onSuccess.
			httprequest(2001, params, "/user/login");
		}
	}

	/**
	 * Overload without an HTTP method, used only by login(). When checkAndShowNetworkState fails,
	 * nothing is sent and no loading dialog appears.
	 */
	private void httprequest(int type, RequestParams params, String url) {
		LogUtil.getLogger().i("登陆地址：" + url);

		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(type, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
					showLoadingDialog();
				}

				@Override
				public void onFailure(HttpException exception, String message) {
					dismissLoadingDialog();
					// When the screen was opened from the router, this message is shown in
					// addition to the exception toast that follows.
					if (isRuter) {
						showCustomToast("验证邦众路由器失败，暂无法联网请稍候再试！");
					}
					showCustomToast(exception);
					// The quotes the platform may put around the SSID are stripped before the
					// prefix test.
					if (Utility.isData(WifiUtil.getInstance().getSSID()) && WifiUtil.getInstance().getSSID().replace("\"", "").startsWith("BangZoneFree")) {
						isBangBangWiFi();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, int code, String msg, String body, int requestType) {

					LogUtil.getLogger().d("onSuccess=" + body.toString());
					dismissLoadingDialog();
					Mylog.e("登陆成功", responseInfo.result);
					// Code 0 means success; any other code goes to the shared failure dialog with
					// the server message.
					if (code == 0) {
						switch (requestType) {
						case 2001:
							// 解析数据
							LoginEntity bgEntity = ParseJson.parseJson2LoginEntity(body);
							LogUtil.getLogger().d("token received: " + (bgEntity.getToken() != null));
							// The token is kept both in the static field and in shared
							// preferences; the user id written here is written again in doLogin.
							BaseApplication.TOKEN = bgEntity.getToken();
							Mylog.e(" 登录获得TOKEN", String.valueOf(BaseApplication.TOKEN != null));
							mApplication.setSharedPreferencesValue("TOKEN", bgEntity.getToken());
							BaseApplication.getInstance().setSharedPreferencesValue("uuserid", bgEntity.getUserId());
							// 用户数据处理 1.存储到数据库
							doLogin(bgEntity);
							break;
						}
					} else {
						showPublicFalureDialog(code, msg);
					}
				}
			});
		}
	}

	/**
	 * 当前wifi是否为邦邦路由。如果是则提示切换到移动数据网路
	 * 
	 */
	private void isBangBangWiFi() {
		String Ssid = WifiUtil.getInstance().getSSID();
		// Takes the character just before the last one. For "\"BangZoneFreeA\"" the length is 15,
		// so substring(13, 14) gives "A". An unquoted SSID yields its second-to-last character
		// instead.
		String endStr = Ssid.substring(Ssid.length() - 2, Ssid.length() - 1);
		// ssid末尾（结束引号前）的字符是"A"或"B"时，提示用户是否切换到移动数据网络
		if ("A".equals(endStr) || "B".equals(endStr)) {
			baseDialog.getDialog("切换移动数据网络", "邦众路由器连接不了外网,是否切换移动数据网络", "确定", new ConfirmOnClickListener(), "取消", new CanCelOnClickListener(), null, null);
			baseDialog.show();
		}
	}

	/**
	 * Dismisses the prompt, shows a progress dialog, and waits three seconds on a background
	 * thread before handing control to handler on the main thread.
	 */
	private class ConfirmOnClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			baseDialog.dismiss();
			showLoadingDialog("正在切换,请稍等...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3 * 1000);
						// The message carries no data; its arrival alone triggers the switch.
						handler.obtainMessage().sendToTarget();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}

	
	/**
	 * Created on the activity's thread. It turns Wi-Fi off, enables mobile data, then starts a
	 * thread that polls CheckNetwork without pause until it returns true before notifying
	 * handler2.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//关闭wifi网络
			WifiUtil.getInstance().closeWifi();
			// The returned instance is discarded; the call is made before the static
			// setMobileDataStatus.
			APNUtil.getInstance(LoginActivity.this);
			// 移动数据网络
			APNUtil.setMobileDataStatus(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						if (NetWorkUtils.CheckNetwork()) {
							handler2.obtainMessage().sendToTarget();
							break;
						}
					}
				}
			}).start();
		}
	};

	/**
	 * Rechecks the network on the main thread. It always dismisses the progress dialog and toasts
	 * success or failure.
	 */
	Handler handler2 =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (NetWorkUtils.CheckNetwork()) {
				dismissLoadingDialog();
				showCustomToast("移动数据网络切换成功!");
			}else{
				dismissLoadingDialog();
				showCustomToast("移动数据网络切换失败!");
			}
		}
	};

	/**
	 * Closes the prompt and any progress dialog without changing the network.
	 */
	private class CanCelOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			baseDialog.dismiss();
			dismissLoadingDialog();
		}
	}


	/**
	 * Sends the version name under the "versioncode" key as a POST with type 4013; the response
	 * decides whether login() runs.
	 */
	private void checkVersion() {
		RequestParams params = new RequestParams();
		// 当前版本
		params.addQueryStringParameter("versioncode", Utility.getVersionName(this));
		LoginActivity.this.httprequest(HttpRequest.HttpMethod.POST, 4013, params, "/more/checkversion");

	}

	/**
	 * Requires a user id that passes Utility.isData; otherwise it shows a data-format toast and
	 * the screen stays open. With startFrom "unlogin", it finishes without any of the setup below.
	 */
	private void doLogin(LoginEntity bgEntity) {
		if (Utility.isData(bgEntity.getUserId())) {
			if (!mStartFrom.equals("unlogin")) {
				mApplication.initFreind = false;
				mApplication.initGroup = false;
				LogUtil.getLogger().e("bgEntity.isAlone()=" + bgEntity.isAlone());

				// 读取用户连接的 wifi 的名称
				WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				String ssid = info.getSSID();
				if ((ssid.startsWith("BangZoneFree-") || ssid.startsWith("\"BangZoneFree-")) && bgEntity.isAlone()) {

					// 登陆成功后发送puid到路由器上
					sendPUID2Router(bgEntity.getUserId());
				}

				// The entity is inserted only when the account differs from the stored one. For
				// the same account, the existing row, including its saved password, is left
				// unchanged.
				bgEntity.setmStrAccount(mStrAccount);
				bgEntity.setmStrPassword(mStrPassword);
				Mylog.e("登陆成功后", "走初始化");
				if (!mStrAccount.equals(strphoneno)) {
					// 清空本地数据库，存储登陆返回的数据
					DBManger.getInstance(this).clearDb();
					// 设置首页引导页是否显示过
					bgEntity.setUserguid("isshowed");// 先设置显示过
					LogUtil.getLogger().e("初始化");
					DBManger.getInstance(this).insertEntity(bgEntity);
				}

				BaseApplication.isGetMsg = true;
				BaseApplication.getInstance().phone = mStrAccount;
				BaseApplication.getInstance().setSharedPreferencesValue("phoneno", mStrAccount);
				BaseApplication.getInstance().userId = bgEntity.getUserId();
				BaseApplication.getInstance().setSharedPreferencesValue("uuserid", bgEntity.getUserId());
				BaseApplication.getInstance().mobile = bgEntity.get_mobile();
				BaseApplication.getInstance().name = bgEntity.getUserId();

				// The main screen starts before the services, and defaultFinish later closes this
				// screen.
				startActivity(MainTabActivity.class);

				Mylog.e("登陆成功后", "跳转页面");

				// 启动定时刷新数据的服务
				startService(new Intent(LoginActivity.this, InitializeService.class));
				startService(new Intent(LoginActivity.this, MSGService.class));
				startService(new Intent(LoginActivity.this, NotificationService.class));
				mApplication.startGetMsg();

				Intent intent = new Intent(LoginActivity.this, InfoTransferService.class);
				startService(intent);

				// Only WIFI and MOBILE states send a broadcast; any other state sends none.
				NetWorkUtils.NetWorkState type = new NetWorkUtils(mApplication).getConnectState();
				switch (type) {
				// 切换成Wifi网络
				case WIFI:
					sendBroadcast(new Intent("com.belnotec.app.ui.WIFI"));
					break;
				case MOBILE:
					sendBroadcast(new Intent("com.belnotec.app.ui.MOBILE"));
					break;
				default:
					break;
				}
			}
			// Reached both after the full setup and on the "unlogin" path.
			defaultFinish();
		} else {
			showCustomToast("数据格式错误");
		}
	}

	/**
	 * 登陆成功后发送PUID到路由器上
	 * 
	 * @param uid
	 */
	private void sendPUID2Router(String uid) {
		// Posts the user id to BASE_URL_NEW + "/UNDERLINE" with type 900006. The callbacks are
		// empty, so the router's reply and any failure are ignored.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		String url = RequestConstant.BASE_URL_NEW + "/UNDERLINE";
		routerHttprequestForPut(HttpRequest.HttpMethod.POST, 900006, params, url);
	}

	@Override
	public void onHeadClick(int id) {

	}

	/**
	 * The HTTP method comes from mtype; sendPUID2Router passes POST. No loading dialog is shown,
	 * and nothing is sent when the network check fails.
	 */
	private void routerHttprequestForPut(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().getRouter(mtype, type, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onFailure(HttpException exception, String message) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, int code, String msg, String body, int requestType) {
				}
			});
		}
	}

	/**
	 * Overload with an explicit method, used by checkVersion. Case 4013 marks apkState true and
	 * lets UpdateManager parse the body; updateVersionInfo(body, false) returning false means no
	 * update, so login() proceeds.
	 */
	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
					showLoadingDialog();
				}

				@Override
				public void onFailure(HttpException exception, String message) {
					dismissLoadingDialog();
					showCustomToast(exception);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, int code, String msg, String body, int requestType) {
					LogUtil.getLogger().d("onSuccess=" + body.toString());
					dismissLoadingDialog();
					if (code == 0) {
						switch (requestType) {
						case 4013:
							BaseApplication.getInstance().setSharedPreferencesBooleanValue("apkState", true);
							UpdateManager mUpdate = new UpdateManager(mContext, null);
							// Downloads are saved as a fixed apk name under UpdateManager's
							// savePath.
							mUpdate.saveFileName = mUpdate.savePath + "bangbang.apk";
							isUpdate = mUpdate.updateVersionInfo(body, false);
							if (!isUpdate) {
								login();
							}
							break;

						}
					} else {
						showPublicFalureDialog(code, msg);
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, if BaseApplication holds intentHib, isRouterConnect is cleared and that service
		// is stopped. The key is then still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (BaseApplication.getInstance().intentHib != null) {
				BaseApplication.isRouterConnect = false;
				stopService(BaseApplication.getInstance().intentHib);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
