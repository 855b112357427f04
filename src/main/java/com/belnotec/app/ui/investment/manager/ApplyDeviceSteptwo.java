/*
 * Second step of the device application: it collects a text description and submits it with the
 * five photo keys from step one, the device MAC and the stored location. SecondInitEvents reads
 * the keys from the fragment arguments and wires the upload button. doUpload validates the
 * description and network state, then builds the request and hands it to httprequest. For type
 * 6024, the success callback shows a confirmation and finishes the activity.
 */
package com.belnotec.app.ui.investment.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ApplyDeviceSteptwo extends BaseFragment {

	private EditText mEtDetail = null;
	private Button mBtUpload = null;
	/**
	 * Photo keys start empty and are replaced from the photo0 to photo4 arguments written by step
	 * one. A key missing from a present Bundle makes getString return null.
	 */
	private String mStrKeyPhoto1 = "";
	private String mStrKeyPhoto2 = "";
	private String mStrKeyPhoto3 = "";
	private String mStrKeyPhoto4 = "";
	private String mStrKeyPhoto5 = "";
	private String mStrMacAddress = "";

	public ApplyDeviceSteptwo() {
		super();

	}

	public ApplyDeviceSteptwo(Context context) {
		super(context);
	}

	public ApplyDeviceSteptwo(BaseApplication application, Activity activity,
			Context context) {
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 统计页面
		getPageName("ApplyDeviceSteptwo");

		return inflater.inflate(R.layout.fragment_apply_device_steptwo,
				container, false);
	}

	@Override
	protected void FirstInitViews() {
		mEtDetail = (EditText) findViewById(R.id.et_location_detail);
		mBtUpload = (Button) findViewById(R.id.bt_upload);
	}

	@Override
	protected void SecondInitEvents() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mStrKeyPhoto1 = bundle.getString("photo0");
			mStrKeyPhoto2 = bundle.getString("photo1");
			mStrKeyPhoto3 = bundle.getString("photo2");
			mStrKeyPhoto4 = bundle.getString("photo3");
			mStrKeyPhoto5 = bundle.getString("photo4");
		}

		// The MAC is read here and again in doUpload just before sending, so the request carries
		// the host's value at submit time.
		ApplyDeviceActivity applyDeviceActivity = (ApplyDeviceActivity) getActivity();
		if (applyDeviceActivity != null) {
			mStrMacAddress = applyDeviceActivity.getmStrQRCode();
		}

		// setFilters replaces any filters already on the description field with the emoji filter
		// alone.
		mEtDetail.setFilters(new InputFilter[] { Utility.getEmojiFilter() });

		mBtUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doUpload();
			}
		});
	}

	private void doUpload() {
		// The text is trimmed first, so a description of only spaces counts as empty. The field is
		// then focused so the user can type straight away.
		if ("".equals(mEtDetail.getText().toString().trim())) {
			showCustomToast("请输入设备描述信息！");
			mEtDetail.requestFocus();
		} else if (isMobileNormal()) {
			ApplyDeviceActivity applyDeviceActivity = (ApplyDeviceActivity) getActivity();
			if (applyDeviceActivity != null) {
				mStrMacAddress = applyDeviceActivity.getmStrQRCode();
			}

			RequestParams params = new RequestParams();
			params.addQueryStringParameter("devicemac", mStrMacAddress);
			params.addQueryStringParameter("devicedesc", mEtDetail.getText()
					.toString().trim());
			params.addQueryStringParameter("photo0", mStrKeyPhoto1);
			params.addQueryStringParameter("photo1", mStrKeyPhoto2);
			params.addQueryStringParameter("photo2", mStrKeyPhoto3);
			params.addQueryStringParameter("photo3", mStrKeyPhoto4);
			params.addQueryStringParameter("photo4", mStrKeyPhoto5);
			// Latitude and longitude come from the application's shared preferences, each stored
			// under its own key.
			params.addQueryStringParameter("latitude", BaseApplication
					.getInstance().getSharedPreferencesValue("latitude"));
			params.addQueryStringParameter("longitude", BaseApplication
					.getInstance().getSharedPreferencesValue("lontitude"));
			httprequest(HttpRequest.HttpMethod.POST,
					6024, params,
					"/maitaince/savedeviceinfo");
		}
	}

	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params,
			String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(type, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							showCustomToast(exception);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0,
								int Code, String msg, String data, int type) {
							LogUtil.getLogger().d("onSuccess=" + arg0.result);
							dismissLoadingDialog();
							// On code 0 with type 6024, the user is told the request was submitted
							// and the activity closes. A non-zero code shows the server message
							// through showPublicFalureDialog.
							if (Code == 0) {
								switch (type) {
								case 6024:
									showCustomToast("已提交管理权限申请！");
									finishActivity();
									break;

								default:
									break;
								}

							} else {
								showPublicFalureDialog(Code, msg);
							}

						}
					});
		}
	}

	// 判断手机网络是否正常
	public boolean isMobileNormal() {
		// GPS is checked first. After that, both WiFi and mobile data must be normal, so either
		// one being off shows the connect-network prompt; for example, WiFi on with mobile data
		// off returns false.
		if (!getNetWorkUtils().isGPSNormal()) {
			showCustomToast("请开启GPS！");
		} else if (!getNetWorkUtils().isWiFiNormal()
				|| !getNetWorkUtils().isMobileNetNormal()) {
			showCustomToast("请连接网络！");
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void ThirdInitAction() {

	}
}
