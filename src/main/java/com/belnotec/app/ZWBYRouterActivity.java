/*
 * Runs a repeating chain of HTTP requests against a Wi-Fi router while keeping the screen on, and
 * appends each failure to a text log on the device. The chain starts from a button tap or a Wi-Fi
 * connectivity broadcast with request type 900001, which is followed by 900002, then two
 * background tasks, the last of which sends 900014, then 900015, and then 900001 again. The flags
 * isSuiji and isZhiding are shared between the steps and the failure callback, and tell it which
 * step failed. Most failures retry the same request after one second. A success stops the chain
 * once the activity is finishing.
 */
package com.belnotec.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.aatest.WifiTestActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.FileUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.WifiUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZWBYRouterActivity extends Activity {
	private BaseApplication mContext;
	/**
	 * Incremented on every onFailure call, on each nonzero status and on each successful 900002
	 * step; the nonzero-status log lines include its current value.
	 */
	private long count = 0;
	private EditText et_text;
	private Button btn_woshou;
	/**
	 * Acquired in changLiang from onCreate and released in onDestroy, so it is held for the
	 * activity's whole life.
	 */
	private PowerManager.WakeLock pw = null;
	private String bbName = null;
	/**
	 * isSuiji is true while a 900015 request is outstanding, and isZhiding while a 900014 request
	 * is; onFailure picks its log file and next step from them.
	 */
	private boolean isSuiji = false;
	private boolean isZhiding = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flag keeps the screen on while this activity is visible, and the wake lock
		// from changLiang is kept as well.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.zw_router_activity);
		MobclickAgent.setDebugMode(false);
		AnalyticsConfig.enableEncrypt(false);
		this.mContext = BaseApplication.getInstance();
		et_text = (EditText) findViewById(R.id.et_text);
		btn_woshou = (Button) findViewById(R.id.btn_woshou);
		changLiang();
		IntentFilter intentFilter=new IntentFilter();  
	     intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	      
	    // The receiver stays registered until onDestroy, so connectivity changes can restart the
	    // chain at any time.
	    this.registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
		// The wake lock is released only after the receiver is unregistered; pw is non-null here
		// because onCreate always calls changLiang.
		pw.release();
	}

	private void changLiang(){
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		this.pw = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyActivity");
		pw .acquire();
	}
	
	/**
	 * Disabling the button before the first request keeps further taps from starting a second
	 * chain in parallel.
	 */
	public void woshou(View view) {
		boolean isT = isBangbang();
		if(isT){
			btn_woshou.setEnabled(false);
			httprequestRouter(HttpRequest.HttpMethod.GET, 900001, null,RequestConstant.getRouterMethodUrl("/getkey"));
		}else{
			Toast.makeText(mContext, "请连接邦众路由器", Toast.LENGTH_SHORT).show();
		}
	}
	
	private boolean isBangbang(){
		boolean isStr = false;
		 WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);  
	      WifiInfo info = wifi.getConnectionInfo();  
	      if(info != null){
	     String ssid = info.getSSID();
    	 // The SSID is accepted with or without a leading double quote, because WifiInfo.getSSID
    	 // can return the name wrapped in quotes.
    	 if (ssid != null && (ssid.startsWith("BangZoneFree-") || ssid.startsWith("\"" + "BangZoneFree-"))) {
    		 isStr = true;
    	 }
	      }
	      return isStr;
	}

	/**
	 * 认证成功以后 从路由下载 txt
	 */
	public void downloadRouter(String url, String filepath,  String dirText) throws Exception {
			// This runs on WSAsyncTask3's background thread, so the file I/O and the request sent
			// in finally are started off the main thread.
			InputStream inputStream = null;
			try {
				inputStream = getInputStreamFromUrl(url);
				File resultFile = new File(BaseApplication.getDownloadPath2);
				if (inputStream != null) {
					write2SDFromInput(resultFile, dirText, inputStream);
				}
			} catch (Exception e) {
				LogUtil.getLogger().e(e);
				String Str = "";
				// The failure is written to xiadan.txt and not rethrown, so the download's outcome
				// never stops the chain.
				Str = " 当前设备："+ssid()+" 当前时间："+getDateTime()+" 下载蛋失败"+e;
				addFileName(Str,"xiadan.txt");
			}finally{
				if(inputStream != null){
					try {
						inputStream.close();
					} catch (Exception e2) {
						LogUtil.getLogger().e(e2);
					}
				}
				// The flag is set before 900014 is sent whether or not the download succeeded, so
				// a failure of 900014 is routed to its branch in onFailure.
				isZhiding = true;
				httprequestRouter(HttpRequest.HttpMethod.POST, 900014, null,RequestConstant.getRouterMethodUrl("/IMFORMATION", mContext.userId));
			}
	}
	
	/**
	 * The connection is opened with default settings, and any exception is passed on to the
	 * caller.
	 */
	public InputStream getInputStreamFromUrl(String urlStr) throws IOException {
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();
		} catch (Exception e) {
			throw e;
		}
		return inputStream;
	}

	/**
	 * Copies the stream into dirText inside the directory file and returns that File; an
	 * IOException is only logged, so a partial file can be returned.
	 */
	public File write2SDFromInput(File file, String dirText, InputStream input){
		FileOutputStream output = null;
		File result=null;
		try {
			// 如果目录不存在就创建一个
			if (!file.exists()) {
				// mkdir creates only the last path segment, so a missing parent directory makes
				// the copy fail with a logged IOException.
				file.mkdir();
			}
			try {
				result = new File(file + File.separator + dirText);
				if (result.exists()) {
					// An existing file is deleted and recreated, so each download replaces the
					// previous one and is not appended.
					result.delete();
				}
				result.createNewFile();
				output = new FileOutputStream(result);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}
				output.flush();
			} catch (IOException e) {
				LogUtil.getLogger().e(e);
			}
		}finally{
			if(output != null){
				try {
					output.close();
				} catch (IOException e) {
					LogUtil.getLogger().e(e);
				}
			}
		}
		return result;
	}

	/**
	 * Uploads every file in getDownloadPath whose name is bb_<mac>_ followed by anything and .txt,
	 * with one POST per file.
	 */
	private void uploadsc(final String mac) {
		File f = new File(BaseApplication.getDownloadPath);
		if(f == null){
			Toast.makeText(mContext, "当前文件夹下面没有文件", Toast.LENGTH_SHORT).show();
		
		}else{
			
			File[] files =f.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					if (file.getName().startsWith("bb_"+mac+"_") && file.getName().endsWith(".txt")) {
						return true;
					} else {
						return false;
					}
				}
			});
			
			if(files != null && files.length != 0){
				for (File fl : files) {
					RequestParams param = new RequestParams();
					param.addBodyParameter("imgpath",fl);
					// The URL suffix is the file name, a plus sign and the byte length, so for a
					// 120-byte bb_X_1.txt it is "bb_X_1.txt+120".
					routerHttprequest(HttpRequest.HttpMethod.POST, 10015, param,RequestConstant.getRouterMethodUrl("/PostEggs",fl.getName()+"+"+fl.length()));
				}
			}else{
				Toast.makeText(mContext, "当前文件夹下面没有文件", Toast.LENGTH_SHORT).show();
				
			}
			
		
		}
	}

	/**
	 * On a failure and on a nonzero status this callback shows the same toast; on status 0 it does
	 * nothing.
	 */
	private void routerHttprequest(HttpRequest.HttpMethod mtype, final int type, RequestParams params, String url) {
		BBHttpClient.getInstance().getRouter(mtype, type, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				  Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int success, String code, String body, int requestType) {
				if (success == 0) {
					switch (requestType) {
					default:
						break;
					}
					} else {
						Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
					}
			}
		});
	}


	private void httprequestRouter(HttpRequest.HttpMethod mtype, final int type, RequestParams params, String url) {
		BBHttpClient.getInstance().getRouter(mtype, type, url, params, new RequestCallBack<String>() {
			// A retry waits one second in the main thread's queue, not by sleeping the main thread.
			private final Runnable retry = new Runnable() {
				@Override
				public void run() {
					httprequestRouter(mtype, type, params, url);
				}
			};

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			// Every failure counts here, including failures whose retry is scheduled below.
			count++;
				// isSuiji is cleared before the one-second retry, so if the retried 900015 fails
				// again it is logged in the last branch to woshou.txt.
				if(isSuiji){
					isSuiji = false;
					String text = " 当前设备："+ssid()+" 当前时间："+getDateTime()+" 随机失败"+arg1;
					addFileName(text,"suiji.txt");
					Toast.makeText(mContext, "随机失败", Toast.LENGTH_SHORT).show();
					btn_woshou.postDelayed(retry, 1000);
				}else if(isZhiding){
					isZhiding = false;
					isSuiji = true; // as in case 900014: a RADOM failure is logged as one
					String text = " 当前设备："+ssid()+" 当前时间："+getDateTime()+" 指定失败"+arg1;
					addFileName(text,"zhidng.txt");
					Toast.makeText(mContext, "指定失败", Toast.LENGTH_SHORT).show();
					httprequestRouter(HttpRequest.HttpMethod.POST, 900015, null,RequestConstant.getRouterMethodUrl("/RADOM","130"));
				}else{
					String text = " 当前设备："+ssid()+" 当前时间："+getDateTime()+" 握手失败"+arg1;
					addFileName(text,"woshou.txt");
					Toast.makeText(mContext, "握手失败", Toast.LENGTH_SHORT).show();
					btn_woshou.postDelayed(retry, 1000);
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int success, String code, String body, int requestType) {
				if (success == 0) {
					// Returning here sends no further request, so this check is what ends the
					// otherwise endless cycle when the screen is closed.
					if (isFinishing()) {
						return; // the screen is closing: the chain stops here
					}
					switch (requestType) {
					case 900001:
						Gson g = new Gson();
						WifiTestActivity.JsonEn jj = g.fromJson(body, WifiTestActivity.JsonEn.class);
						String mac = jj.mac;
						String time = jj.time;
						// The mac and time fields parsed from the /getkey response body are
						// combined into the token sent to /auth.
						String strTokrn = WifiTestActivity.getMd5Result(mac, time);
						httprequestRouter(HttpRequest.HttpMethod.POST, 900002, null,RequestConstant.getRouterMethodUrl("/auth", strTokrn));
						break;
					// After /auth succeeds, both tasks are started at once. WSAsyncTask3's
					// download ends by sending 900014, which continues the chain.
					case 900002:
						count++;
						new WSAysncTask5().execute();
						new WSAsyncTask3().execute();
						break;
					case 900014:
						isSuiji = true;
						isZhiding = false;
						httprequestRouter(HttpRequest.HttpMethod.POST, 900015, null,RequestConstant.getRouterMethodUrl("/RADOM","130"));
						Toast.makeText(mContext, "指定成功", Toast.LENGTH_SHORT).show();
					break;
					// After a successful 900015, isSuiji is cleared and the cycle restarts at
					// /getkey with no delay.
					case 900015:
						isSuiji = false;
						Toast.makeText(mContext, "随机成功", Toast.LENGTH_SHORT).show();
						httprequestRouter(HttpRequest.HttpMethod.GET, 900001, null,RequestConstant.getRouterMethodUrl("/getkey"));
						break;
					default:
						break;
					}
				} else if(success == 2){
					count++;
					String text = " 当前设备："+ssid()+" 当前时间："+getDateTime()+" 握手失败2 "+count+body;
					addFileName(text,"woshou.txt");
					btn_woshou.postDelayed(retry, 1000);
				} else{
					count++;
					String text = " 当前设备："+ssid()+" 当前时间："+getDateTime()+" 握手失败1 "+count+body;
					addFileName(text,"woshou.txt");
					btn_woshou.postDelayed(retry, 1000);
				}
			}
		});
	}
	
	
	class WSAsyncTask3 extends AsyncTask<Object, Object, Object> {
		
		
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The empty filepath argument is passed on, and the file is saved as
				// PostRecvEggs.txt under getDownloadPath2.
				downloadRouter(RequestConstant.PostRecvEggs,"","PostRecvEggs.txt");
			} catch (Exception e) {
				LogUtil.getLogger().e(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}
	}
	
	
	class WSAysncTask5 extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// The upload result is ignored; this task only runs FileUtils.upFile off the main
			// thread.
			FileUtils.upFile(BaseApplication.macAddress);
			return null;
		}
		
	}
	/**
	 *wifi连接就链接
	 */
	private void listWifiConn() {
		// A network is added only when a target SSID name is set in bbName.
		if(bbName != null){
	        WifiUtil.getInstance().AddNetwork(WifiUtil.getInstance().CreateWifiInfo(bbName, "", 1));
		}
	}
	/**
	 * 得到当前时间
	 * @return 日期 例 月/日 时:分:秒
	 */
	private String getDateTime() {
		// Formats the time as month/day and 24-hour time with no year. A new SimpleDateFormat is
		// created on each call because that class is not thread-safe and this method is also
		// called from background threads.
		DateFormat df = new SimpleDateFormat("MM/dd HH:mm:ss");
		return df.format(new Date());
	}
	
	private void dialog(String text){
		new AlertDialog.Builder(this).setMessage(text).show();
		}
	
	private void addFileName(String name, String dirname) {
		FileOutputStream fsfos = null;
		try {
			File filew = new File(BaseApplication.getDownloadPath2);
			if (!filew.exists()) {
				filew.mkdirs();
			}
			final File file = new File(BaseApplication.getDownloadPath2 + "/" + dirname);
			if (!file.exists()) {
				file.createNewFile();
			}
			// The file is opened in append mode, and the text is written as is with no separator,
			// so successive entries are joined on one line.
			fsfos = new FileOutputStream(file, true);
			byte[] fisd = name.getBytes();
			fsfos.write(fisd);
		} catch (Exception e) {
			LogUtil.getLogger().e(e);
		} finally {
			if (fsfos != null) {
				try {
					fsfos.close();
				} catch (Exception e2) {
					LogUtil.getLogger().e(e2);
				}
			}
		}
	}
	
	private String ssid() {
		String ssid = null;
		try {
			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			ssid = info.getSSID();
		} catch (Exception e) {
			// Any exception, such as a null WifiInfo, gives null, which then appears as "null" in
			// the log text.
			ssid = null;
		}
		return ssid;
	}
	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conn=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni=conn.getActiveNetworkInfo();
			String action=intent.getAction();
			// Three outcomes: Wi-Fi connected may start the chain, mobile data connected is only
			// logged, and any other state shows a toast and turns Wi-Fi back on.
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
				if(ni!=null
			            &&ni.getState()==NetworkInfo.State.CONNECTED
			            &&ni.getType()==ConnectivityManager.TYPE_WIFI){
					LogUtil.getLogger().i("连接wifi");
					if(bbName != null){
						// When the connected SSID contains bbName the chain starts the same way as
						// a button tap; otherwise listWifiConn adds the network again.
						if(WifiUtil.getInstance().getSSID().contains(bbName)){
							Toast.makeText(context, "连接"+bbName+"成功", Toast.LENGTH_SHORT).show();
							btn_woshou.setEnabled(false);
							httprequestRouter(HttpRequest.HttpMethod.GET, 900001, null,RequestConstant.getRouterMethodUrl("/getkey"));
						}else{
							listWifiConn();
						}
					}
				}else if(ni!=null
			            &&ni.getState()==NetworkInfo.State.CONNECTED
			            &&ni.getType()==ConnectivityManager.TYPE_MOBILE){
				LogUtil.getLogger().i("连接手机");
	                }else{
	                	LogUtil.getLogger().i("断网");
	                	Toast.makeText(context, "连接wifi失败，网络断开", Toast.LENGTH_SHORT).show();
	                	WifiUtil.getInstance().openWifi();
	                }
			}
		}
	};
}
