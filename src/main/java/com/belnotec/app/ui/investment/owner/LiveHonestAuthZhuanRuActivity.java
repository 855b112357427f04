/*
 * FirstInitViews finds the views, SecondInitEvents sets the header and click listeners, and
 * ThirdInitAction reads the extras into fields and the receiver and address lines. Both buttons
 * build POST parameters and call httprequest with a numeric request type. That type comes back in
 * onSuccess and selects the branch: 1001 starts the countdown on the code button, 7018 finishes
 * the screen. A nonzero code shows the shared failure dialog and leaves the screen open, so the
 * user can ask again or retype the code.
 */
package com.belnotec.app.ui.investment.owner;

import android.os.Bundle;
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
import com.belnotec.app.utils.TimeCount;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 设备转让：把一台设备的权利转给好友或自己。
 * Extras: deviceid, address, and the receiver's userId, mobile, name (name is "" for oneself or a
 * user found by phone number). The owner asks /auth/getverifycode for a code for the receiver,
 * then confirms with /auth/authdeviceEx (7018). On success the result is RESULT_OK.
 */
public class LiveHonestAuthZhuanRuActivity extends BaseActivity implements View.OnClickListener {

	private String mStrDeviceid;
	private String mStrUserId;
	private String mStrMobile;
	private TextView mTvReceiver;
	private TextView mTvAddress;
	private InputEditText mIetVerifyCode;
	private Button mBtGetCode;
	private Button mBtSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_live_honest_auth_zhuanru);
		// Registered with ActivityManager.getInstance_2() so that list can reach this screen.
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:
			defaultFinish();
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.zhuanru_title_view, this);
		mTvReceiver = (TextView) findViewById(R.id.tv_zhuanru_receiver);
		mTvAddress = (TextView) findViewById(R.id.tv_zhuanru_address);
		mIetVerifyCode = (InputEditText) findViewById(R.id.iet_zhuanru_verifycode);
		mIetVerifyCode.setType(3);
		mIetVerifyCode.setTagAndHint("", "验证码");
		mBtGetCode = (Button) findViewById(R.id.bt_zhuanru_getverifycode);
		mBtSure = (Button) findViewById(R.id.bt_zhuanru_sure);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "设备转让");
		mBtGetCode.setOnClickListener(this);
		mBtSure.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		mStrDeviceid = getIntent().getStringExtra("deviceid");
		mStrUserId = getIntent().getStringExtra("userId");
		// mStrMobile is used for display and as the mobile parameter of both requests.
		mStrMobile = getIntent().getStringExtra("mobile");
		String name = getIntent().getStringExtra("name");
		// Oneself and users found by phone number come with an empty name: only the number shows.
		if (Utility.isData(name)) {
			// For example, name A and mobile M shows "转让给：A(M)".
			mTvReceiver.setText("转让给：" + name + "(" + mStrMobile + ")");
		} else {
			mTvReceiver.setText("转让给：" + mStrMobile);
		}
		mTvAddress.setText("设备地址：" + getIntent().getStringExtra("address"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_zhuanru_getverifycode: {
			// The code request sends only deviceid and the receiver's mobile; the confirm request
			// also sends userid and the typed code.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("deviceid", mStrDeviceid);
			params.addQueryStringParameter("mobile", mStrMobile);
			httprequest(HttpRequest.HttpMethod.POST, 1001, params, "/auth/getverifycode");
			break;
		}
		case R.id.bt_zhuanru_sure: {
			// If the code field fails its own check, no request is sent.
			if (!mIetVerifyCode.validate())
				return;
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("deviceid", mStrDeviceid);
			params.addQueryStringParameter("userid", mStrUserId);
			params.addQueryStringParameter("mobile", mStrMobile);
			// trim drops spaces typed or pasted around the code.
			params.addQueryStringParameter("verifycode", mIetVerifyCode.getText().toString().trim());
			httprequest(HttpRequest.HttpMethod.POST, 7018, params, "/auth/authdeviceEx");
			break;
		}
		}
	}

	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
		// Without a network no request is made and no loading dialog appears.
		if (checkAndShowNetworkState()) {
			// The type passed here comes back as requestType in onSuccess, which lets one callback
			// serve both buttons.
			BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
					// Shown on start and dismissed first in both onFailure and onSuccess.
					showLoadingDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissLoadingDialog();
					showCustomToast(error);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, int code, String msg, String data,
						int requestType) {
					dismissLoadingDialog();
					LogUtil.getLogger().d("onSuccess=" + data);
					// 0 means success. Any other code goes to the shared failure dialog with the
					// server's msg.
					if (code == 0) {
						switch (requestType) {
						case 1001:// 验证码已发送，按钮倒计时60秒
							showCustomToast("验证码已发送");
							new TimeCount(mBtGetCode).start();
							break;
						case 7018:// 转让成功
							showCustomToast("转让成功");
							// RESULT_OK is set before finish so the calling screen can see that
							// the transfer went through.
							setResult(RESULT_OK);
							finish();
							break;
						}
					} else {
						showPublicFalureDialog(code, msg);
					}
				}
			});
		}
	}
}
