/*
 * Recharges the account balance through UnionPay. The entered amount is validated and
 * range-checked, then sent to the server, which returns data parsed into a BBbaoRechargeEntity.
 * Its tn is handed to UPPayAssistEx.startPay in mode "01". If startPay reports the plugin missing
 * or outdated, a dialog offers to install it. The payment outcome returns through onActivityResult
 * as a "pay_result" string, which becomes a toast before the screen closes.
 */
package com.belnotec.app.ui.bangbangbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnotec.app.entity.BBbaoRechargeEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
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
import com.unionpay.UPPayAssistEx;

/*
 * 充值页面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * mStrRechargeMoney keeps the amount exactly as typed; this string, not the parsed number, is
	 * sent to the server.
	 */
	private InputEditText mEtRechargeMoney;
	private Button mBtOk;
	private String mStrRechargeMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.recharge_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.title_view, this);
		mEtRechargeMoney = (InputEditText) findViewById(R.id.et_input_recharge);
		mEtRechargeMoney.setType(7);
		mEtRechargeMoney.setTagAndHint("充值金额", "请输入充值金额");
		mBtOk = (Button) findViewById(R.id.bt_ok);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "充值");
		mBtOk.setOnClickListener(this);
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
		case R.id.bt_ok:
			recharge();
			break;
		default:
			break;
		}
	}

	/*
	 * 充值
	 */
	private void recharge() {

		if (!mEtRechargeMoney.validate()) {
			return;
		}
		mStrRechargeMoney = mEtRechargeMoney.getText().toString();
		// Double.parseDouble throws NumberFormatException on non-numeric text, so the text must be
		// numeric once validate passes. Bounds are inclusive: "0.01" and "50000" pass, while
		// "0.005" and "50000.01" show the range toast and refocus the field.
		double intRechargeMoney = Double.parseDouble(mStrRechargeMoney);
		if (intRechargeMoney < 0.01 || intRechargeMoney > 50000.00) {
			showCustomToast("邦众宝充值金额为0.01~50000元！");
			mEtRechargeMoney.requestFocus();
			return;
		}
		RequestParams params = new RequestParams();
		// The amount goes out as typed, so "10.50" is sent as "10.50", not "10.5". Type 3001
		// routes the reply to doRecharge.
		params.addQueryStringParameter("money", mStrRechargeMoney);
		httprequest(3001, params,
				"/bangbangpay/unionpayrequest");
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
								switch (requestType) {
								case 3001:
									doRecharge(data);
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
	 * 充值
	 * 
	 * @param data
	 */
	private void doRecharge(String data) {

		// Only data that Utility.isData accepts is parsed; anything else gets the format-error
		// toast and no payment starts.
		if (Utility.isData(data)) {
			BBbaoRechargeEntity bbe = ParseJson.parseJson2BBRechargeEntity(data);
			doStartUnionPayPlugin(this, bbe.getTn(), "01");
		} else {
			showCustomToast("数据格式错误");
		}
	}

	/**
	 * These values are compared with the return of UPPayAssistEx.startPay.
	 */
	public final static int PLUGIN_NOT_INSTALLED = -1;
	public final static int PLUGIN_NEED_UPGRADE = 2;
	public final static int PLUGIN_VALID = 0;

	public void doStartUnionPayPlugin(Activity activity, String tn,
			String mode) {
		// Both a not-installed and a needs-upgrade return lead to the install prompt. Any other
		// value skips the dialog, and ret is logged in every case.
		int ret = UPPayAssistEx.startPay(this, null, null, tn, mode);
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			LogUtil.getLogger().d(" plugin not found or need upgrade!!!");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

			// The 确定 label sits on the negative button and starts installUPPayPlugin. The 取消 label
			// sits on the positive button and only dismisses.
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UPPayAssistEx.installUPPayPlugin(RechargeActivity.this);
							dialog.dismiss();
						}
					});

			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
		LogUtil.getLogger().d(ret);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any result with data is read as a payment result. A null
		// intent only toasts, and the screen stays open.
		if (data == null) {
			showCustomToast("返回数据为空");
		} else {
			String msg = "";
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			// Matching ignores case. A value other than success, fail or cancel leaves msg empty,
			// yet the toast still shows and the screen still closes.
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			showCustomToast(msg);
			defaultFinish();
		}
	}
}
