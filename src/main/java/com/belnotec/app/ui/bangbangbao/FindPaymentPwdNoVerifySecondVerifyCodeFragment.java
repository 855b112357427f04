/*
 * Runs the verify-code step of recovering the payment password: the user types a phone number,
 * asks for an SMS code, types the code and taps next. Both click handlers copy the field text into
 * strPhoneNo and strVerifyCode before calling getVerifyCode or nextStep, and those methods read
 * only the copies. Sending a code starts a countdown on the send button and calls
 * /sms/getverifycode. nextStep calls /sms/validatecode. httprequest sends both through one
 * callback that tells them apart by API type, and only a successful 1003 reply hands control back
 * to the host activity.
 */
package com.belnotec.app.ui.bangbangbao;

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
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.TimeCount;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class FindPaymentPwdNoVerifySecondVerifyCodeFragment extends BaseFragment {
	
	private InputEditText mEtPhoneNo = null;
	private InputEditText mEtVerifyCode = null;
	private InputEditText mEtLoginPwd = null;
	private Button mBtGetVerifyCode = null;
	private Button mBtNext = null;

	/**
	 * Copies of the inputs taken in the click handlers; they stay null until the first click.
	 */
	private String strPhoneNo = null;
	private String strVerifyCode = null;
	
	/**
	 * Replaced by a new countdown, bound to the send button, on every send that passes the checks.
	 */
	private TimeCount timeCount = null;
	
	public FindPaymentPwdNoVerifySecondVerifyCodeFragment() {
		super();
	}

	public FindPaymentPwdNoVerifySecondVerifyCodeFragment(Context context) {
		super(context);
	}

	public FindPaymentPwdNoVerifySecondVerifyCodeFragment(
			BaseApplication mApplication, Activity mActivity, Context mContext) {
		super(mApplication, mActivity, mContext);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		getPageName("FindPaymentPwdNoVerifySecondVerifyCodeFragment");
		return inflater.inflate(R.layout.find_paymentpwd_verifycode_fragment, container, false);
	}

	@Override
	protected void FirstInitViews() {
		mEtPhoneNo = (InputEditText) findViewById(R.id.et_find_payment_input_phoneno);
		mEtPhoneNo.setType(2);
		mEtPhoneNo.setTagAndHint("手机号", "请输入手机号码");
		mEtVerifyCode = (InputEditText) findViewById(R.id.et_find_payment_input_verify);
		mEtVerifyCode.setType(3);
		mEtVerifyCode.setTagAndHint("", "输入验证码");
		// Looked up so SecondInitEvents can hide it, because this step uses only the phone and
		// code fields.
		mEtLoginPwd = (InputEditText) findViewById(R.id.et_find_payment_input_loginPassword);
		mEtLoginPwd.setType(6);
		mEtLoginPwd.setTagAndHint("登录密码", "");

		mBtGetVerifyCode = (Button) findViewById(R.id.bt_find_payment_getverifycode);
		mBtNext = (Button) findViewById(R.id.bt_find_payment_next_step);
	}

	@Override
	protected void SecondInitEvents() {
		//隐藏输入登录密码的输入框
		mEtLoginPwd.setVisibility(View.GONE);
		//点击[发送验证码]
		mBtGetVerifyCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The phone number is kept as typed, without trimming, while the code below is
				// trimmed.
				strPhoneNo = mEtPhoneNo.getText().toString();
				//点击后获取Code
				getVerifyCode();
			}
		});
		
		//点击[下一步]
		mBtNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				strPhoneNo = mEtPhoneNo.getText().toString();
				strVerifyCode = mEtVerifyCode.getText().toString().trim();
				//校验
				nextStep();
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// Nothing happens unless the phone field validates and the network check passes, so
		// the countdown only runs when a request is sent.
		if (mEtPhoneNo.validate() && checkAndShowNetworkState()) {
			
			//开始验证码倒计时
			timeCount = new TimeCount(mBtGetVerifyCode);
			timeCount.start();
			
			//获取验证码
			RequestParams params = new RequestParams();
			// Both requests in this fragment send the same verifycodetype value.
			params.addQueryStringParameter("phoneno", strPhoneNo);
			params.addQueryStringParameter("verifycodetype", "5");
			// 1001 tags this call for the callback; a successful reply only closes the loading
			// dialog, since the switch handles 1003 alone.
			httprequest(1001, params,
					"/sms/getverifycode");
		}
	}
	
	/**
	 * 校验验证码是否正确
	 */
	public void nextStep() {
		// If either field fails validation, nothing is sent and the page stays as it is.
		if (mEtPhoneNo.validate() && mEtVerifyCode.validate()) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("phoneno", strPhoneNo);
			params.addQueryStringParameter("smscode", strVerifyCode);
			params.addQueryStringParameter("verifycodetype", "5");
			httprequest(1003, params,
					"/sms/validatecode");
		}
	}
	
	/**
	 * Http请求
	 * @param type
	 * @param params
	 * @param url
	 */
	private void httprequest(int type, RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			// onStart shows the loading dialog and onSuccess closes it before branching; onFailure
			// only shows a toast built from the error.
			BBHttpClient.getInstance().get(type, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart(int apiType) {
							super.onStart(apiType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> info,
								int code, String message, String details,
								int apiType) {
							LogUtil.getLogger().d(
									"onSuccess=" + info.result);
							dismissLoadingDialog();
							// Only code 0 goes on; any other code opens the shared failure dialog
							// with the server's message.
							if (code == 0) {
								switch (apiType) {
								case 1003:
									((FindPaymentPwdNoVerifySecondActivity) getActivity()).toEnsureFragment();
									break;
								}
							} else {
								showPublicFalureDialog(code, message);
							}
						}
					});
		}
	}

	@Override
	protected void ThirdInitAction() {
		
	}
}
