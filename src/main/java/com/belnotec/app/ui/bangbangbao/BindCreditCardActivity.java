/*
 * Collects a bank card number, cardholder name, bank type and payment password, and posts them to
 * bind the card. FirstInitViews looks up and configures the views that the submit listener from
 * ThirdInitAction later reads. The bank type is set only through the picker dialog, which stores
 * the choice in bankname, and submission stops while that is empty. The reply goes through
 * httprequest to parseBindJson, which maps the bind status to a toast and, for some statuses,
 * closes the screen after a delay.
 */
package com.belnotec.app.ui.bangbangbao;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnotec.app.entity.BindCardEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.SimpleWebPageActivity;
import com.belnotec.app.ui.dialog.CreditCardDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.BankInfoUtil;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.TextUtils;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class BindCreditCardActivity extends BaseActivity implements HeaderView.OnHeadClickListener,
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private InputEditText mIETCard_num;// 卡号
	private InputEditText mIETCard_type;// 卡类型
	private InputEditText mIETCard_name;// 持卡人姓名
	private InputEditText mIETPayPassword;// 支付密码
	private CheckBox mCK;// 复选框
	private Button mBTSubmit;// 提交

	private TextView mTV_tiaokuan;// 用户服务协议
	Context context;
	String bankname;
	private BaseApplication mApplication;
	public static String mPlatformVerifyType = "2";
	CreditCardDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.bind_credit_card_activity_new);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
		context = this;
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_service_agreement:
			getServiceagreement();
			break;

		default:
			break;
		}

	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.bind_card_title_view_new, this);
		getHead().setCustomBack(true);

		mIETCard_num = (InputEditText) findViewById(R.id.et_bind_input_credit_card_num);
		mIETCard_type = (InputEditText) findViewById(R.id.et_bind_input_credit_card_type);
		mIETCard_name = (InputEditText) findViewById(R.id.et_bind_input_credit_card_name);
		mIETPayPassword = (InputEditText) findViewById(R.id.et_bind_input_credit_card_paypassword);
		mCK = (CheckBox) findViewById(R.id.ck_bind_card_checkbox);
		mBTSubmit = (Button) findViewById(R.id.bt_bind_ok);
		mTV_tiaokuan = (TextView) findViewById(R.id.tv_service_agreement);

		mIETCard_num.setType(5);
		mIETCard_num.setTagAndHint("卡号", "请输入银行卡号");
		mIETCard_type.setType(0);
		mIETCard_type.setTagAndHint("卡类型", "银行卡类型");
		mIETCard_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap from BankInfoUtil.getBankList(). The callback
				// echoes the chosen name as a toast, keeps it in bankname for the submit check,
				// and shows it in the type field.
				dialog = new CreditCardDialog(context, BankInfoUtil.getBankList(), new CreditCardDialog.DateListener() {

					@Override
					public void onReturnDate(String date) {
						showShortToast(date);
						bankname = date;
						mIETCard_type.setText(bankname);
					}
				});
				dialog.show();
			}
		});
		mIETCard_name.setType(1);
		mIETCard_name.setTagAndHint("姓名", "持卡人姓名");
		mIETPayPassword.setType(6);
		mIETPayPassword.setTagAndHint("支付密码", "请输入支付密码");

		// Submit stays disabled until the agreement checkbox is ticked, and onCheckedChanged
		// toggles it from then on.
		mBTSubmit.setEnabled(false);
		mCK.setOnCheckedChangeListener(this);

	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "绑定银行卡");
		mApplication = (BaseApplication) getApplication();
		mPlatformVerifyType.equals(mApplication.getSharedPreferencesValue("platformVerifyType"));
		// The span of the agreement text is linked with this activity as the click listener.
		// onClick routes the tv_service_agreement id to getServiceagreement.
		TextUtils.addHyperlinks(mTV_tiaokuan, 3, 12, this);

	}

	@Override
	protected void ThirdInitAction() {
		mBTSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The checks short-circuit in order: number, then name, then password. The card
				// type field is not validated here; the bankname check below covers it instead.
				if (mIETCard_num.validate() && mIETCard_name.validate() && mIETPayPassword.validate()) {

					String strCreditNo = mIETCard_num.getText().toString();
					String strUserName = mIETCard_name.getText().toString();
					String strPayPassword = mIETPayPassword.getText().toString();
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("creditno", strCreditNo);
					params.addQueryStringParameter("username", strUserName);
					// Only the password goes in the body, and only as its MD5 hash. The other
					// fields travel in the query string.
					params.addBodyParameter("paypassword", Utility.md5(strPayPassword));
					// A null or empty bankname means no bank was picked from the dialog. In that
					// case a prompt is shown and no request is sent, even though the text fields
					// passed validation.
					if (bankname != null && !bankname.equals("")) {
						params.addQueryStringParameter("bankname", bankname);
						// 3016 is the request type that comes back as currentType in onSuccess,
						// where it selects parseBindJson.
						httprequest(HttpRequest.HttpMethod.POST, 3016, params, "/mine/bindcreditcard");
					} else {
						showShortToast("请选择银行类型");
					}

				}

			}
		});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads mCK directly instead of the isChecked argument. The result is the same, because
		// mCK is the only box registered with this listener.
		if (mCK.isChecked()) {
			mBTSubmit.setEnabled(true);
		} else {
			mBTSubmit.setEnabled(false);

		}
	}

	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
		// Returns before any request is built when the network check fails.
		if (!checkAndShowNetworkState())
			return;

		BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart(int currentType) {
				super.onStart(currentType);
				showLoadingDialog();

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				showCustomToast(exception);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int code, String details, String data, int currentType) {

				LogUtil.getLogger().d("onSuccess=" + data.toString());
				dismissLoadingDialog();
				// Code 0 is success and is routed by currentType. Any other code shows the shared
				// failure dialog with the server's details text.
				switch (code) {
				case 0:
					switch (currentType) {

					case 3016:// 绑卡
						parseBindJson(data);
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

	private void parseBindJson(String json) {

		BindCardEntity bce = ParseJson.parseJson2BindCardEntity(json);
		// A status that Utility.isData rejects is reported as not verified.
		if (!Utility.isData(bce.getBindcardstatus())) {
			showCustomToast("未认证");
		} else {
			// Integer.parseInt throws NumberFormatException on a non-numeric status. Status 0 (in
			// progress) and 2 (success) close the screen, 1 (failed) keeps it open for another
			// try, and any other number does nothing.
			switch (Integer.parseInt(bce.getBindcardstatus())) {
			case 0:

				showCustomToast("认证中");
				dofinsh();
				break;
			case 1:
				showCustomToast("认证失败");
				break;
			case 2:
				showCustomToast("认证成功");
				dofinsh();
				break;

			}

		}
	}

	/**
	 * Posts defaultFinish 1500 ms later on the calling thread's looper, so the status toast is
	 * visible before the screen closes.
	 */
	private void dofinsh() {
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				defaultFinish();
			}
		};
		handler.postDelayed(runnable, 1500);
	}

	/**
	 * Opens the agreement page in SimpleWebPageActivity, passing the title and address under the
	 * keys strTitle and strUrl.
	 */
	private void getServiceagreement() {
		Bundle bundle = new Bundle();
		bundle.putString("strTitle", "示例服务协议条款");
		bundle.putString("strUrl", "http://license.example/license.html");
		startActivity(SimpleWebPageActivity.class, bundle);
	}

	/**
	 * Once the text reaches 16 or more characters, every further change shows the invalid-card
	 * toast again.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() >= 16) {

				showShortToast("无效的银行卡，请重新输入");
			}
		}
	};

}
