/*
 * A fragment that shows one device's address, model, size, activation date and five photos,
 * fetched from the server for the device id held in the static field deviceid. It uses the
 * BaseFragment hooks: createView inflates the layout and FirstInitViews binds the text and image
 * views. ThirdInitAction posts the id to /owner/getdeviceinfo as request type 7005. The success
 * callback routes that type's JSON to initViews, which parses it and fills the views, so the views
 * must be bound before a response arrives.
 */
package com.belnotec.app.ui.investment.owner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.entity.AuthManagerDeviceByIdntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ApproveManagerTwoStepTwoFragment extends BaseFragment implements View.OnClickListener{
	
	// 控件变量
	private TextView mTV_address;
	private TextView mTV_model;
	private TextView mTV_size;
	private TextView mTV_date;
	private ImageView mIV_font;
	private ImageView mIV_back;
	private ImageView mIV_left;
	private ImageView mIV_right;
	private ImageView mIV_symbol;
	
	/** 设备Id */
	public static String deviceid;
	
	public  ApproveManagerTwoStepTwoFragment(Context context) {
		super(context);
	}

	public  ApproveManagerTwoStepTwoFragment(BaseApplication application, Activity activity, Context context)
	{
		super(application, activity, context);
	}

	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay
	 * even though it does nothing.
	 */
	public  ApproveManagerTwoStepTwoFragment() 
	{}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		LogUtil.getLogger().d("createView");
		return inflater.inflate(R.layout.fragment_approve_manager_two_two, container, false);
	}
	
	/**
	 * 设置值新
	 */
    private void initViews(String json)
    {
    	// Parses the raw response body into the device entity that supplies every value shown
    	// below.
    	AuthManagerDeviceByIdntity amdb = ParseJson.parseJson2AuthDeviceEntityById(json);
		// The views are filled only when parsing gave a non-null entity whose string form passes
		// Utility.isData; otherwise they keep whatever they showed before.
		if(amdb != null && Utility.isData(amdb.toString()))
		{
			LogUtil.getLogger().d("amdb.getAddress()=" + amdb.getAddress());
			mTV_address.setText(amdb.getAddress());
			mTV_model.setText(amdb.getModel());
			mTV_size.setText(amdb.getSize());
			mTV_date.setText(amdb.getActiveAt());
			// Photos 0 to 4 go to the front, back, left, right and symbol views in that order.
			// Each stored path is turned into a URL by getImageURL and loaded through the
			// application's shared BitmapUtils.
			mApplication.mBitmapUtils.display(mIV_font, RequestConstant.getImageURL(amdb.getPhoto0()));
			mApplication.mBitmapUtils.display(mIV_back, RequestConstant.getImageURL(amdb.getPhoto1()));
			mApplication.mBitmapUtils.display(mIV_left, RequestConstant.getImageURL(amdb.getPhoto2()));
			mApplication.mBitmapUtils.display(mIV_right, RequestConstant.getImageURL(amdb.getPhoto3()));
			mApplication.mBitmapUtils.display(mIV_symbol, RequestConstant.getImageURL(amdb.getPhoto4()));
		}
    }
	
	@Override
	protected void FirstInitViews() {
		mTV_address = (TextView) findViewById(R.id.tv_manager_deviceinfo_address);
		mTV_model= (TextView) findViewById(R.id.tv_manager_deviceinfo_model);
		mTV_size = (TextView) findViewById(R.id.tv_manager_deviceinfo_size);
		mTV_date = (TextView) findViewById(R.id.tv_manager_deviceinfo_date);
		
		mIV_font = (ImageView) findViewById(R.id.iv_manager_deviceinfo_font_pic);
		mIV_back = (ImageView) findViewById(R.id.iv_manager_deviceinfo_back_pic);
		mIV_left = (ImageView) findViewById(R.id.iv_manager_deviceinfo_left_pic);
		mIV_right = (ImageView) findViewById(R.id.iv_manager_deviceinfo_right_pic);
		mIV_symbol = (ImageView) findViewById(R.id.iv_manager_deviceinfo_symbol_pic);
	}

	@Override
	protected void SecondInitEvents() {}

	@Override
	protected void ThirdInitAction() {
		LogUtil.getLogger().d("deviceid=" + deviceid);
		RequestParams param = new RequestParams();
		// The device id travels as a query-string parameter even though the request is a POST.
		param.addQueryStringParameter("deviceid", deviceid);
		// 7005 is passed back to the callback as requestType, and that value selects initViews as
		// the handler for this response.
		httprequest(HttpRequest.HttpMethod.POST, 7005, param, "/owner/getdeviceinfo");
	}
	
	@Override
	public void onClick(View v) {	
	}
	
	

	/**
	 * 请求服务器
	 * @param mtype
	 * @param type
	 * @param params
	 * @param url
	 */
	private void httprequest(HttpRequest.HttpMethod mtype,final int type, RequestParams params, final String url)
	{
		// Without a network connection nothing is sent and no loading dialog appears.
		if(checkAndShowNetworkState())
		{			
			BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
					// The loading dialog opened here is dismissed on both the failure path and the
					// success path.
					showLoadingDialog();
				}
				@Override
				public void onLoading(long total, long current,	boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onFailure(HttpException exception, String message) {
					dismissLoadingDialog();
					showCustomToast(exception);
				}
				@Override
				public void onSuccess(ResponseInfo<String> response,int responseTime, String responseErrorMessage, String responseMsg,int requestType) {
					dismissLoadingDialog();
					LogUtil.getLogger().d("onSuccess=" + responseMsg.toString());
					// A zero status means success. Any other value is shown, with its error
					// message, by the host activity, so the host must be a BaseActivity or the
					// cast fails.
					if (responseTime == 0) {
						switch (requestType) {							
							// Only type 7005 is handled here; responses with any other type are
							// ignored.
							case 7005:
								initViews(responseMsg);
								break;
							default:
								break;
						}						
					}else {
						((BaseActivity)getActivity()).showPublicFalureDialog(responseTime, responseErrorMessage);
					}
				}
			});
		}
	}

}
