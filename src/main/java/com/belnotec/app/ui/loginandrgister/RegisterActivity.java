/*
 * Registration screen that checks a phone number, verification code, two password entries and the
 * agreement box, then submits an account request. Views are bound in FirstInitViews, listeners in
 * SecondInitEvents, and ThirdInitAction starts a background scan that may fill signNet from the
 * names of installed package files. Both the code request and the registration go through
 * httprequest, which routes each success by its request type. A code request starts a countdown on
 * the code button; a registration shows a toast and closes the screen.
 */
package com.belnotec.app.ui.loginandrgister;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnotec.app.entity.ApkFile;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.SimpleWebPageActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.ApkSearchUtils;
import com.belnotec.app.utils.FileUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.TextUtils;
import com.belnotec.app.utils.TimeCount;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Reflects the agreement checkbox through its listener; register refuses to submit while it is
	 * false, and it starts false until the user ticks the box.
	 */
	private Boolean mCheckBoolean = false;
	private String mStrPassword;
	private String mStrPhoneNo;
	// 手机号码输入框
	private InputEditText mEtPhoneNo;
	// 验证码输入框
	private InputEditText mEtInputVerify;
	// 注册时输入密码
	private InputEditText mEtInputPass;
	// 再次输入密码
	private InputEditText mEtReInputPass;
	// 获取验证码按钮
	private Button mBtGetVerify;
	// 注册按钮
	private Button mBtRegister;
	// 服务协议
	private TextView mTvAgreement;
	private CheckBox mCkAgreeBox;
	/**
	 * Sent as the signet parameter on registration; it stays empty unless initData finds a
	 * matching file before register runs.
	 */
	private String signNet = "";

	/**
	 * Highest versionCode accepted so far during the scan; a file must beat it strictly, so a file
	 * whose code is 0 or less is never picked.
	 */
	private int versionCode = 0;
	private TimeCount timeCount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.register_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.register_title_view, this);
		mEtPhoneNo = (InputEditText) findViewById(R.id.et_input_phoneno);
		mEtPhoneNo.setType(2);
		mEtPhoneNo.setTagAndHint("注册手机号", "请输入手机号码");

		mEtInputVerify = (InputEditText) findViewById(R.id.et_input_verify);
		mEtInputVerify.setType(3);
		mEtInputVerify.setTagAndHint(" 验证码 ", "");

		mEtInputPass = (InputEditText) findViewById(R.id.et_reg_input_pass);
		mEtInputPass.setType(6);
		mEtInputPass.setTagAndHint("注册密码", "请输入密码");

		mEtReInputPass = (InputEditText) findViewById(R.id.et_reg_re_input_pass);
		mEtReInputPass.setType(6);
		mEtReInputPass.setTagAndHint("密码确认", "请再次输入密码");

		mBtGetVerify = (Button) findViewById(R.id.bt_register_getverifycode);
		mBtRegister = (Button) findViewById(R.id.bt_register);
		mTvAgreement = (TextView) findViewById(R.id.tv_service_agreement);
		mCkAgreeBox = (CheckBox) findViewById(R.id.ck_checkbox);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "注册");
		mBtGetVerify.setOnClickListener(this);
		mBtRegister.setOnClickListener(this);
		// Makes characters 3 to 9 of the agreement text clickable with this activity as listener,
		// so a tap arrives in onClick under tv_service_agreement.
		TextUtils.addHyperlinks(mTvAgreement, 3, 9, this);
		mCkAgreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckBoolean = isChecked;
				LogUtil.getLogger()
						.d("mCheckBoolean>>>" + String.valueOf(mCheckBoolean));
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
		// The scan walks external storage, so it runs off the UI thread; it writes versionCode and
		// signNet, which register later reads.
		new Thread(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		}).start();

	}

	private void initData() {

		// The scan runs only while Utility.isData rejects the stored isfirstinstalled value, and
		// Yes is written right after the scan, before the results are examined.
		if (!Utility.isData(BaseApplication.getInstance()
				.getSharedPreferencesValue("isfirstinstalled"))) {
			ApkSearchUtils.getInstance(this).FindAllAPKFile(
					Environment.getExternalStorageDirectory());

			BaseApplication.getInstance().setSharedPreferencesValue(
					"isfirstinstalled", "Yes");

			List<ApkFile> myFiles = ApkSearchUtils.getInstance(this)
					.getMyFiles();
			if (myFiles != null && myFiles.size() > 0) {
				for (ApkFile aFile : myFiles) {
					// Among files with the fixed name prefix, the one with the highest versionCode
					// supplies signNet, and each new best result is saved to preferences. For
					// example, a matching name whose second underscore-separated piece is
					// 123456abc gives 123456; a second piece shorter than six characters is
					// skipped.
					if (aFile.getApkName().startsWith("Bangbang-android")) {
						String[] ss = aFile.getApkName().split("_");

						if (ss.length > 1 && ss[1].length() >= 6
								&& aFile.getVersionCode() > versionCode) {
							versionCode = aFile.getVersionCode();
							signNet = ss[1].substring(0, 6);
							LogUtil.getLogger().d("signNet=" + signNet);
							FileUtils.addFileName("===="
									+ System.currentTimeMillis()
									+ "=====registerActivity====" + signNet);
							BaseApplication.getInstance()
									.setSharedPreferencesValue("signet",
											signNet);
						}
					}
				}
			}
		}
	}

	@Override
	public void onHeadClick(int button) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_service_agreement:
			getServiceagreement();
			break;
		case R.id.bt_register_getverifycode:
			// The phone text is captured here because getVerifyCode sends mStrPhoneNo and does not
			// read the field itself.
			mStrPhoneNo = mEtPhoneNo.getText().toString();
			getVerifyCode();
			break;
		case R.id.bt_register:
			register();
			break;
		}
	}

	/**
	* 获取验证码参数封装
	*/
	private void getVerifyCode() {
		if (mEtPhoneNo.validate()) {
			RequestParams params = new RequestParams();
			// 加上手机号码
			params.addQueryStringParameter("phoneno", mStrPhoneNo);
			// 加上类型
			params.addQueryStringParameter("verifycodetype", "1");
			// Request type 1001 tells the shared callback to start the resend countdown on
			// success.
			httprequest(1001, params, "/sms/getverifycode");
		}
	}

	/**
	* 判断网络给出状态提示
	*/
	private void httprequest(final int type, RequestParams params, String url) {
		// No request is sent and no dialog appears when checkAndShowNetworkState returns false.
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
							// A server code of 0 means success and is dispatched on requestType:
							// 1001 starts a TimeCount on the code button and 2002 finishes
							// registration. Any other code goes to the shared failure dialog with
							// the server message.
							if (code == 0) {
								switch (requestType) {
								case 1001:
									timeCount = new TimeCount(mBtGetVerify);
									timeCount.start();
									break;

								case 2002:
									doRegisterSuccess();
									break;

								default:
									break;
								}

							} else {
								showPublicFalureDialog(code, message);
							}

						}
					});
		}
	}

	private void getServiceagreement() {
		Bundle bundle = new Bundle();
		bundle.putString("strTitle", "示例服务协议条款");
		bundle.putString("strUrl",
				"http://app-terms.example/license.html");
		startActivity(SimpleWebPageActivity.class, bundle);
	}

	/**
	 * 注册参数封装
	 */
	private void register() {
		mStrPhoneNo = mEtPhoneNo.getText().toString();
		String strVerifycode = mEtInputVerify.getText().toString();
		mStrPassword = mEtInputPass.getText().toString();
		String strRePassword = mEtReInputPass.getText().toString();
		// All four fields must pass their own validation before the password match and agreement
		// checks run, and those run in that order.
		if (mEtPhoneNo.validate() && mEtInputVerify.validate()
				&& mEtInputPass.validate() && mEtReInputPass.validate()) {
			if (!Utility.isSameContent(mStrPassword, strRePassword,
					mEtReInputPass)) {
				showCustomToast("两次密码输入不一致！");
				return;
			}

			if (!mCheckBoolean) {
				showCustomToast("请同意服务协议");
				return;
			}

			RequestParams params = new RequestParams();
			// 手机号码
			params.addQueryStringParameter("phoneno", mStrPhoneNo);
			// 验证码
			params.addQueryStringParameter("verifycode", strVerifycode);
			// 密码md5加密
			String md5pss = Utility.md5(mStrPassword.toString());
			params.addBodyParameter("password", md5pss);
			params.addQueryStringParameter("signet", signNet);
			// 注册提交接口
			httprequest(2002, params, "/user/register");
		}
	}

	/**
	 * 注册成功回到登录界面
	 */
	private void doRegisterSuccess() {
		showCustomToast("注册成功，请重新登录");
		// Closes the screen 1.5 seconds after the toast, leaving the success message on screen
		// before the activity finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				defaultFinish();
			}
		}, 1500);
	}
}
