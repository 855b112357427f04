/*
 * Offers two payment-password actions: changing the password, or recovering it along one of two
 * paths. SecondInitEvents reads the stored platformVerifyType preference and sets isVerify only
 * when it equals "2". onClick then either opens the verified recovery screen or sends request
 * 3003. A successful 3003 reply goes to forwardNoVerifyActivity. That method opens the second
 * unverified recovery page, with the lock time and current time, when the password is locked, and
 * the first page otherwise.
 */
package com.belnotec.app.ui.bangbangbao;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belnotec.app.entity.LockTimeEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * @explain 设置支付密码的父Activity
 * 
 */
public class SetPayMentPassActivity extends BaseActivity implements HeaderView.OnHeadClickListener, View.OnClickListener {
	private LinearLayout mSetPaymentPasslayout, mGetPaymentPasslayout;
	/**
	 * Stays false when the stored value is missing or is anything other than "2", because
	 * "2".equals(null) is false.
	 */
	private Boolean isVerify = false;// 判断是否需要验证,true:需要验证,false:不需要验证
	/**
	 * Null until SecondInitEvents reads it, so getPlatformVerifyType returns null if it is called
	 * earlier.
	 */
	private String mPlatformVerifyType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.set_payment_pass_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	/**
	 * 获取平台安全设置
	 * 
	 * @return 2：需要验证，其他：不需要验证
	 */
	public String getPlatformVerifyType() {
		return mPlatformVerifyType;
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.set_payment_title_view, this);
		mSetPaymentPasslayout = (LinearLayout) findViewById(R.id.ll_set_pay_pass_layout);
		mGetPaymentPasslayout = (LinearLayout) findViewById(R.id.ll_get_pay_pass_layout);

	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "设置支付密码");
		mSetPaymentPasslayout.setOnClickListener(this);
		mGetPaymentPasslayout.setOnClickListener(this);

		mPlatformVerifyType = mApplication
				.getSharedPreferencesValue("platformVerifyType");
		if ("2".equals(mPlatformVerifyType)) {
			isVerify = true;
		}
	}

	@Override
	protected void ThirdInitAction() {

	}

	@Override
	public void onHeadClick(int id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_set_pay_pass_layout:
			startActivity(ModifyPaymentPassActivity.class);
			break;
		case R.id.ll_get_pay_pass_layout:
			if (isVerify) {
				startActivity(FindPaymentPwdVerifyActivity.class);
			} else {
				// The code 3003 comes back as currentType in onSuccess, where it selects
				// forwardNoVerifyActivity; no parameters are sent.
				httprequest(3003,
						new RequestParams(),
						"/bangbangpay/beforefindpaypw");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 服务器请求
	 */
	private void httprequest(int requestlist, RequestParams params, String url) {
		// If the network check fails, no request is made.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(requestlist, url,
					new RequestCallBack<Object>() {
						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadingDialog();
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo,
								int errorCode, String msg, String responseBody,
								int currentType) {
							dismissLoadingDialog();
							// Server code 0 means success. Any other code shows the failure dialog
							// with the server message, and a code-0 reply for any type other than
							// 3003 is ignored.
							switch (errorCode) {
							case 0:
								switch (currentType) {
								// 锁定接口
								case 3003:
									forwardNoVerifyActivity(responseBody);
									break;
								}
								break;
							default:
								showPublicFalureDialog(errorCode, msg);
								break;
							}
						}
					});
		}
	}

	/**
	 * 进入到找回密码-无验证
	 * 
	 * @param responseBody
	 */
	private void forwardNoVerifyActivity(String responseBody) {
		// A null body passes the first test, since "".equals(null) is false, and is caught by the
		// second; both cases give the same toast.
		if ("".equals(responseBody) || responseBody == null) {
			showCustomToast("服务器响应数据包为空!");
		} else {
			// 锁定时间为空串表示密码未被锁定
			LockTimeEntity lockTimeEntity = ParseJson.parseJson2LockTimeEntity(responseBody);
			String strLockpwdTime = lockTimeEntity.getLockpwdTime();
			// A non-empty lock time means the password is locked. For example, "1500" parses to
			// 1500L and is passed along with the server's current time under the keys
			// longLockpwdTime and longCurrentTime.
			if (!"".equals(strLockpwdTime) ) {
				// 跳转到无验证第二页
				long longLockpwdTime = Long.parseLong(strLockpwdTime);
				long longCurrentTime = lockTimeEntity.getCurrentTime();
				Bundle bundle = new Bundle();
				bundle.putLong("longLockpwdTime", longLockpwdTime);
				bundle.putLong("longCurrentTime", longCurrentTime);
				startActivity(FindPaymentPwdNoVerifySecondActivity.class, bundle);
			} else {
				// 跳转到无验证第一页
				startActivity(FindPaymentPwdNoVerifyFirstActivity.class);
			}

		}
	}
}
