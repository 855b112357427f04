/*
 * Tab page that shows two profit figures and the cash balance. It links to recharge, transfer,
 * withdrawal, card binding, payment password and history screens. Each resume while tab 1 is
 * current fetches the balance as request 3007. The reply either fills the amounts and records card
 * binding and verify state, or, for an inactive account, opens ActivePaymentPasswordActivity for a
 * result. Result code 1 from that screen clears a flag so the next resume skips one fetch, rather
 * than reopening activation at once.
 */
package com.belnotec.app.ui.bangbangbao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.entity.BangBangBalanceEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;

public class BangBangBaoFragment extends BaseFragment implements View.OnClickListener {

	private TextView mTvAssetsProfit;
	private TextView mTvLowerlevelProfit;
	private TextView mTvBalance;

	private Button mBtRecharge;
	private Button mBtTransfer;
	private Button mBtWithdrawals;

	private LinearLayout mAssetslayout;
	private LinearLayout mBindcreditcardlayout;
	private LinearLayout mSettingPaymentpasslayout;
	private LinearLayout mCouponslayout;
	private LinearLayout mhistorylayout;

	/**
	 * False until a balance reply reports a bound card; the withdrawal button branches on it.
	 */
	private Boolean mBoolBindCreditCardBoolean = false;

	/**
	 * Balance from the last active reply; null before any such reply.
	 */
	private Double mBangBangprice;

	/**
	 * True means the next resume fetches. False skips one fetch and resets itself to true.
	 */
	private Boolean mCancleActiveBangbangPayMentPassBoolean = true;

	public BangBangBaoFragment() {
	}

