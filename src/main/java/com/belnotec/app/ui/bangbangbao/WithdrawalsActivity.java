/*
 * Withdrawal screen that shows the balance passed in "bangbangtaotalprice" and loads the user's
 * cards with a GET to /bangbangpay/getcreditcardlst (type 3009). It picks one card and, after
 * field checks and a 100 to 10000 limit, POSTs the withdrawal to /bangbangpay/withdraw (type
 * 3010). The SMS button POSTs to /sms/getverifycode and starts a 60 s TimerUtils countdown whose
 * messages update the button through handler. The loaded cards go into mApplication.mCardList for
 * ChangeCradListActivity, whose result switches the chosen card by index. onDestroy clears that
 * list. mBBCentity must be set by a card load before a withdrawal can be sent.
 */
package com.belnotec.app.ui.bangbangbao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.entity.BangBangCreditCardEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.BankInfoUtil;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.TimerUtils;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.List;

/**
 *         提现页
 *         <hr>
 */
public class WithdrawalsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTvCardNO; // 信用卡号
	private TextView mTvCardType; // 卡片类型

	private TextView mTvOwner; // 姓名
	private TextView mTvMoney;

	private ImageView mBtChange; // 更换支付卡
	// 输入帮帮支付密码
	private InputEditText mEtInputBangBangPass;

	// 输入支付金额
	private InputEditText mEtInputPrice;

	// 手机号
	private InputEditText mEtInputPhone;

	// 输入验证码
	private InputEditText et_yzm;
	// 获取验证码
	private Button btn_hqyzm;

	private Button mBtOk;

	/**
	 * Balance to show; 0.0 when the extra is missing.
	 */
	private Double mIntBangBangPrice = 0.0;

	private TimerUtils timerUtils;

	private BangBangCreditCardEntity mBBCentity = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 倒计时中
			case 1000:
				btn_hqyzm.setEnabled(false);
				btn_hqyzm.setText(msg.obj.toString());
				break;
			// 倒计时结束
			case 1001:
				btn_hqyzm.setEnabled(true);
				btn_hqyzm.setText(msg.obj.toString());

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.withdrawals_activity);
		if (null != getIntent().getExtras()) {
			mIntBangBangPrice = getIntent().getExtras().getDouble(
					"bangbangtaotalprice", 0.0);
			LogUtil.getLogger().d("mIntBangBangPrice=" + mIntBangBangPrice);
		}
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.title_view, this);
		mTvCardNO = (TextView) findViewById(R.id.tv_creditcard_no);
		mTvCardType = (TextView) findViewById(R.id.tv_card_type);
		mTvOwner = (TextView) findViewById(R.id.tv_owner);
		mTvMoney = (TextView) findViewById(R.id.tv_bangbang_account_price);

		btn_hqyzm = (Button) findViewById(R.id.btn_hqyzm);

		mEtInputPrice = (InputEditText) findViewById(R.id.et_input_pay_password);
		mEtInputPrice.setType(7);
		mEtInputPrice.setTagAndHint("提现金额", "请输入提现金额");

		mEtInputBangBangPass = (InputEditText) findViewById(R.id.et_input_bangbang_password);
		mEtInputBangBangPass.setType(6);
		mEtInputBangBangPass.setTagAndHint("支付密码", "请输入支付密码");

		mEtInputPhone = (InputEditText) findViewById(R.id.et_input_pay_phone);
		mEtInputPhone.setType(2);
		mEtInputPhone.setTagAndHint("手机号", "请输入手机号");

		et_yzm = (InputEditText) findViewById(R.id.et_yzm);
		et_yzm.setType(3);
		et_yzm.setTagAndHint("", "输入验证码");

		mBtChange = (ImageView) findViewById(R.id.bt_creditcard_change);

		mBtOk = (Button) findViewById(R.id.bt_ok);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "提现");
		/**
		 * 显示钱
		 */
		DecimalFormat myformat = new DecimalFormat();
		// Groups by thousands with two decimals, e.g. 12345.6 becomes "12,345.60" and 0.0 becomes
		// "0.00".
		myformat.applyPattern("#,###,##0.00");
		mTvMoney.setText(myformat.format(mIntBangBangPrice));
		mBtChange.setOnClickListener(this);
		mBtOk.setOnClickListener(this);
		btn_hqyzm.setOnClickListener(this);
		// Countdown of 60000 ms in 1000 ms steps, reporting to handler.
		timerUtils = new TimerUtils(60 * 1000, 1000, handler);
	}

	@Override
	protected void ThirdInitAction() {
		initdata();

	}

	@Override
	public void onHeadClick(int id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			doOk();
			break;
		case R.id.bt_creditcard_change:
			changeWithdrawalsCard();
			break;
		case R.id.btn_hqyzm:
			// 短信验证码
			if (mEtInputPhone.validate()) {
				// The button is disabled before the request so repeated taps cannot send again
				// during the countdown. Request type 1001 has no case in the success switch, so
				// only a non-zero reply code is shown to the user.
				btn_hqyzm.setEnabled(false);
				timerUtils.start();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("phoneno", mEtInputPhone
						.getText().toString());
				params.addQueryStringParameter("verifycodetype", "8");
				httprequest(HttpRequest.HttpMethod.POST,
						1001, params,
						"/sms/getverifycode");

			}
			break;
		default:
			break;
		}
	}

	private void initdata() {
		// 拉取银行卡列表
		httprequest(HttpRequest.HttpMethod.GET,
				3009, null,
				"/bangbangpay/getcreditcardlst");
	}

	private void changeWithdrawalsCard() {
		Intent intent = new Intent(this, ChangeCradListActivity.class);
		startActivityForResult(intent, 0);
	}

	private void doOk() {
		// The checks stop at the first field that fails validate, in the order written.
		if (mEtInputPrice.validate() && mEtInputPhone.validate()
				&& et_yzm.validate() && mEtInputBangBangPass.validate()
				&& mEtInputPhone.validate()) {
			/**
			 * 转账限额
			 */
			double intWithdrawalsPrice = Double.parseDouble(mEtInputPrice
					.getText().toString());
			// Amount limit, e.g. "99.5" and "10000.01" are rejected, while "100" and "10000" pass.
			if (intWithdrawalsPrice < 100 || intWithdrawalsPrice > 10000) {
				showCustomToast("单次转账限额为100~10000元！");
				mEtInputPrice.requestFocus();
				return;
			}
			// Stays null until doPraseCreditCardList or onActivityResult picks a card.
			if (null == mBBCentity) {
				showCustomToast("无数据或异常请稍后再试");
				return;
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("phoneno", mEtInputPhone.getText()
					.toString());
			params.addQueryStringParameter("smscode", et_yzm.getText()
					.toString());
			params.addQueryStringParameter("cardno", mBBCentity.getCardNo());
			params.addQueryStringParameter("money", mEtInputPrice.getText()
					.toString());
			// The name and bank are read back from the on-screen text, so they match whichever
			// card was last displayed.
			params.addQueryStringParameter("realname", mTvOwner.getText()
					.toString());
			String md5pss = Utility.md5(mEtInputBangBangPass.getText()
					.toString());
			// Only the password hash goes in the request body; every other field is sent as a
			// query parameter.
			params.addBodyParameter("paypw", md5pss);
			params.addQueryStringParameter("bankname", mTvCardType.getText()
					.toString());
			httprequest(HttpRequest.HttpMethod.POST,
					3010, params,
					"/bangbangpay/withdraw");

		}
	}

	private void httprequest(final HttpRequest.HttpMethod httptype,
			final int type, RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(httptype, type, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							showCustomToast(exception);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo, int code,
								String msg, String data, int requestType) {
							Log.e("返回结果", requestType + "：" + msg);
							LogUtil.getLogger().d("onSuccess="+responseInfo.result);
							dismissLoadingDialog();
							if (0 == code) {
								switch (requestType) {
								// 提取银行卡列表
								case 3009:
									doPraseCreditCardList(data);
									break;
								case 3010:
									doWithdrawalsOk();
									break;
								default:
									break;
								}
							} else {
								showPublicFalureDialog(code, msg);
							}
						}
					});
		}
	}

	/**
	 * 拉卡
	 * 
	 * @param data
	 */
	private void doPraseCreditCardList(String data) {
		if (Utility.isData(data)) {
			List<BangBangCreditCardEntity> list = ParseJson
					.parseJson2BBCreditCardListEntity(data);
			if (null != list && list.size() > 0) {
				mApplication.mCardList = list;
				// Changing cards is only enabled when there are at least two to choose from.
				if (list.size() >= 2) {
					mBtChange.setEnabled(true);
				} else {
					mBtChange.setEnabled(false);
				}
				// Prefers the first card whose getCardType() is true, falling back to the first
				// card in the list.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getCardType()) {
						mBBCentity = list.get(i);
						break;
					}
				}

				if (null == mBBCentity) {
					mBBCentity = list.get(0);
				}
				String strCardNo = mBBCentity.getCardNo();
				// Masks the number, e.g. a 16-digit number shows its first 4 and last 4 digits.
				// Any other length shows the first 4 and last 3 digits. substring needs at least 4
				// characters here.
				if (strCardNo.length() == 16) {
					mTvCardNO.setText(strCardNo.substring(0, 4)
							+ " **** **** **** "
							+ strCardNo.substring(strCardNo.length() - 4));
				} else {
					mTvCardNO.setText(strCardNo.substring(0, 4)
							+ " **** **** **** "
							+ strCardNo.substring(strCardNo.length() - 3));
				}

				mTvCardType.setText(mBBCentity.getBankName());
				mTvOwner.setText(mBBCentity.getCardName());
			} else {
				// An empty or null list closes the screen, while a format error below only shows a
				// toast and keeps it open.
				showCustomToast("无数据或异常请稍后再试");
				defaultFinish();
			}
		} else {
			showCustomToast("数据格式错误");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timerUtils != null) {
			timerUtils.cancel();
		}
		// Clears the list shared with ChangeCradListActivity and UnBindCreditCardActivity, which
		// both index into it.
		mApplication.mCardList.clear();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		LogUtil.getLogger().d("arg0=" + arg0 + "    arg1=" + arg1);
		// Result code 10 carries the chosen list index in "itemPosition". This path shows the full
		// card number and takes the bank name from BankInfoUtil based on the number, not from
		// getBankName.
		if (10 == arg1) {
			int position = arg2.getExtras().getInt("itemPosition");
			mTvCardNO.setText(mApplication.mCardList.get(position).getCardNo());
			mTvCardType.setText(BankInfoUtil.getNameOfBank(mApplication.mCardList.get(position).getCardNo()));
			mTvOwner.setText(mApplication.mCardList.get(position).getCardName());
			mBBCentity = mApplication.mCardList.get(position);
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	/**
	 * 提现成功
	 */
	private void doWithdrawalsOk() {
		showCustomToast("提现成功，您的银行卡将在两小时内收到您提取的现金");
		// The 1500 ms delay leaves the success toast on screen before finishing.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				defaultFinish();
			}
		}, 1500);
	}
}
