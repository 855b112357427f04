/*
 * Confirm step for a new payment password: the user types the new password again, and on tap its
 * MD5 hash is posted to the find-payment-password endpoint. FirstInitViews looks up the field and
 * button that SecondInitEvents wires. The click copies the text into strPwsEnsure before ensurePwd
 * reads it. A success reply for request type 3021 shows a confirmation and calls finishActivity,
 * while other codes go to the shared failure dialog.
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
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 修改支付密码。
 */
public class FindPaymentPwdEnsureFragment extends BaseFragment {

	private InputEditText mEtPwdEnsure = null;
	private String strPwsEnsure = null;
	private Button mBtEnsure = null;

	/**
	 * All three constructors just forward to the matching BaseFragment constructor.
	 */
	public FindPaymentPwdEnsureFragment() {
	}

	public FindPaymentPwdEnsureFragment(Context context) {
		super(context);
	}

	public FindPaymentPwdEnsureFragment(BaseApplication application, Activity parent, Context context) {
		super(application, parent, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		getPageName("FindPaymentPwdEnsureFragment");
		return inflater.inflate(R.layout.find_paymentpwd_ensure_fragment, container, false);
	}

	@Override
	protected void FirstInitViews() {
		mEtPwdEnsure = (InputEditText) findViewById(R.id.et_find_paymentpass_ensure_input);
		mEtPwdEnsure.setType(6);
		mEtPwdEnsure.setTagAndHint("密码确认", "请再次输入新密码");
		mBtEnsure = (Button) findViewById(R.id.btn_find_paymentpass_ensure);

	}

	@Override
	protected void SecondInitEvents() {

		mBtEnsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				strPwsEnsure = mEtPwdEnsure.getText().toString();
				ensurePwd();

			}
		});
	}

	@Override
	protected void ThirdInitAction() {

	}

	private void ensurePwd() {
		// Nothing is sent unless the field passes validate. Only this entry's hash is posted.
		if (mEtPwdEnsure.validate()) {

			RequestParams params = new RequestParams();
			params.addBodyParameter("paypw", Utility.md5(strPwsEnsure));
			httprequest(3021, params, "/bangbangpay/findpaypw");

		}
	}

	private void httprequest(int type, RequestParams params, String url) {
		// Returns without sending when the network check fails.
		if (!checkAndShowNetworkState())
			return;

		BBHttpClient.getInstance().get(type, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart(int currentType) {
				super.onStart(currentType);
				showLoadingDialog();

			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				showCustomToast(exception);

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int code, String details, String data, int currentType) {
				LogUtil.getLogger().d("onSuccess=" + responseInfo.result);
				dismissLoadingDialog();
				// Code 0 with type 3021 is success. Any nonzero code shows the shared failure
				// dialog with the server's details.
				switch (code) {
				case 0:
					switch (currentType) {
					case 3021:

						showCustomToast("新支付密码修改成功！");
						finishActivity();
						break;

					}
					break;
				default:
					showPublicFalureDialog(code, details);
					break;
				}

			}
		});
	}
}
