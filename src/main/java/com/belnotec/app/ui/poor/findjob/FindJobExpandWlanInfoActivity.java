/*
 * Shows the connection details a router reports for one Wi-Fi network. SecondInitEvents takes the
 * network name from the "strTitle" extra and puts it in the header. ThirdInitAction then posts a
 * get_wifi_info query for that name to the router's /net_cfg under id 10019. A code-0 reply goes
 * to initData, which parses it into a WifiHotspotDetailEntity, turns the signal level into a
 * three-step label and fills seven TextViews. A non-zero code opens the shared failure dialog.
 */
package com.belnotec.app.ui.poor.findjob;

import android.os.Bundle;
import android.widget.TextView;

import com.belnotec.app.entity.WifiHotspotDetailEntity;
import com.belnotec.app.entity.WifiHotspotEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class FindJobExpandWlanInfoActivity extends BaseActivity {
	private TextView mTvSignalStrength = null;
	private TextView mTvRate = null;
	private TextView mTvGateway = null;
	private TextView mTvMac = null;
	private TextView mTvNetmask = null;
	private TextView mTvDnsIp = null;
	private TextView mTvIp = null;
	
	/**
	 * Filled only when the intent carries extras; if none were passed it stays empty, the header
	 * keeps its layout title and the query uses an empty name.
	 */
	private String mStrSsid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_findjob_expand_wlan_detail);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onHeadClick(int id) {

	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.findjob_expand_wlan_detail_title_view, this);
		mTvSignalStrength = (TextView) findViewById(R.id.tv_signal_strength);
		mTvRate = (TextView) findViewById(R.id.tv_rate);
		mTvGateway = (TextView) findViewById(R.id.tv_gateway);
		mTvMac = (TextView) findViewById(R.id.tv_Mac);
		mTvNetmask = (TextView) findViewById(R.id.tv_netmask);
		mTvDnsIp = (TextView) findViewById(R.id.tv_dns_ip);
		mTvIp = (TextView) findViewById(R.id.tv_ip);
	}

	@Override
	protected void SecondInitEvents() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mStrSsid = bundle.getString("strTitle");
			getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG,
					mStrSsid + "网络详情");
		}
	

	}

	@Override
	protected void ThirdInitAction() {
		
		// Depends on mStrSsid having been read from the extras before this call.
		httprequest(HttpRequest.HttpMethod.POST, 10019, null,
				RequestConstant.getRouterMethodUrl("/net_cfg","get_wifi_info",mStrSsid));
	}

	private void httprequest(HttpRequest.HttpMethod mtype, final int type,
			RequestParams params, String mstrUrl) {
		if (!checkAndShowNetworkState()) {
			return;
		}
		BBHttpClient.getInstance().getRouter(mtype, type, mstrUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int currentType) {
						super.onStart(currentType);
						// The loading dialog is shown at start and again on each progress
						// callback, and dismissed in both onFailure and onSuccess.
						showLoadingDialog();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String strResult) {
						dismissLoadingDialog();
						showCustomToast( arg0 );
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0, int code,
							String msg, String result, int HttpIdFlag) {
						dismissLoadingDialog();
						if (code == 0) {
							switch (HttpIdFlag) {
							case 10019:
								initData(result);
								break;
							default:
								break;
							}
						}else{
							showPublicFalureDialog(code, msg);
						}

					}
				});
	}

	private void initData(String result) {
		
		WifiHotspotDetailEntity mWifiHotspotDetailEntity = ParseJson.parseJson2WifiHotspotDetailEntity(result);
		
		// A null parse result shows a format-error toast and leaves every field as the layout set
		// it.
		if(mWifiHotspotDetailEntity == null){
			showCustomToast("数据格式不正确！");
			return;
		}
		int intSignalLevel = mWifiHotspotDetailEntity.getSignal_level();
		String strSignalLevel = "";
		// getSignalStrength reduces the raw level to a bucket; buckets 3, 2 and 1 get labels, and
		// any other bucket leaves the strength view blank, since the label starts as an empty
		// string.
		int intLevel = WifiHotspotEntity.getSignalStrength(intSignalLevel);
		switch (intLevel) {
		case 3:
			strSignalLevel = "强";
			break;

		case 2:
			strSignalLevel = "弱";
			break;
			
		case 1:
			strSignalLevel = "差";
			break;
			
		default:
			break;
		}
		
		mTvSignalStrength.setText(strSignalLevel);
		// The remaining six values go to setText exactly as the entity returns them.
		mTvRate.setText(mWifiHotspotDetailEntity.getBit_rate());
		mTvGateway.setText(mWifiHotspotDetailEntity.getDefault_gw());
		mTvMac.setText(mWifiHotspotDetailEntity.getMac());
		mTvNetmask.setText(mWifiHotspotDetailEntity.getNetmask());
		mTvDnsIp.setText(mWifiHotspotDetailEntity.getDns());
		mTvIp.setText(mWifiHotspotDetailEntity.getIp());
		
	}
}
