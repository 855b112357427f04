/*
 * Runs a repeated handshake test against a router over Wi-Fi and appends each failed step to a
 * text log. A button tap first checks that the current SSID carries the router's prefix, then
 * starts a chain of HTTP calls through BBHttpClient. Each successful response is matched by the
 * request code it echoes back as its type; the handler then sets applicationName and issues the
 * next call, and the last step starts a new round through woshou. The field applicationName names
 * the call in flight, so the one shared failure handler can label its log line, while count
 * numbers the rounds.
 */
package com.belnotec.app;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.aatest.WifiTestActivity;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.LogUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the screen on in two ways: a window flag and a wake lock that lives from onCreate until
 * onDestroy.
 */
public class ZWXLZRouterActivity extends BaseActivity implements OnClickListener {
	private EditText et_text;
	private Button btn_woshou;

	private BaseApplication mContext;

	/**
	 * Round counter that woshou increments before each /getkey call; it appears in the toast when
	 * a handshake fails.
	 */
	private long count=0;
	private PowerManager.WakeLock pw = null;// 保持屏幕常亮
	private String bbName = null;
	private boolean isSuiji = false;
	private boolean isZhiding = false;
	/**
	 * Set just before each request so that onFailure knows which step failed. At the start of a
	 * round it holds text that matches none of the onFailure branches, so that failure falls
	 * through to the /getkey branch.
	 */
	private String applicationName="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.zw_router_activity);
		MobclickAgent.setDebugMode(false);
		AnalyticsConfig.enableEncrypt(false);
		this.mContext = BaseApplication.getInstance();

		et_text = (EditText) findViewById(R.id.et_text);

		btn_woshou = (Button) findViewById(R.id.btn_woshou);
		btn_woshou.setOnClickListener(this);

		// Must run before onDestroy can happen, because onDestroy releases pw without checking it
		// for null.
		changLiang();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_woshou:
			woshou();
			break;

