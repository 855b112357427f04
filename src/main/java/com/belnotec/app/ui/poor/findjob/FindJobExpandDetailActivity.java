/*
 * Joins the phone to a router's Wi-Fi network and then authenticates with that router through a
 * chain of router requests. ThirdInitAction shows the SSID passed in the intent. For an accepted
 * letter in the "endStr" extra, it joins that network if the phone is not already on it, then
 * rechecks after five seconds. Once connected it requests /getkey (id 900001), and the reply's mac
 * and time are hashed into a token sent to /auth (id 900002). A successful /auth leads to /PUTUID
 * with the user id (id 900009). BaseApplication.isRouterState stays true from onCreate until
 * onDestroy.
 */
package com.belnotec.app.ui.poor.findjob;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.aatest.WifiTestActivity;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.WifiUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FindJobExpandDetailActivity extends BaseActivity{
	private TextView mTvMacAdress = null;
	private TextView mTvMacSSID = null;
	private Button mBtExpandButton = null;
	private ImageView mIvPhoto1 = null;
	private ImageView mIvPhoto2 = null;
	private ImageView mIvPhoto3 = null;
	private ImageView mIvPhoto4 = null;
	private ImageView mIvPhoto5 = null;
	private Context mContext = null; 

	private boolean networkState = false;
    private WifiInfo wifiInfo;
    private String SSID = "";
    private BaseApplication context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_findjob_expand_detail);
		// Set before the base onCreate and reset in onDestroy, so it is true exactly while this
		// activity exists.
		BaseApplication.isRouterState = true;
		context = BaseApplication.getInstance();
		mContext = FindJobExpandDetailActivity.this;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onHeadClick(int id) {
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.findjob_expand_detail_title_view, this);
		mTvMacSSID = (TextView)findViewById(R.id.tv_mac_ssid);
		mTvMacAdress = (TextView)findViewById(R.id.tv_mac_address);
		mBtExpandButton = (Button)findViewById(R.id.bt_expand_next_step);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.isRouterState = false;
	}
	
	private void initView(){
		// Uses a fresh local WifiInfo rather than the field filled by connectionWifi; the PUTUID
		// request is sent only when the manager reports connection info.
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if(wifiInfo!=null){
			httprequest(HttpRequest.HttpMethod.POST, 900009, null,
					RequestConstant.getRouterMethodUrl("/PUTUID", context.userId));
		}
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "拓展通道");
		mBtExpandButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(FindJobExpandWlanListActivity.class);
				defaultFinish();
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
		// The SSID extra is compared with the connected network's name in connectionWan and used
		// to build the network config added there.
		SSID = getIntent().getStringExtra("SSID");
		mTvMacSSID.setText(SSID);
		
		connectionWifi();
	}
	
    private void httprequest(HttpRequest.HttpMethod mtype, final int type,
			RequestParams params, String mstrUrl){
    	// Without a network the chain of router calls stops at whichever step reached here.
    	if (!checkAndShowNetworkState()) {
			return;
		}
    	BBHttpClient.getInstance().getRouter(mtype, type, mstrUrl, params, new RequestCallBack<String>() {

			@Override
			public void onStart(int currentType) {
				super.onStart(currentType);
				showLoadingDialog();
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				showLoadingDialog();
			}
			@Override
			public void onFailure(HttpException arg0, String error) {
				dismissLoadingDialog();
				showCustomToast( arg0 );
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0, int code, String msg,
					String result, int HttpIdFlag) {
				dismissLoadingDialog();
				// Code 0 advances the chain by request id: 900001 leads to 900002, which leads to
				// initView and its 900009 request, which has no case of its own.
				if (code == 0) {
					switch (HttpIdFlag) {
					case 10022:
						if(result!=null && !"".equals(result)){
							try {
								new JSONObject(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					case 900001:
						// Build the auth token from the router's mac and time
						Gson g = new Gson();
						WifiTestActivity.JsonEn jj = g.fromJson(result, WifiTestActivity.JsonEn.class);
						String mac = jj.mac;
						String time = jj.time;
						String strTokrn = WifiTestActivity.getMd5Result(mac, time);
						httprequest(HttpRequest.HttpMethod.POST, 900002, null,
								RequestConstant.getRouterMethodUrl("/auth", strTokrn));
						break;
					case 900002:
						initView();
						break;
					default:
						break;
					}
				}else if(code == 2){
					showCustomToast("该路由器连的人太多,请稍后再试");
					WifiUtil.getInstance().DisconnectWifi(WifiUtil.getInstance().getNetworkId());
				}
			}
		});
    }
    
    private void connectionWifi(){
    	WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		String endStr = getIntent().getStringExtra("endStr");
		// N, M, S, A and O all lead to connectionWan; any other letter ends the flow with a toast
		// and no request.
		if(endStr.equals("N") || endStr.equals("M") || endStr.equals("S") || endStr.equals("A")){
			networkState = false;
			connectionWan(wifiInfo);
		}else if(endStr.equals("O")){
			connectionWan(wifiInfo);
		}else {
			networkState =false;
			showCustomToast("此路由器周边没有可拓展的设备!");
		}
    }
    
    private void connectionWan(WifiInfo wifiInfo){
    	// Android reports SSIDs wrapped in double quotes, so they are stripped before comparing,
    	// e.g. a reported "Lab" in quotes matches an SSID extra of Lab.
    	if(wifiInfo != null && SSID.equals(wifiInfo.getSSID().replaceAll("\"", ""))){
			httprequest(HttpRequest.HttpMethod.GET, 900001, null,
					RequestConstant.getRouterMethodUrl("/getkey"));
		}else{
			if(!networkState){
				showLoadingDialog("配置WiFi中。。。");
			}
			WifiUtil.getInstance().AddNetwork(WifiUtil.getInstance().CreateWifiInfo(SSID, "", 1));
			// Give the device time to join the network before checking it
			new Handler().postDelayed(new Runnable(){
				public void run(){
					
					WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfos = wifiManager.getConnectionInfo();
					// After the 5000 ms wait the connection is read again; only a match on the
					// SSID continues to /getkey, otherwise the failure toast ends the attempt.
					if(wifiInfos != null && SSID.equals(wifiInfos.getSSID().replaceAll("\"", ""))){
						dismissLoadingDialog();
						showCustomToast("配置WiFi成功！");
						httprequest(HttpRequest.HttpMethod.GET, 900001, null,
								RequestConstant.getRouterMethodUrl("/getkey"));
					}else{
						showCustomToast("配置WiFi失败！");
					}
				}
			}, 5000);
		}
    }
    
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if (networkState) {
    			connectionWan(wifiInfo);
    		}else{
    			dismissLoadingDialog();
    			showCustomToast("配置WiFi成功！");
    		}
    	};
    };
	
}
