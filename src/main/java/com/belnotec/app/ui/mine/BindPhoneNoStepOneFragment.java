/*
 * First step of changing the bound phone number: shows the old number read-only, asks for the
 * login and payment passwords, and sends both as MD5 digests to the server for verification. The
 * old number comes from the host BindPhoneNoActivity, so this fragment must be attached to that
 * activity. Pressing next runs checkNo, which sends request 4004 through httprequest. A server
 * code of 0 makes the host swap in step two; any other code shows the shared failure dialog.
 */
package com.belnotec.app.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.view.bzInputEditText;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 更换手机号码fragment step 1
 */
public class BindPhoneNoStepOneFragment extends BaseFragment {
	public BindPhoneNoStepOneFragment() {
		super();
	}

	public BindPhoneNoStepOneFragment(Context context) {
		super(context);
	}

	public BindPhoneNoStepOneFragment(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);

	}

	private bzInputEditText mEtPhoneNo;
	private bzInputEditText mEtLoginPassword;
	private bzInputEditText mEtPayPassword;
	private Button mBtNext;

	private String mStrPhoneNo;
	private String mStrLoginPassword;
	private String mStrPayPassword;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		return inflater.inflate(R.layout.bind_phoneno_stepone_fragment,
				container, false);
	}

	@Override
	protected void FirstInitViews() {
		mEtPhoneNo = (bzInputEditText) findViewById(R.id.et_bind_phoneno_step_one_input_phoneno);
		mEtPhoneNo.setType(2);
		mEtPhoneNo.setTagAndHint("原手机号码", "请输入手机号码");
		// The field is disabled because it only displays the stored number; SecondInitEvents fills
		// it from the host activity.
		mEtPhoneNo.setEnabled(false);

		mEtLoginPassword = (bzInputEditText) findViewById(R.id.et_bind_phoneno_step_one_input_verify);
		mEtLoginPassword.setType(6);
		mEtLoginPassword.setTagAndHint("登陆密码", "请输入登录密码");

		mEtPayPassword = (bzInputEditText) findViewById(R.id.et_bind_phoneno_step_one_input_pay_pass);
		mEtPayPassword.setType(6);
		mEtPayPassword.setTagAndHint("支付密码", "请输入支付密码");

		mBtNext = (Button) findViewById(R.id.bt_bind_phoneno_step_one_next_step);

	}

	@Override
	protected void SecondInitEvents() {
		// Reads the old number from the host; this cast requires the fragment to be hosted by
		// BindPhoneNoActivity.
		mEtPhoneNo.setText(((BindPhoneNoActivity) getActivity())
				.getOldBindPhoneNo().toString());
		mBtNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkNo();
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
	}

	private void checkNo() {
		// Fields are read only after all three pass validation, so a failing field stops the
		// request before any parameters are built.
		if (mEtPhoneNo.validate() && mEtLoginPassword.validate()
				&& mEtPayPassword.validate()) {
			mStrPhoneNo = mEtPhoneNo.getText().toString();
			mStrLoginPassword = mEtLoginPassword.getText().toString();
			mStrPayPassword = mEtPayPassword.getText().toString();

			RequestParams params = new RequestParams();
			// 手机号码
			params.addQueryStringParameter("phoneno", mStrPhoneNo);
			// 密码md5加密
			String md5Loginpss = Utility.md5(mStrLoginPassword.toString());
			// Both passwords go in the request body as MD5 digests, while the phone number goes in
			// the query string.
			params.addBodyParameter("loginpassword", md5Loginpss);
			String md5Paypss = Utility.md5(mStrPayPassword.toString());
			params.addBodyParameter("paypassword", md5Paypss);
			LogUtil.getLogger().d("verify old bind phone no");
			httprequest(4004, params, "/mine/verifyoldbindphoneno");

		}
	}

	private void httprequest(final int type, RequestParams params, String url) {
		// Nothing is sent when checkAndShowNetworkState returns false; otherwise the loading
		// dialog shows at start and is dismissed on success.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(type, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							showCustomToast(error);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo, int code,
								String message, String data, int requestType) {
							LogUtil.getLogger().d(
									"onSuccess="+responseInfo.result);
							dismissLoadingDialog();
							// Success with code 0 and request type 4004 advances to step two; any
							// other code goes to the shared failure dialog with the server's
							// message.
							if (code == 0) {
								switch (requestType) {
								case 4004:
									doCheckVerifyCodeSuccess();
									break;
								}

							} else {
								showPublicFalureDialog(code, message);
							}

						}

					});
		}
	}

	/**
	 * Moves the flow forward by having the host replace this fragment with step two on the back
	 * stack.
	 */
	private void doCheckVerifyCodeSuccess() {

		((BindPhoneNoActivity) getActivity()).changeContent();
	}
}
