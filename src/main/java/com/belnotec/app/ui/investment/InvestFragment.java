/*
 * Shows the investment menu buttons and decides which are enabled from a rights query sent to the
 * server on every resume. onResume posts request 7016 through httprequest, and its success
 * callback passes the response body to doinit. doinit first enables every button, then disables
 * some according to the parsed haveDevice and isActive flags. Clicks open other screens or post a
 * router request for the buy button. The owner button starts an authentication screen whose result
 * is read back in onActivityResult.
 */
package com.belnotec.app.ui.investment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.investment.manager.ManagerActivity;
import com.belnotec.app.ui.investment.owner.ApproveManagerActivity;
import com.belnotec.app.ui.investment.owner.DeviceOwnerActivity;
import com.belnotec.app.ui.investment.owner.LiveHonestAuthProgressActivity;
import com.belnotec.app.ui.investment.owner.MyDeviceActivity;
import com.belnotec.app.ui.investment.owner.MyProfitActivity;
import com.belnotec.app.ui.investment.owner.ReplaceReferralActivity;
import com.belnotec.app.ui.investment.owner.TradePricerActivity;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * This class is for investUI
 */

public class InvestFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Button fields are looked up in FirstInitViews and used by SecondInitEvents and doinit, so
	 * they stay null until the view has been created.
	 */
	private Button mBt_BuyDevice,mBt_myDevice,mBt_BeOwner;
	private Button mBt_FindLoser,mBt_MyPay;
	private Button mBt_manager,mBt_chmod_device,mBt_changeColi,mBt_confimPrice,mBt_changeDevice;
	public InvestFragment(BaseApplication app,Activity activity,Context contex){
		
		super(app, activity, contex);
	}
	
	public InvestFragment(Context contex) {
		
		super(contex);
		
	}
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must
	 * remain even though it sets nothing.
	 */
	public InvestFragment(){
		
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		getPageName("InvestFragment");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_invest,container,false);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_buy_device:
			// The buy button opens no screen; it posts request type 900006 to a router URL built
			// from the current user id, and the reply is shown as a toast.
			routerHttprequestForPut(HttpRequest.HttpMethod.POST, 900006, null, RequestConstant.getRouterMethodUrl("/MONITOR",BaseApplication.getInstance().userId,"5"));
			break;

		case R.id.bt_my_device:
			startActivity(MyDeviceActivity.class);
			break;
			
		case R.id.bt_be_owner:
			// GPS is checked before Wi-Fi, and each failed check shows a toast and returns without
			// starting the authentication screen.
			if(!NetWorkUtils.isGPSNormal()){
				showCustomToast("请打开GPS");
				return;
			}if(!NetWorkUtils.isWiFiNormal()){
				showCustomToast("请打开Wifi");
				return;
			}
			Intent intent=new Intent();
			intent.setClass(mContext, LiveHonestAuthProgressActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Request code 1 ties this launch to the check in onActivityResult.
			startActivityForResult(intent, 1);
			break;
			
		case R.id.bt_manager_device:
			startActivity(ManagerActivity.class);
			break;
			
		case R.id.bt_mypay:
			startActivity(MyProfitActivity.class);
			break;
		case R.id.bt_chmod_device:
			startActivity(ApproveManagerActivity.class);
			break;
		case R.id.bt_change_coli:
			startActivity(ReplaceReferralActivity.class);
			break;
		case R.id.bt_confim_price:
			startActivity(TradePricerActivity.class);
			break;
		}
		
	}

	@Override
	protected void FirstInitViews() {
		// Every button looked up here must exist in fragment_invest, since SecondInitEvents calls
		// methods on each of them.
		mBt_manager=(Button) findViewById(R.id.bt_manager_device);
		mBt_chmod_device=(Button) findViewById(R.id.bt_chmod_device);
		mBt_BuyDevice=(Button) findViewById(R.id.bt_buy_device);
		mBt_myDevice=(Button) findViewById(R.id.bt_my_device);
		mBt_BeOwner=(Button) findViewById(R.id.bt_be_owner);
		mBt_MyPay=(Button) findViewById(R.id.bt_mypay);
		mBt_FindLoser=(Button) findViewById(R.id.bt_find_loser);
		mBt_changeColi=(Button) findViewById(R.id.bt_change_coli);
		mBt_confimPrice=(Button) findViewById(R.id.bt_confim_price);
		mBt_changeDevice=(Button) findViewById(R.id.bt_change_device);
	}

	@Override
	protected void SecondInitEvents() {
		// The owner button starts disabled and is only enabled by doinit, so it cannot be used
		// until the rights query has succeeded.
		mBt_BeOwner.setEnabled(false);
		mBt_manager.setOnClickListener(this);
		mBt_chmod_device.setOnClickListener(this);
		mBt_BuyDevice.setOnClickListener(this);
		mBt_myDevice.setOnClickListener(this);
		mBt_BeOwner.setOnClickListener(this);
		mBt_MyPay.setOnClickListener(this);
		mBt_FindLoser.setOnClickListener(this);
		mBt_changeColi.setOnClickListener(this);
		mBt_confimPrice.setOnClickListener(this);
		mBt_changeDevice.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result of the screen started with request code 1 is handled; a result code of 1
		// forwards its strQRCode extra to the device owner screen, and any other result does
		// nothing.
		if (requestCode == 1) {
			if (resultCode == 1) {// 返回resultCode=1为跳转到设备主人界面
				Bundle bundle = new Bundle();
				bundle.putString("strQRCode",
						data.getExtras().getString("strQRCode"));
				startActivity(DeviceOwnerActivity.class, bundle);
			}
		}

	}
	@Override
	public void onResume() {
		// The query runs on every resume, not only the first, so button states are refreshed after
		// returning from any screen opened here.
		httprequest(HttpRequest.HttpMethod.POST, 7016, null, "/maitaince/queryright");
		super.onResume();
	}
	
	
	private void doinit(String json){
		// All buttons are enabled first and then selectively disabled, so states from an earlier
		// response never carry over. For example, haveDevice=1 and isActive=0 leaves buy, my
		// device, manager, my pay, owner and confirm price enabled and disables the rest; a
		// haveDevice value other than 0 or 1 leaves everything enabled.
		mBt_BuyDevice.setEnabled(true);
		mBt_myDevice.setEnabled(true);
		mBt_manager.setEnabled(true);
		mBt_MyPay.setEnabled(true);
		mBt_changeDevice.setEnabled(true);
		mBt_FindLoser.setEnabled(true);
		mBt_chmod_device.setEnabled(true);
		mBt_changeColi.setEnabled(true);
		mBt_BeOwner.setEnabled(true);
		mBt_confimPrice.setEnabled(true);
		Gson g=new Gson();
		RightClass je=g.fromJson(json, RightClass.class);

		// Both flags arrive as strings, and Integer.parseInt throws NumberFormatException if
		// either is null or not a whole number.
		int isActive=Integer.parseInt(je.right.isActive);
		int haveDevice=Integer.parseInt(je.right.haveDevice);// haveDevice是否有设备；0：无；1：有
		LogUtil.getLogger().d("isActive="+isActive+"||haveDevice="+haveDevice);
	
		if(haveDevice==0){
			mBt_manager.setEnabled(false);
			mBt_changeDevice.setEnabled(false);
			mBt_FindLoser.setEnabled(false);
			mBt_chmod_device.setEnabled(false);
			mBt_changeColi.setEnabled(false);
		}
		
		if(haveDevice==1){
			//已有设备，isActive=0
			if(isActive==0){
				mBt_FindLoser.setEnabled(false);
				mBt_chmod_device.setEnabled(false);
				mBt_changeColi.setEnabled(false);
				mBt_changeDevice.setEnabled(false);
			}
			
			//已有设备，isActive=1
			if(isActive==1){
				mBt_FindLoser.setEnabled(false);
			}
			
		}
	}
	
	
	
	/**
	 * Gson fills these private fields by reflection from a body shaped like
	 * {"right":{"isActive":…,"haveDevice":…}}, so the field names must match the JSON keys.
	 */
	private class RightClass{
		private JsonEntity right;
		
	}
	
	private class JsonEntity{
		private String isActive;
		private String haveDevice;
	}
	
	//获取权限,用于处理各按钮的可用状态
	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params,
			String url) {
		
		// Nothing is sent when checkAndShowNetworkState returns false, and the buttons keep their
		// previous states.
		if(checkAndShowNetworkState()){
			
			BBHttpClient.getInstance().get(mtype, type, url, params,
					new RequestCallBack<String>() {
						
						@Override
						public void onStart(int currentType) {
							
							super.onStart(currentType);
							showLoadingDialog();
							}
						
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							
							super.onLoading(total, current, isUploading);
							}
						
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissLoadingDialog();
							showCustomToast(arg0);
							}
						
						@Override
						public void onSuccess(ResponseInfo<String> arg0,
								int errorCode, String err_mag, String data,
								int requestType) {
							dismissLoadingDialog();
							LogUtil.getLogger().d("onSuccess="+data.toString());
							// An errorCode of 0 means success, and the switch routes requestType
							// 7016 to doinit while ignoring any other value. Nonzero codes go to
							// the host activity's failure dialog, which requires the host to be a
							// BaseActivity.
							if (errorCode == 0) {
								
								switch (requestType) {
								
								case 7016:
									doinit(data);
									break;

								default:
									break;
								}
							}else{
								((BaseActivity)getActivity()).showPublicFalureDialog(errorCode, err_mag);
							}
							}
					});
		}
	}
	/**
	 * bangbang_device项目的接口 用于买设备的接口
	 * 
	 * @param mtype
	 * @param type
	 * @param params
	 * @param url
	 */
	private void routerHttprequestForPut(HttpRequest.HttpMethod mtype, int type,
			RequestParams params, String url) {
		
		if (checkAndShowNetworkState()) {
			// Unlike httprequest, this goes through getRouter, shows no loading dialog at start,
			// and shows no toast on a network failure.
			BBHttpClient.getInstance().getRouter(mtype, type, url, params,
					new RequestCallBack<String>() {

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
						public void onFailure(HttpException arg0, String arg1) {
							dismissLoadingDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0,
								int errorCode, String err_mag, String data,
								int requestType) {
							
							dismissLoadingDialog();
							
							if (errorCode == 0) {
								switch (requestType) {
								
								case 900006:

									// The response data and the message are joined with a newline
									// into a single toast.
									showCustomToast(data + "\n" + err_mag);
									break;
								default:
									break;
								}
							}else{
								showPublicFalureDialog(errorCode, err_mag);
							}

						}
					});
		}
	}
}
