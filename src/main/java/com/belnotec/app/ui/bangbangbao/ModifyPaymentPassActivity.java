/*
 * First step of changing the payment password. The user requests an SMS code for the phone number
 * stored in shared preferences, then submits the current password with that code for a server
 * check. Both requests go through httprequest, which tags each call with a type number that the
 * shared callback switches on: 1001 starts a countdown on the code button, and 1006 opens
 * ModifyPaymentPassActivity2 with the current password and closes this screen. A non-zero result
 * code goes to the common failure dialog.
 */
package com.belnotec.app.ui.bangbangbao;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.TextUtils;
import com.belnotec.app.utils.TimeCount;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/*
 * 修改支付密码activity
 */
public class ModifyPaymentPassActivity extends BaseActivity implements
		View.OnClickListener, HeaderView.OnHeadClickListener {

	private InputEditText mEtOldPass;
	private InputEditText mEtReNewPass;
	private Button mBtOk;
	private String mStrOldPass;
	private String mStrNewPass;
	private TextView tv_password_tips2, tv_password_tips3;
	private Button btn_obtain;
	private TimeCount timeCount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modify_payment_pass_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	/**
	 * Lookups here depend on the layout set in onCreate. On this screen mEtReNewPass is the SMS
	 * verification code input (tagged 验证码), not a second password field.
	 */
	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.modify_payment_title_view, this);
		tv_password_tips2 = (TextView) findViewById(R.id.tv_password_tips2);
		tv_password_tips3 = (TextView) findViewById(R.id.tv_password_tips3);
		btn_obtain = (Button) findViewById(R.id.btn_obtain); // 验证码
		mEtOldPass = (InputEditText) findViewById(R.id.et_input_old_pay_password); // 旧密码
		mEtOldPass.setType(6);
		mEtOldPass.setTagAndHint("当前密码", "");
		mEtReNewPass = (InputEditText) findViewById(R.id.et_re_input_new_payment_password); // 验证码
		mEtReNewPass.setType(3);
		mEtReNewPass.setTagAndHint("验证码", "");
		mBtOk = (Button) findViewById(R.id.bt_modify_payment_pass_ok);
	}

	@Override
	protected void SecondInitEvents() {
		tv_password_tips3.setVisibility(View.GONE);
		mEtReNewPass.setVisibility(View.VISIBLE);
		mBtOk.setOnClickListener(this);
		btn_obtain.setOnClickListener(this);
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "修改支付密码");
		// Only a stored number longer than 10 characters is passed through
		// TextUtils.getShowPhoneNum. For example, an 11-digit number is formatted, while an empty
		// or 7-digit value is shown as stored.
		if (!mApplication.getSharedPreferencesValue("phoneno").equals("")
				&& mApplication.getSharedPreferencesValue("phoneno").length() > 10) {
			tv_password_tips2.setText(TextUtils.getShowPhoneNum(mApplication
					.getSharedPreferencesValue("phoneno")));
		} else {
			tv_password_tips2.setText(mApplication
					.getSharedPreferencesValue("phoneno"));
		}
	}

	@Override
	protected void ThirdInitAction() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_obtain:// 获取手机验证码
			// Asks the server to send a code to the stored phone number. Type 1001 routes the
			// reply to the countdown branch in httprequest.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("phoneno", mApplication
					.getSharedPreferencesValue("phoneno"));
			params.addQueryStringParameter("verifycodetype", "10");
			httprequest(1001, params,
					"/sms/getverifycode");
			break;
		case R.id.bt_modify_payment_pass_ok:
			mStrOldPass = mEtOldPass.getText().toString();
			mStrNewPass = mEtReNewPass.getText().toString();
			modifyPass();
			break;
		default:
			break;
		}
	}

	/*
	 * 修改支付密码
	 */
	private void modifyPass() {
		// Each InputEditText must pass its own validate before anything is sent. An empty code
		// then stops with a toast.
		if (!mEtOldPass.validate()) {
			return;
		}
		if (!mEtReNewPass.validate()) {
			return;
		}
		if (!mEtReNewPass.validate()) {
			return;
		}
		String strVerifyCode = mEtReNewPass.getText().toString();
		if (strVerifyCode == null || strVerifyCode.equals("")) {
			showShortToast("请输入验证码");
			return;
		}
		// The current password travels only as its Utility.md5 hash, next to the raw SMS code, as
		// request type 1006.
		RequestParams params = new RequestParams();
		params.addBodyParameter("oldpaypw",
				Utility.md5(mEtOldPass.getText().toString()));
		params.addQueryStringParameter("smscode", strVerifyCode);
		httprequest(1006, params,
				"/bangbangpay/beforeupdatepaypw");
	}

	/**
	 * 方法：http获取数据
	 * 
	 * @param type
	 *            请求类型
	 * @param params
	 *            请求参数
	 * @param url
	 *            服务器地址
	 */
	private void httprequest(final int type, RequestParams params,
			final String url) {
		// Nothing is sent when checkAndShowNetworkState returns false. The type passed in comes
		// back as requestType in onSuccess and selects the branch below.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(type, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart(int type) {
							super.onStart(type);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo,
								int code, String message, String data,
								int requestType) {
							LogUtil.getLogger().d(
									"onSuccess=" + responseInfo.result);
							// The loading dialog opened in onStart is closed before branching.
							// Code 0 means success; any other code is shown with the server's
							// message.
							dismissLoadingDialog();
							if (code == 0) {// 请求成功
								switch (requestType) {
								case 1001:
									// Each successful code request builds a new TimeCount on
									// btn_obtain and starts it, replacing the reference held in
									// the field.
									timeCount = new TimeCount(btn_obtain);
									timeCount.start();
									break;
								case 1006:
									// Step two receives the unhashed current password under "ypwd"
									// and hashes it itself. finish() closes this step so it is
									// left behind.
									Bundle bundle = new Bundle();
									bundle.putString("ypwd",
											mEtOldPass.getText().toString());
									startActivity(
											ModifyPaymentPassActivity2.class,
											bundle);
									finish();
									break;
								case 3002:
									doModifySuccess();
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
	 * 修改密码成功
	 */
	private void doModifySuccess() {
		showCustomToast("支付密码自改成功");
		// Closing is delayed 1500 ms so the success toast is visible before defaultFinish runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				defaultFinish();
			}
		}, 1500);
	}

	@Override
	public void onHeadClick(int id) {

	}
}
