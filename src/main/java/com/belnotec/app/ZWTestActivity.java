/*
 * A screen of test buttons, each dispatched by view id in onClick to one action. The actions are a
 * router HTTP exchange, background file download and upload through FileUtils, storage probes, and
 * disconnecting the current Wi-Fi network. The HTTP path is a two-step chain in httprequestRouter.
 * A GET of type 900001 returns JSON with mac and time, which are hashed into a token for a POST of
 * type 900002. Success of that POST shows a toast and starts a thread that downloads into
 * PostRecvEggs.txt. File and network work runs off the click thread, either in AsyncTask
 * subclasses or in bare threads.
 */
package com.belnotec.app;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ab.util.AbWifiUtil;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.aatest.WifiTestActivity;
import com.belnotec.app.utils.FileUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class ZWTestActivity extends Activity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate so the HTTP callback can show a toast, since this inside
	 * the anonymous callback is the callback itself.
	 */
	private Context context;
	private Button btn_download2, btn_pdsdcsfcz, btn_hqbjnc, btn_upload,
			btn_download3, btn_upload_server1, btn_hqbjncsy, btn_tabnet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.zw_test_activity);
		btn_download2 = (Button) findViewById(R.id.btn_download2);
		btn_upload = (Button) findViewById(R.id.btn_upload_server);
		btn_download3 = (Button) findViewById(R.id.btn_download3);
		btn_upload_server1 = (Button) findViewById(R.id.btn_upload_server1);
		btn_hqbjnc = (Button) findViewById(R.id.btn_hqbjnc);
		btn_hqbjncsy = (Button) findViewById(R.id.btn_hqbjncsy);
		btn_pdsdcsfcz = (Button) findViewById(R.id.btn_pdsdcsfcz);

		btn_tabnet = (Button) findViewById(R.id.btn_tabnet);
		btn_hqbjnc.setOnClickListener(this);
		btn_hqbjncsy.setOnClickListener(this);
		btn_pdsdcsfcz.setOnClickListener(this);
		btn_download2.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
		btn_upload_server1.setOnClickListener(this);
		btn_download3.setOnClickListener(this);
		btn_tabnet.setOnClickListener(this);
		context = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Starts the chain with GET /getkey as type 900001. The string and true are only carried
		// along into the follow-up request.
		case R.id.btn_download2:
			httprequestRouter(HttpRequest.HttpMethod.GET, 900001, null, RequestConstant
					.getRouterMethodUrl("/getkey"), "3041741e8ad1", true);
			break;
		case R.id.btn_download3:
			new WSAsyncTask().execute();
			break;
		case R.id.btn_upload_server1:
			new WSAysncTask5().execute();
			break;
		case R.id.btn_upload_server:
			// FileUtils.upFileServer runs on a new thread, so the click handler returns at once.
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileUtils.upFileServer();
				}
			}).start();
			break;
		case R.id.btn_hqbjnc:
			yanzheng(0);
			break;
		case R.id.btn_hqbjncsy:
			yanzheng(1);
			break;
		case R.id.btn_pdsdcsfcz:
			/** 获取手机内存或SDCARD空间大小 并进行判断*/
			yanzheng(2);
			break;
		case R.id.btn_tabnet:
			// Disconnects whichever network id WifiUtil reports as current.
			int networkId = WifiUtil.getInstance().getNetworkId();
			WifiUtil.getInstance().DisconnectWifi(networkId);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A raw AsyncTask whose doInBackground runs the upload off the main thread and returns null,
	 * with no onPostExecute result step.
	 */
	class WSAysncTask5 extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			FileUtils.upFile("001f162f7668");
			return null;
		}
		
	}
	
	/**
	 * Runs FileUtils.downLoadFile with a null first argument and "130" off the main thread, with
	 * no result handed back.
	 */
	class WSAsyncTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			FileUtils.downLoadFile(null, "130");
			return null;
		}
		
	}

	/**
	 * Picks a storage probe by type. Case 0 reads the internal data directory path and case 1 the
	 * external storage path. Case 2 checks SD card state and queries its free and total size
	 * through Utility.
	 */
	private void yanzheng(int type) {
		switch (type) {
		case 0:
			String dcName = Environment.getDataDirectory().getPath();
			break;
		case 1:
			String sdcardName = Environment.getExternalStorageDirectory().getAbsolutePath();
			break;
		case 2:
			if (Utility.isSDCard_Exist() == 1) {
				Toast.makeText(this, "可用", Toast.LENGTH_SHORT).show();
				Utility.getSDFreeSize1();
				Utility.getSDAllSize2();
			}else{
				Toast.makeText(this, "可用", Toast.LENGTH_SHORT).show();
				Utility.getSDFreeSize1();
				Utility.getSDAllSize2();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Finds the first scan result whose SSID contains the given text and reuses ssids to hold the
	 * full name. For example, "Egg" matching "Egg_01" adds a configuration for "Egg_01" with an
	 * empty key and type 1. With no match nothing is added.
	 */
	private void listWifiConn(String ssids) {
		List<ScanResult> list = AbWifiUtil.getScanResults(this);
		boolean isBoolean = false;
		for (ScanResult result : list) {
			if (result.SSID.contains(ssids)) {
				isBoolean = true;
				ssids = result.SSID;
				break;
			}
		}
		if (isBoolean) {
			WifiConfiguration conf = WifiUtil.getInstance().CreateWifiInfo(
					ssids, "", 1);
			WifiUtil.getInstance().AddNetwork(conf);
		}
	}

	/**
	 * The type goes to getRouter and comes back as whatType in onSuccess, where it selects the
	 * next step. ConnWifiName and bl are only forwarded into the next request.
	 */
	private void httprequestRouter(HttpRequest.HttpMethod mtype, final int type,
			RequestParams params, String TokenUrl, final String ConnWifiName,
			final boolean bl) {
		BBHttpClient.getInstance().getRouter(mtype, type, TokenUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure is only logged, so the chain stops at that step.
						LogUtil.getLogger().i(error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int what, String obj, String result, int whatType) {
						LogUtil.getLogger().i(result);
						// Any non-zero what skips every step, so a reply reported as unsuccessful
						// ends the chain silently.
						if (0 == what) {
							switch (whatType) {
							case 900001:
								Gson g = new Gson();
								WifiTestActivity.JsonEn jj = g.fromJson(result,
										WifiTestActivity.JsonEn.class);
								String mac = jj.mac;
								String time = jj.time;
								// The token computed from mac and time is appended into the /auth
								// URL by getRouterMethodUrl, so the POST carries no body
								// parameters.
								String  strTokrn = WifiTestActivity.getMd5Result(mac,time);
								httprequestRouter(HttpRequest.HttpMethod.POST, 900002,
										null, RequestConstant
												.getRouterMethodUrl("/auth",
														strTokrn), ConnWifiName,
										bl);
								break;
							case 900002:
								Toast.makeText(context, "通知成功", Toast.LENGTH_SHORT).show();
								// The download runs on its own thread, and any exception is only
								// printed to the stack trace.
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											FileUtils
													.downloadRouter(
															RequestConstant.PostRecvEggs,
															"", "PostRecvEggs.txt");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
								break;
							// Other types, such as 900010 from requestResult, are only logged
							// above.
							default:
								break;
							}
						}
					}
				});
	}

	/**
	 * Posts a GET /GetImforState of type 900010 after 15000 ms, on a Handler bound to the calling
	 * thread's looper. No case handles 900010, so its result is only logged.
	 */
	private void requestResult() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				httprequestRouter(HttpRequest.HttpMethod.GET, 900010, null, RequestConstant
						.getRouterMethodUrl("/GetImforState"), null, false);
			}
		}, 15000);
	}
}
