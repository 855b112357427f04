/*
 * Second step of changing the payment password. It reuses the step-one layout, hides the phone
 * tips and code button, and collects the new password twice. modifyPass checks that both fields
 * validate, that the two entries match, and that the new password differs from the current one
 * passed in the "ypwd" extra. It then sends MD5 hashes of the old and new passwords as request
 * type 3002. Code 0 shows a toast and closes the screen after 1.5 seconds; any other code opens
 * the failure dialog.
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
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/*
 * 修改支付密码activity
 */
public class ModifyPaymentPassActivity2 extends BaseActivity implements
		View.OnClickListener, HeaderView.OnHeadClickListener {

	/**
	 * Despite its name, this field holds the first entry of the new password here (tagged 新密码).
	 * The field below holds the confirmation.
	 */
	private InputEditText et_input_old_pay_password;
	private InputEditText et_re_input_new_payment_password_new;
	private Button bt_modify_payment_pass_ok;
	private String mStrOldPass;
	private String mStrNewPass;
	private TextView tv_password_tips, tv_password_tips2;
	private Button btn_obtain;// 验证码按钮
	/**
	 * The plain current password from step one. It is replaced from the intent extras in
	 * SecondInitEvents.
	 */
	private String ypwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modify_payment_pass_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.modify_payment_title_view, this);
		tv_password_tips = (TextView) findViewById(R.id.tv_password_tips);
		tv_password_tips2 = (TextView) findViewById(R.id.tv_password_tips2);
		et_input_old_pay_password = (InputEditText) findViewById(R.id.et_input_old_pay_password);
		et_input_old_pay_password.setType(6);
		et_input_old_pay_password.setTagAndHint("新密码", "");
		et_re_input_new_payment_password_new = (InputEditText) findViewById(R.id.et_re_input_new_payment_password_new);
		et_re_input_new_payment_password_new
				.setType(6);
		et_re_input_new_payment_password_new.setTagAndHint("确认密码", "");
		bt_modify_payment_pass_ok = (Button) findViewById(R.id.bt_modify_payment_pass_ok);
		btn_obtain = (Button) findViewById(R.id.btn_obtain);
	}

	@Override
	protected void SecondInitEvents() {
		// Hides the step-one phone tips and code button, and shows the confirmation field.
		tv_password_tips.setVisibility(View.GONE);
		tv_password_tips2.setVisibility(View.GONE);
		btn_obtain.setVisibility(View.GONE);
		et_re_input_new_payment_password_new.setVisibility(View.VISIBLE);
		bt_modify_payment_pass_ok.setOnClickListener(this);
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "修改支付密码");
		tv_password_tips.setText("");
		// If the key is absent, getString returns null. modifyPass checks ypwd for null before
		// comparing it.
		ypwd = getIntent().getExtras().getString("ypwd");
	}

	@Override
	protected void ThirdInitAction() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_modify_payment_pass_ok:
			// Both entries are captured here because modifyPass compares these fields rather than
			// rereading the views.
			mStrOldPass = et_input_old_pay_password.getText().toString();
			mStrNewPass = et_re_input_new_payment_password_new.getText()
					.toString();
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
		if (!et_input_old_pay_password.validate()) {
			return;
		}
		if (!et_re_input_new_payment_password_new.validate()) {
			return;
		}
		// For example, entries "123456" and "123465" stop here with the mismatch toast.
		if (!mStrOldPass.equals(mStrNewPass)) {
			showCustomToast("两次输入密码不一致");
			return;
		}
		// For example, both entries "123456" with ypwd "123456" stop here, because the new
		// password equals the current one.
		if ((ypwd != null && ypwd.equals(mStrNewPass))) {
			showCustomToast("新密码不能和原始密码一致");
			return;
		}
		RequestParams params = new RequestParams();
		// Both passwords are sent only as Utility.md5 hashes, under oldpaypw and newpaypw.
		String md5oldpss = Utility.md5(ypwd);
		params.addBodyParameter("oldpaypw", md5oldpss);
		String md5newpss = Utility.md5(mStrNewPass.toString());
		params.addBodyParameter("newpaypw", md5newpss);
		httprequest(3002, params,
				"/bangbangpay/updatepaypw");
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
							dismissLoadingDialog();
							if (code == 0) {// 请求成功
								// Only type 3002 is issued from this screen, so it is the only
								// branch handled.
								switch (requestType) {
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
		// Closing is delayed 1500 ms so the success toast stays visible first.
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