	public BangBangBaoFragment(BaseApplication application, Activity activity, Context context) {
		super(application, activity, context);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Fetches only when this fragment's tab, id 1, is current. The cast requires the host to
		// be MainTabActivity.
		if (((MainTabActivity) getActivity()).getCurrentFragmentID() == 1) {
			LogUtil.getLogger().d("onResume  !!!!!!!!!!!!");
			initUserData();
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView  !!!!!!!!!!!!");
		return inflater.inflate(R.layout.tab_bangbangbao_fragment, container, false);
	}

	@Override
	public void onClick(View v) {
		// A new bundle per click; only the withdrawal and card-binding branches fill it.
		Bundle frombangbangbao = new Bundle();
		switch (v.getId()) {
		case R.id.bt_recharge:

			startActivity(RechargeActivity.class);

			break;

		case R.id.bt_transfer:
			startActivity(TransferSelectTypeActivity.class);
			break;

		case R.id.bt_withdrawals:

			// The flag is set true only in the reply that also sets mBangBangprice, so the
			// unboxing in putDouble has a value.
			if (mBoolBindCreditCardBoolean) {
				frombangbangbao.putDouble("bangbangtaotalprice", mBangBangprice);
				startActivity(WithdrawalsActivity.class, frombangbangbao);
			} else {
				showCustomToast("还没绑定银行卡，请先绑定银行卡再提现");
				frombangbangbao.putBoolean("isBindCard", mBoolBindCreditCardBoolean);
				startActivity(MangerBindCreditCardActivity.class, frombangbangbao);
			}

			break;

		case R.id.ll_bindcreditcard_layout:

			frombangbangbao.putBoolean("isBindCard", mBoolBindCreditCardBoolean);
			startActivity(MangerBindCreditCardActivity.class, frombangbangbao);

			break;

		case R.id.ll_setting_payment_pass_layout:
			startActivity(SetPayMentPassActivity.class);
			break;
		case R.id.l_history_layout:
			startActivity(TransactionHistoryActivity.class);
			break;

		// The assets and coupons layouts have listeners but no case here, so their taps do
		// nothing.
		default:
			break;
		}

	}

	@Override
	protected void FirstInitViews() {

		mTvAssetsProfit = (TextView) this.findViewById(R.id.tv_assets_profit_price);
		mTvLowerlevelProfit = (TextView) this.findViewById(R.id.tv_lower_level_profit_price);
		mTvBalance = (TextView) this.findViewById(R.id.tv_cash_balance_price);

		mBtRecharge = (Button) this.findViewById(R.id.bt_recharge);
		mBtTransfer = (Button) this.findViewById(R.id.bt_transfer);
		mBtWithdrawals = (Button) this.findViewById(R.id.bt_withdrawals);
		mAssetslayout = (LinearLayout) this.findViewById(R.id.ll_assets_layout);
		mBindcreditcardlayout = (LinearLayout) this.findViewById(R.id.ll_bindcreditcard_layout);
		mSettingPaymentpasslayout = (LinearLayout) this.findViewById(R.id.ll_setting_payment_pass_layout);
		mCouponslayout = (LinearLayout) this.findViewById(R.id.ll_coupons_layout);
		mhistorylayout = (LinearLayout) this.findViewById(R.id.l_history_layout);

	}

	@Override
	protected void SecondInitEvents() {
		mBtRecharge.setOnClickListener(this);
		mBtTransfer.setOnClickListener(this);
		mBtWithdrawals.setOnClickListener(this);
		mAssetslayout.setOnClickListener(this);
		mBindcreditcardlayout.setOnClickListener(this);
		mSettingPaymentpasslayout.setOnClickListener(this);
		mCouponslayout.setOnClickListener(this);
		mhistorylayout.setOnClickListener(this);

	}

	@Override
	protected void ThirdInitAction() {
		// The first load comes from onResume, which follows as the tab is added.
	}

	private void initUserData() {
		// Skips exactly one fetch: the flag goes back to true, so the following resume fetches
		// again.
		if (!mCancleActiveBangbangPayMentPassBoolean) {
			mCancleActiveBangbangPayMentPassBoolean = true;

			LogUtil.getLogger().d("initUserData1!!!!!!!");

		} else
			httprequest(HttpRequest.HttpMethod.GET, 3007, null, "/bangbangpay/balance");

	}

	private void httprequest(final HttpRequest.HttpMethod mtype, final int type, RequestParams params, String route) {
		if (!checkAndShowNetworkState())
			return;
		// mtype picks the HTTP method; params is null for the balance call.
		BBHttpClient.getInstance().get(mtype, type, route, params, new RequestCallBack<String>() {

			@Override
			public void onStart(int currentType) {
				super.onStart(currentType);
				showLoadingDialog();
				showLoadingDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				showCustomToast(error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response, int code, String message, String data, int requestType) {
				dismissLoadingDialog();
				LogUtil.getLogger().d("onSuccess=" + data.toString());
				dismissLoadingDialog();
				// Code 0 is success; other codes show the shared failure dialog with the server
				// message.
				if (code == 0) {
					switch (requestType) {
					case 3007:
						doGetBangBangmoney(data);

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

	private void doGetBangBangmoney(String data) {
		// Replies that Utility.isData rejects are ignored and leave the screen as it was.
		if (Utility.isData(data)) {
			BangBangBalanceEntity userinfo = ParseJson.parseJson2BBBalanceEntity(data);
			// Only ActiveState "1" shows the amounts. Any other value opens the activation screen
			// with request code 0.
			if (userinfo.getActiveState().equals("1")) {
				DecimalFormat myformat = new DecimalFormat(); // 格式化条件
				// Groups thousands and keeps two decimals, e.g. 1234567.5 is shown as 1,234,567.50
				// and 0 as 0.00.
				myformat.applyPattern("#,###,##0.00"); // 保留小数点后两位方法
				// Each amount arrives as a string and is trimmed before parsing; a non-numeric
				// value throws NumberFormatException.
				Double assetsprofit = Double.valueOf(userinfo.getAssetsProfit().trim().toString());
				Double lowerlevelprofit = Double.valueOf(userinfo.getLowerlevelProfit().trim().toString());
				Double balanceprice = Double.valueOf(userinfo.getBalance().trim().toString());

				mBangBangprice = balanceprice;

				mTvLowerlevelProfit.setText(myformat.format(lowerlevelprofit) + "元");
				mTvAssetsProfit.setText(myformat.format(assetsprofit) + "元");
				mTvBalance.setText(myformat.format(balanceprice) + "元");

				// Only "1" counts as bound. Any other value clears the flag, so an unbinding shows
				// after the next fetch.
				if (userinfo.IsBindCreditcard().equals("1")) {
					mBoolBindCreditCardBoolean = true;

				}

				else

					mBoolBindCreditCardBoolean = false;

				// The verify state from the reply is kept in the application's shared preferences
				// under platformVerifyType.
				mApplication.setSharedPreferencesValue("platformVerifyType", userinfo.getVerifyState());

			} else {
				Intent bintent = new Intent(mContext, ActivePaymentPasswordActivity.class);
				startActivityForResult(bintent, 0);

			}

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Result 1 comes from the activation screen's back and header exits. The request code is
		// not checked.
		if (1 == resultCode) {
			LogUtil.getLogger().d("onActivityResult");
			mCancleActiveBangbangPayMentPassBoolean = false;

		}

	}
}