		default:
			break;
		}

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 当 Activity 被摧毁时候释放 WakeLock
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pw.release();
	}

	// 让屏幕长亮
	private void changLiang() {
		PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		pw = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"MyActivity");
		// Acquired with no timeout, so the screen stays bright until onDestroy releases the lock.
		pw.acquire();
	}

	public void woshou() {
		// Clears any loading dialog left open by the previous round, since onLoading shows one on
		// every progress update.
		dismissLoadingDialog();
		boolean isT = isBangbang();// 判断是否连接的是bangbang的路由器

		if (isT) {// 如果是bangbang的路由器，那么进行握手
			// Disabled so a tap cannot start a second chain while one is running; no code in this
			// class enables it again.
			btn_woshou.setEnabled(false);
			// 第n次握手
			count++;
			// Example: on the second round count becomes 2, and a /getkey failure then shows the
			// toast "第2次握手失败".
			applicationName = "第"+ count+ "次调用握手接口";
			httprequestRouter(HttpMethod.GET, 900001, null,RequestConstant.getRouterMethodUrl("/getkey") );
		}else {
			Toast.makeText(mContext, "请连接邦众路由器", Toast.LENGTH_SHORT).show();
		}
	}

	// 判断是否连接的是bangbang的路由器
	private boolean isBangbang() {
		WifiManager wm = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		if (info != null) {
			String ssid = info.getSSID();
			if (ssid != null) {
				// Both prefixes are accepted because Android may return the SSID wrapped in double
				// quotes.
				if (ssid.startsWith("BangZoneFree-")
						|| ssid.startsWith("\"BangZoneFree-")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The second argument is both the request code and the type that onSuccess receives, which is
	 * how the reply picks the next step. The final arguments are kept in the closure so that a
	 * retry can repeat the exact same request.
	 */
	private void httprequestRouter(final HttpMethod get, final int i,
			final RequestParams params, final String url) {

		BBHttpClient.getInstance().getRouter(get, i, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						showLoadingDialog();
					}

					@Override
					public void onStart(int currentType) {
						super.onStart(currentType);
					}

					@Override
					public void onFailure(final HttpException error,
							final String msg) {
						// A retry waits one second in the main thread's queue, so repeated failures
						// do not fire back to back and the screen stays responsive.
						Runnable retry = new Runnable() {
							@Override
							public void run() {
								httprequestRouter(get, i, params, url);
							}
						};
						// Only the /auth and /UNDERLINE failures schedule a retry. The other steps
						// log their failure and show a toast, and the chain stops there.
						if(applicationName.equals("/auth")){
							addFileName("当前调用的接口：//auth"+" ==== "
									+ " 当前设备："+ssid()+
									" 当前时间：" + getDateTime()
									+ " 服务器返回错误内容:" + msg, "xlz_test.txt");
							Toast.makeText(mContext, "/auth 接口调用 失败", Toast.LENGTH_SHORT).show();
							btn_woshou.postDelayed(retry, 1000);
						}else if(applicationName.equals("/UNDERLINE")){
							
							addFileName("当前调用的接口：/UNDERLINE"+" ==== "
									+ " 当前设备："+ssid()+ 
									" 当前时间：" + getDateTime()
									+ " 服务器返回错误内容:" + msg, "xlz_test.txt");
							Toast.makeText(mContext, "/UNDERLINE 接口调用 失败", Toast.LENGTH_SHORT).show();
							btn_woshou.postDelayed(retry, 1000);
							
						}else if(applicationName.equals("/GetMacAddr")){
							
							// No retry is scheduled here, so a failure at this step ends the
							// chain.
							addFileName("当前调用的接口：/GetMacAddr"+" ==== "
									+ " 当前设备："+ssid()+ 
									" 当前时间：" + getDateTime()
									+ " 服务器返回错误内容:" + msg, "xlz_test.txt");
							Toast.makeText(mContext, "/GetMacAddr 接口调用 失败", Toast.LENGTH_SHORT).show();
							
						}else if(applicationName.equals("/get_wifis")){
							
							addFileName("当前调用的接口：/get_wifis"+" ==== "
									+ " 当前设备："+ssid()+ 
									" 当前时间：" + getDateTime()
									+ " 服务器返回错误内容:" + msg, "xlz_test.txt");
							Toast.makeText(mContext, "/get_wifis 接口调用 失败", Toast.LENGTH_SHORT).show();
							
						}else if(applicationName.equals("/wifi_dhclient")){
							
							addFileName("当前调用的接口：/wifi_dhclient"+" ==== "
									+ " 当前设备："+ssid()+ 
									" 当前时间：" + getDateTime()
									+ " 服务器返回错误内容:" + msg, "xlz_test.txt");
							Toast.makeText(mContext, "/wifi_dhclient 接口调用 失败", Toast.LENGTH_SHORT).show();
							
						}else{
							// Reached both for a /getkey failure and for any unmatched
							// applicationName value, because the round-start text never equals one
							// of the step names.
							addFileName("当前调用的接口：/getkey"+" ==== "
									+ " 当前设备："+ssid()+ 
									" 当前时间：" + getDateTime()
									+ " 服务器返回错误内容:" + msg, "xlz_test.txt");
							Toast.makeText(mContext, "第" + count + "次握手失败",Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							final int code, String extra, final String json,
							int type) {
						// Only code 0 advances the chain, and only while the screen is not
						// closing. Any other code ends the round without logging.
						if(code == 0 && !isFinishing()){
							switch (type) {
							case 900001:
								applicationName = "/auth";
								// The /getkey reply carries mac and time fields, which are hashed
								// into the token for /auth. A reply that is missing either field
								// is passed on to getMd5Result as it stands.
								Gson g = new Gson();
								WifiTestActivity.JsonEn jj = g.fromJson(json, WifiTestActivity.JsonEn.class);
								String mac = jj.mac;
								String time = jj.time;
								String strTokrn = WifiTestActivity.getMd5Result(mac, time);
								httprequestRouter(HttpMethod.POST, 900002, null,RequestConstant.getRouterMethodUrl("/auth", strTokrn) );
								break;
							case 900002:
								applicationName = "/UNDERLINE";
								httprequestRouter(HttpMethod.POST, 900006, null,RequestConstant.getRouterMethodUrl("/UNDERLINE", "10045","") );
								break;
							case 900006:
								applicationName = "/GetMacAddr";
								httprequestRouter(HttpMethod.POST, 10022, null,RequestConstant.getRouterMethodUrl("/GetMacAddr") );
								break;
							case 10022:
								applicationName = "/get_wifis";
								httprequestRouter(HttpMethod.GET, 10017, null,RequestConstant.getRouterMethodUrl("/net_cfg", "get_wifis") );
								break;
							case 10017:
								applicationName = "/wifi_dhclient";
								// The arguments are passed to getRouterMethodUrl as fixed
								// literals, so every round sends the same configuration.
								String name = RequestConstant.getRouterMethodUrl("/net_cfg", "wifi_dhclient", "10045","88:25:93:5f:53:05", "bangbang_test", "1", "YOUR_WIFI_PASSWORD");
								httprequestRouter(HttpMethod.POST, 10020, null,name);
								break;
							case 10020:
								// Closes the loop: the last successful step starts a new round,
								// which checks the SSID again and increments count.
								woshou();
								break;
				
							default:
								break;
							}
							
						}

					}


				});
	}

	
	/**
	 * Appends text to the file miName inside getDownloadPath2, creating the folder and the file on
	 * first use. Each entry is written with the platform's default charset.
	 */
	private void addFileName(String text,String miName) {
		FileOutputStream fileOutputStream = null;
		try {

			File filew = new File(BaseApplication.getDownloadPath2);
			if (!filew.exists()) {
				filew.mkdirs();
			}
		    File file = new File(BaseApplication.getDownloadPath2 + "/"
					+ miName);
			if (!file.exists()) {
				file.createNewFile();
			}

			// Opened with append set to true, so earlier log entries are kept across calls and
			// across rounds.
			fileOutputStream = new FileOutputStream(file, true);

			byte[] fi = text.getBytes();

			fileOutputStream.write(fi);

		} catch (Exception e) {
			LogUtil.getLogger().e(e);
		} finally {
			try {
				fileOutputStream.close();
			} catch (Exception e) {
				LogUtil.getLogger().e(e);
			}
		}
	}
	@Override
	public void onHeadClick(int id) {
		
	}
	@Override
	protected void FirstInitViews() {
		
	}
	@Override
	protected void SecondInitEvents() {
		
	}
	@Override
	protected void ThirdInitAction() {
		
	}

	/**
	 * Returns null if Wi-Fi lookup throws, and that null then shows up as "null" in the log text.
	 */
	private String ssid(){
	    String ssid=null;
	    try {
	        WifiManager wifiMan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
	        ssid =  wifiInfo.getSSID();
	    } catch(Exception e) {
	    	
	    }
	    return ssid;
	}
	  private String getDateTime(){  
		     // The format has no year, so log entries can only be ordered within a single year.
		     DateFormat df=new SimpleDateFormat("MM/dd HH:mm:ss");  
		     return df.format(new Date());  
	  } 

}
