/*
 * Drives a test sequence against a router on one named Wi-Fi network. A button press checks the
 * current SSID and either starts a handshake or tries to join that network. httprequestRouter
 * sends each request, and its onSuccess callback uses the request type code to pick the next one,
 * so the steps run as a chain: handshake, uploads, downloads, then network setup. A connectivity
 * receiver, active once isclick is set, and a Handler fed by background pings restart the chain
 * after network changes or failures. wifiCount and countWoshou cap retries, logname labels the
 * current step, and failures are appended to text files.
 */
package com.belnotec.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.aatest.WifiTestActivity;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.Mylog;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HTestActivity extends BaseActivity {

	/**
	 * Substring that the connected SSID must contain to count as the target network. It is set in
	 * onCreate and is never null after that.
	 */
	private String bbName;
	/**
	 * isSuiji, isZhiding and isWoshou record which step is in flight. onFailure checks them in
	 * that order to choose a fallback, so getToken clears the first two and sets the third.
	 */
	private boolean isSuiji = false;
	private boolean isZhiding = false;
	private boolean isWoshou = false;
	/**
	 * Stays false until the first start, from the button or a handler message. Until then the
	 * receiver ignores every connectivity change.
	 */
	private boolean isclick = false;
	private boolean isPingone = false;
	private boolean isPingtwo = false;
	/**
	 * Shared retry counter for handshake failures, ping failures and request failures. Once it
	 * passes 10, each of those paths shows a failure instead of retrying.
	 */
	private int countWoshou = 0;
	/**
	 * Incremented on every request failure and every code-0 success; only used in log text.
	 */
	int count;
	Button btn_start;
	TextView textview_log;
	Context mContext;
	/**
	 * Single thread, so ping calls queue one after another off the main thread.
	 */
	private ExecutorService executorService;
	/**
	 * Counts join attempts and non-target connectivity events. The receiver starts a handshake
	 * only at 5 or below, listWifiConn gives up above 5, and its delayed retry gives up above 10.
	 */
	private int wifiCount = 0;
	/**
	 * On each connectivity change after a start, acts on the network type. On the target Wi-Fi it
	 * starts the handshake; on other Wi-Fi it retries the join. On mobile data it only counts.
	 * With no network it turns Wi-Fi on or retries the join.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo ni = conn.getActiveNetworkInfo();
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
					&& isclick) {
				// wifi连上的时候
				if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED
						&& ni.getType() == ConnectivityManager.TYPE_WIFI) {
					LogUtil.getLogger().i("连接wifi");
					if (bbName != null) {
						String SSID = WifiUtil.getInstance().getSSID();
						if (SSID.contains(bbName)) {
							// 证明在帮帮的网络，发送token getToken
							if (wifiCount <= 5) {
								Toast.makeText(mApplication, "握手", Toast.LENGTH_SHORT).show();
								getToken();
							}
						} else {
							// logname is set before listWifiConn so a failure shown there names
							// this step.
							logname = "切换到BangZoneFree-test_web1";
							wifiCount++;
							Toast.makeText(mApplication, "连接test", Toast.LENGTH_SHORT).show();
							listWifiConn();
						}

					}

					// 手机上网
				} else if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED
						&& ni.getType() == ConnectivityManager.TYPE_MOBILE) {
					LogUtil.getLogger().i("连接手机");
					wifiCount++;
				} else {
					LogUtil.getLogger().i("断网");
					wifiCount++;
					List<ScanResult> wifiList = WifiUtil.getInstance()
							.getWifiList();
					// An empty scan list is taken to mean Wi-Fi is off, so it is switched on and
					// the next broadcast decides again.
					if (wifiList.size() == 0) {
						WifiUtil.getInstance().openWifi();
						Toast.makeText(mApplication, "断网打开wifi", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mApplication, "断网连接test", Toast.LENGTH_SHORT).show();
						listWifiConn();
					}
				}
			}

		}
	};
	/**
	 * Label of the step in progress. Callbacks and listWifiConn put it into failure text, so each
	 * step sets it before sending.
	 */
	String logname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.h_text);
		// 设置为 true 表示将在LogCat中输出Session ID，设置为false，则不会在LogCat中输出Session
		// ID，这里设置为false
		MobclickAgent.setDebugMode(false);
		AnalyticsConfig.enableEncrypt(false);
		bbName = "BangZoneFree-test_web1";
		// Created here so that it exists before any click or message can queue a ping on it.
		executorService = Executors.newSingleThreadExecutor();
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// 连接网络改变得广播
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy; the pair must stay matched, since
		// unregisterReceiver throws for a receiver that is not registered.
		registerReceiver(receiver, intentFilter);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Adds the target network, then after 7 seconds checks whether the device joined it. If not,
	 * it counts the attempt and adds the first scanned network whose SSID has a fixed prefix.
	 * Above 5 attempts it only shows the failure and closes the loading dialog.
	 */
	private void listWifiConn() {
		if (bbName != null) {
			if (wifiCount > 5) {
				textview_log.setText("||||||||" + logname + "失败||||||||" + " 时间"
						+ getDateTime());
				dismissLoadingDialog();
			} else {
				addFileName(" 当前时间：" + getDateTime()
						+ " 连接test-web1不成功" + wifiCount, "woshou.txt");
				// 添加但不一定连接成功
				WifiUtil.getInstance().AddNetwork(WifiUtil.getInstance().CreateWifiInfo(bbName,
						"", 1));
				// The delay gives the system time to connect before the SSID is checked. handler
				// belongs to the main thread, so the check can touch the views.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						List<ScanResult> wifiList = WifiUtil.getInstance().getWifiList();
						if (wifiList.size() == 0) {
							// 打开wifi
							WifiUtil.getInstance().openWifi();
						} else {
							if (!WifiUtil.getInstance().getSSID().contains(bbName)) {
								logname = "切换到test-web1";
								wifiCount++;
								addFileName(" 当前时间："
										+ getDateTime()
										+ " 连接test-web1不成功" + wifiCount,
										"woshou.txt");
								// Up to 10 attempts a scanned network is tried; beyond that only
								// the failure text is shown.
								if (wifiCount <= 10) {
									List<ScanResult> scanResult = WifiUtil.getInstance().getWifiList();
									String re = "";
									for (ScanResult res : scanResult) {
										if (res.SSID.contains("BangZoneFree")) {
											re = res.SSID;
											break;
										}
									}

									WifiUtil.getInstance().AddNetwork(WifiUtil.getInstance().CreateWifiInfo(
											re,
											"", 1));
								} else {
									textview_log.setText("||||||||"
											+ logname
											+ "失败||||||||"
											+ " 时间"
											+ getDateTime());
								}
							}
						}
					}
				}, 7000);

			}
		}
	}

	@Override
	public void onHeadClick(int viewId) {
		switch (viewId) {
		case R.id.bt_back:
			defaultFinish();
			break;

		default:
			break;
		}
	}

	/**
	 * Sets mContext, which isBangbang and ssid read, so this must run before either is called.
	 */
	@Override
	protected void FirstInitViews() {
		mContext = this;
		btn_start = (Button) findViewById(R.id.btn_start);
		textview_log = (TextView) findViewById(R.id.textview_log);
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
	}

	@Override
	protected void SecondInitEvents() {

	}

	@Override
	protected void ThirdInitAction() {

		// Sets isclick so later connectivity broadcasts are handled. It then starts with the
		// handshake if already on the target network, or with joining it.
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isT = isBangbang();
				isclick = true;
				if (isT) {
					// 证明在帮帮的网络，发送token getToken
					getToken();

				} else {
					listWifiConn();

				}

			}
		});
	}

	// ZW上传蛋的json格式
	private void JdRouter() {
		logname = "上传json蛋/PostEggs";
		RequestParams param = new RequestParams();
		// Type 10111 makes a success start both upload and download tasks.
		httprequestRouter(HttpRequest.HttpMethod.POST, 10111, param,
				RequestConstant.getRouterMethodUrl("/PostEggs",
						"asdsadas+298"));
	}

	// ZW 上传蛋的图片
	private void sendImage() {
		logname = "上传图片/upload";
		RequestParams param = new RequestParams();
		// Type 10015 makes a success go on to sendPUID2Router.
		httprequestRouter(HttpRequest.HttpMethod.POST, 10015, param,
				RequestConstant.getRouterMethodUrl("/upload",
						"1.jpg+298"));
	}

	private void sendADD2Router() {
		logname = "上传地址/PostMacAddr";
		// Type 900007 makes a success go on to JdRouter.
		httprequestRouter(HttpRequest.HttpMethod.POST, 900007, null,
				RequestConstant.getRouterMethodUrl("/PostMacAddr", "上课机电办公室"));
	}

	private void sendPUID2Router() {
		logname = "上传PUID/MASTER";
		// Type 900016 makes a success go on to sendADD2Router.
		httprequestRouter(HttpRequest.HttpMethod.POST, 900016, null,
				RequestConstant.getRouterMethodUrl("/MASTER",  "333", ""));
	}

	/**
	 * Starts the handshake. Setting isWoshou and clearing the other two flags makes any failure
	 * from here fall back to a ping, not to the other branches.
	 */
	private void getToken() {
		logname = "握手/getkey";
		isWoshou = true;
		isSuiji = false;
		isZhiding = false;
		// The response body carries mac and time, which onSuccess hashes into the token passed to
		// sendToken.
		httprequestRouter(HttpRequest.HttpMethod.GET, 900001, null,
				RequestConstant.getRouterMethodUrl("/getkey"));
	}

	private void sendToken(String token) {
		logname = "握手/auth";
		// Type 900002 makes a success go on to sendImage.
		httprequestRouter(HttpRequest.HttpMethod.POST, 900002, null,
				RequestConstant.getRouterMethodUrl("/auth",  token));
	}


	/**
	 * Writes the stream from url into filename under BaseApplication.getDownloadPath2. Errors from
	 * the fetch or write are caught, logged and appended to xiadan.txt, and the stream is closed
	 * in finally.
	 */
	public void downloadRouter(String url, String path, String filename)
			throws Exception {
		InputStream in = null;
		try {
			in = getInputStreamFromUrl(url);
			File file = new File(BaseApplication.getDownloadPath2);
			if (in != null) {
				write2SDFromInput(file, filename, in);
			}

		} catch (Exception e) {
			LogUtil.getLogger().e(e);
			addFileName(((" 当前设备：" + ssid() + " 当前时间：" + getDateTime())
					+ " 下载蛋失败" + e), "xiadan.txt");
		} finally {

			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				LogUtil.getLogger().e(e);
			}
		}
	}

	private String getDateTime() {
		// A new formatter per call, since SimpleDateFormat is not thread-safe and this runs on
		// both the main thread and the ping thread.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm:ss");
		return df.format(new Date());
	}

	/**
	 * Returns null if the service lookup or info read throws; the value only goes into log text.
	 */
	private String ssid() {
		String ssid = null;
		try {
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			ssid = info.getSSID();
		} catch (Exception e) {
		}
		return ssid;
	}

	/**
	 * Throws on any failure, so that the caller logs it.
	 */
	public InputStream getInputStreamFromUrl(String urlString) throws IOException {
		InputStream in = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			in = urlConn.getInputStream();
		} catch (Exception e) {
			throw e;
		}
		return in;
	}

	/**
	 * Creates destDir if missing, using mkdir, so only one level. It replaces any existing file
	 * and copies input in 1024-byte chunks until read returns -1. IO errors are logged and the
	 * File is still returned, possibly partly written.
	 */
	public File write2SDFromInput(File destDir, String fileName,
			InputStream input) {
		File file = null;
		FileOutputStream output = null;
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		try {
			file = new File(destDir + File.separator + fileName);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			output = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int temp;
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();

		} catch (IOException e) {
			LogUtil.getLogger().e(e);
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				LogUtil.getLogger().e(e);
			}
		}
		return file;
	}

	/**
	 * Appends the text in the first parameter to fileName2 in the download folder, creating the
	 * folders and file as needed. The true flag keeps earlier entries. Bytes use the platform
	 * default charset, and no line separator is written.
	 */
	private void addFileName(String filename, String fileName2) {
		// 创建文件
		FileOutputStream outputStream = null;
		try {
			File file2 = new File(BaseApplication.getDownloadPath2);
			if (!file2.exists()) {
				file2.mkdirs();// 创建目录
			}
			File file = new File(BaseApplication.getDownloadPath2 + "/"
					+ fileName2);
			if (!file.exists()) {
				file.createNewFile();
			}
			outputStream = new FileOutputStream(file, true);
			byte[] by = filename.getBytes();
			outputStream.write(by);

		} catch (Exception e) {
			LogUtil.getLogger().e(e);
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
				LogUtil.getLogger().e(e);
			}
		}
	}

	/**
	 * Runs FileUtils.upFile with the device MAC address off the main thread. It is started
	 * together with WSAsyncTask3 after PostEggs succeeds.
	 */
	class WSAysncTask5 extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			logname = "ZW上传蛋/PostEggs";
			FileUtils.upFile(BaseApplication.macAddress);
			return null;
		}
	}

	/**
	 * Downloads into PostRecvEggs.txt in the background. onPostExecute runs on the main thread and
	 * sets isZhiding before sending IMFORMATION, so a failure of that request takes the isZhiding
	 * fallback.
	 */
	class WSAsyncTask3 extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {

			try {
				logname = "ZW下载单/IMFORMATION";
				downloadRouter(RequestConstant.PostRecvEggs,
						"", "PostRecvEggs.txt");
			} catch (Exception e) {
				LogUtil.getLogger().e(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			isZhiding = true;
			httprequestRouter(HttpRequest.HttpMethod.POST, 900014, null,
					RequestConstant.getRouterMethodUrl("/IMFORMATION", "130"));

		}

	}

	/**
	 * Main-thread side of the ping loop. The first host reports 1 on success or 3 on failure, and
	 * both go on to ping the second host. The second reports 2 or 4. Message 2 restarts the chain.
	 * Message 4 counts a failure and restarts it until countWoshou passes 10.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// ping 成功
			case 1:// 最外层ping的成功
				executorService.execute(new Runnable() {

					@Override
					public void run() {
						ping("172.16.88.2", 2);
					}
				});

				break;
			case 2:// 最外层PING之后得判断
			{
				// 返回是否连接帮帮网络得BOOL值
				boolean isT = isBangbang();
				isclick = true;
				if (isT) {
					// 证明在帮帮的网络，发送token getToken
					getToken();
				} else {
					listWifiConn();
				}
				break;
			}
			case 3:
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						ping("172.16.88.2", 2);
					}
				});
				break;
			case 4:
				countWoshou++;
				if (countWoshou > 10) {
					textview_log.setText("||||||||ping172.16.88.2失败||||||||");
					dismissLoadingDialog();
				} else {
					boolean isTd = isBangbang();
					isclick = true;
					if (isTd) {
						// 证明在帮帮的网络，发送token getToken
						getToken();
					} else {
						listWifiConn();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the executor thread and sends a GET with 5-second timeouts. Stage 1 posts 1 on HTTP
	 * 200 and 3 otherwise; stage 2 posts 2 or 4. Exceptions map like a non-200 code. Any other
	 * stage value leaves what at 0, which the handler ignores. For example, stage 2 returning 404
	 * posts 4 and logs the code.
	 */
	private void ping(String ip, int wifiping) {

		try {
			URL url = new URL("http://" + ip);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(5 * 1000);
			// 设置请求时间
			con.setConnectTimeout(5 * 1000);
			con.connect();
			int code = con.getResponseCode();
			Message msg = handler.obtainMessage();
			if (code == 200) {
				if (wifiping == 1) {
					msg.what = 1;
				} else if (wifiping == 2) {
					msg.what = 2;
				}
			} else {
				if (wifiping == 1) {
					msg.what = 3;
				} else if (wifiping == 2) {
					msg.what = 4;
				}

				// getIp and ssid run here on the worker thread only to build the log line.
				addFileName((" >>>>>>>>>>>>>" + "当前ip：" + getIp()
						+ " 当前设备：" + ssid() + " 当前时间："
						+ getDateTime() + "  ping" + ip + "失败 " + code),
						"woshou.txt");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			LogUtil.getLogger().e(e);
			Message msg = handler.obtainMessage();
			if (wifiping == 1) {
				msg.what = 3;
			} else if (wifiping == 2) {
				msg.what = 4;
			}

			addFileName((" >>>>>>>>>>>>>" + "当前ip：" + getIp()
					+ " 当前设备：" + ssid() + " 当前时间："
					+ getDateTime() + "  ping" + ip + "失败 "), "woshou.txt");
			handler.sendMessage(msg);

		}

	}

	private String getIp() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// 得到IP地址
		int ipAddress = wifiInfo.getIpAddress();
		if (ipAddress == 0) {
			return null;
		}
		return ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "."
				+ ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff));
	}

	/**
	 * Sends only when checkAndShowNetworkState passes; otherwise no callback fires and the chain
	 * stops there. type comes back as requestType in onSuccess, where it selects the next step.
	 */
	private void httprequestRouter(HttpRequest.HttpMethod mtype, final int type,
			RequestParams params, String parameturl) {
		boolean checkAndShowNetworkState = checkAndShowNetworkState();
		if (checkAndShowNetworkState) {
			BBHttpClient.getInstance().getRouter(mtype, type, parameturl,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart(int tag) {

							super.onStart(tag);
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException error, String msg) {

							// Each failure counts toward the cap of 10. Below it, the flags
							// choose: with isSuiji set (RADOM in flight) it goes on to UNDERLINE.
							// With isZhiding it goes on to RADOM, and with isWoshou it pings the
							// first host. With no flag set nothing follows.
							count++;
							countWoshou++;
							Mylog.e("-------------" + count + "异常--------------",
									"||||||||" + logname + "失败||||||||" + msg);
							if (countWoshou > 10) {
								textview_log.setText("||||||||" + logname + "失败||||||||" + msg);
								dismissLoadingDialog();
							} else if (isSuiji) {
								isWoshou = false;
								isSuiji = false;
								addFileName((" 当前设备：" + ssid() + " 当前时间："
										+ getDateTime() + " 随机失败" + msg), "suiji.txt");
								logname = "LZ发送putuid//UNDERLINE";
								httprequestRouter(
										HttpRequest.HttpMethod.POST,
										900006,
										null,
										RequestConstant
												.getRouterMethodUrl(
														"/UNDERLINE",
														"10045", ""));
							} else if (isZhiding) {
								isWoshou = false;
								isZhiding = false;
								// As in case 900014, a RADOM failure then takes the isSuiji branch.
								isSuiji = true;
								addFileName((" 当前设备：" + ssid() + " 当前时间："
										+ getDateTime() + " 指定失败" + msg), "zhidng.txt");
								httprequestRouter(
										HttpRequest.HttpMethod.POST,
										900015,
										null,
										RequestConstant.getRouterMethodUrl(
												"/RADOM", "130"));
							} else if (isWoshou) {
								addFileName((" >>>>>>>>>>>>>" + "当前ip："
										+ getIp() + " 当前设备：" + ssid()
										+ " 当前时间：" + getDateTime() + " 握手失败"
										+ msg), "woshou.txt");
								logname = "ping|192.168.43.1";
								// 握手ping 192.168.43.1
								executorService.execute(new Runnable() {

									@Override
									public void run() {
										ping("192.168.43.1", 1);
									}
								});
							}

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo,
								int code, String extra, String body, int requestType) {
							dismissLoadingDialog();
							// Only code 0 moves the chain forward, while the screen is not closing.
							// Codes 1 and 2 retry the handshake. Any other code just closes the
							// loading dialog.
							if (code == 0 && !isFinishing()) {
								count++;
								// requestType names the request that just succeeded, and each case
								// sends the next one. Types without a case end the chain.
								switch (requestType) {
									case 10111:
										new WSAysncTask5().execute();
										new WSAsyncTask3().execute();
										break;
									case 900016://发送puid
										sendADD2Router();
										break;
									case 900007://发送mac地址
										JdRouter();
										break;
									case 10015://上传蛋的图片
										sendPUID2Router();
										break;
									case 10017://wifi连接
										logname = "LZ蹭网/wifi_dhclient";
										// Sends Wi-Fi client settings to the router as type 10020.
										// Its success re-checks the SSID and restarts the
										// handshake or the join.
										String name = RequestConstant.getRouterMethodUrl("/net_cfg", "wifi_dhclient", "10045",
												"00:00:5e:00:53:01", "bangbang_test",
												"1", "YOUR_WIFI_PASSWORD");
										httprequestRouter(HttpRequest.HttpMethod.POST, 10020, null,
												name);
										break;
									case 10020://发送握手
										boolean isP = isBangbang();
										if (isP) {
											getToken();
										} else {
											listWifiConn();
										}
										break;
									case 10022:
										logname = "LZ获取周边WIFI/get_wifis";
										httprequestRouter(HttpRequest.HttpMethod.GET, 10017, null,
												RequestConstant.getRouterMethodUrl("/net_cfg", "get_wifis"));
										break;
									case 900018:
										isPingone = false;
										// Sends a GET to a fixed host as type 900017; its success
										// restarts the handshake check.
										isPingtwo = true;
										httprequestRouter(HttpRequest.HttpMethod.GET, 900017, null,
												"http://172.16.88.2");
										break;
									case 900001://握手token
										Gson gson = new Gson();
										// Parses the body into WifiTestActivity.JsonEn. Its mac
										// and time go through WifiUtil.getMd5Result to make the
										// token sent to /auth.
										WifiTestActivity.JsonEn json = gson.fromJson(body, WifiTestActivity.JsonEn.class);
										String mac = json.mac;
										String time = json.time;
										String token = WifiUtil.getInstance().getMd5Result(mac, time);
										sendToken(token);
										break;
									case 900002:
										sendImage();
										break;
									case 900014://发送指定单子
										// Setting isSuiji before RADOM makes a RADOM failure go on
										// to UNDERLINE too, the same as its success.
										isSuiji = true;
										isZhiding = false;
										httprequestRouter(
												HttpRequest.HttpMethod.POST,
												900015,
												null,
												RequestConstant.getRouterMethodUrl(
														"/RADOM", "130"));
										break;
									case 900015://随机单子
										isSuiji = false;
										logname = "LZ发送putuid//UNDERLINE";
										httprequestRouter(
												HttpRequest.HttpMethod.POST,
												900006,
												null,
												RequestConstant
														.getRouterMethodUrl(
																"/UNDERLINE",
																"10045", ""));
										break;
									case 900017://判断是否正常
										boolean isTd = isBangbang();
										isclick = true;
										if (isTd) {
											getToken();
										} else {
											listWifiConn();
										}
										break;
									case 900006://获取mac
										// GetMacAddr succeeds as 10022, which requests get_wifis
										// as 10017, which then sends the network settings.
										logname = "LZ获取MAC地址/GetMacAddr";
										httprequestRouter(
												HttpRequest.HttpMethod.POST,
												10022,
												null,
												RequestConstant
														.getRouterMethodUrl("/GetMacAddr"));
										break;
								}


							} else if (code == 2) {
								textview_log.setText("||||||||" + logname + "失败||||||||" + code);
								countWoshou++;
								if (countWoshou > 10) {
									dismissLoadingDialog();
								} else {
									addFileName((" 当前设备：" + ssid() + " 当前时间："
											+ getDateTime() + " 握手失败2 次数" + count), "woshou.txt");

									// 判断连接的网络是否正确
									boolean isT = isBangbang();
									if (isT) {
										// 证明在帮帮的网络，发送token getToken
										getToken();
									} else {

										listWifiConn();
									}
								}

							} else if (code == 1) {
								textview_log.setText("||||||||" + logname
										+ "失败||||||||" + code);
								countWoshou++;
								if (countWoshou > 10) {
									dismissLoadingDialog();
								} else {
									addFileName((" 当前设备：" + ssid() + " 当前时间："
											+ getDateTime() + " 握手失败1 次数" + count), "woshou.txt");

									// 判断连接的网络是否正确
									boolean isT = isBangbang();
									if (isT) {
										// 证明在帮帮的网络，发送token getToken
										getToken();
									} else {

										listWifiConn();
									}
								}

							}
						}
					});
		}
	}

	/**
	 * True only when the Wi-Fi info and SSID are present and the SSID contains bbName. getSSID may
	 * wrap the name in quotes, which contains still matches.
	 */
	private boolean isBangbang() {
		boolean ispingtb = false;
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(WIFI_SERVICE);

		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null) {

			String ssid = info.getSSID();
			if (ssid != null) {
				if (ssid.contains(bbName)) {
					ispingtb = true;
				}
			}

		}
		return ispingtb;
	}

}
