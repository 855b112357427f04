/*
 * Shows one bound bank card, picked from mApplication.mCardList by the "currentItemIndex" extra,
 * and unbinds it after a pay password is entered. doUnbind checks that the password is 4 to 16
 * characters and sends its MD5 hash with the card's ubcid as a DELETE to /mine/removebankcard,
 * tagged with request type 3011. A success callback with code 0 removes the card from the list at
 * the same index, shows a toast and closes the screen after 1.5 s. mCurrentId is used both to
 * display and to remove the card, so the list must keep the same order in between.
 */
package com.belnotec.app.ui.bangbangbao;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.entity.BangBangCreditCardEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.TextUtils;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UnBindCreditCardActivity extends BaseActivity implements
		View.OnClickListener, HeaderView.OnHeadClickListener {

	// 头像
	private ImageView mTvAvatar;
	// 银行类型
	private TextView mTvBankType;
	// 卡号
	private TextView mTvCreditNo;
	// 输入支付密码
	private InputEditText mEtInputPayPassword;
	// 解绑银行卡
	private Button mBtUnbind;

	private BangBangCreditCardEntity mCardentity;

	private String mStrPassword;

	/**
	 * Index into mApplication.mCardList; it stays 0 when the intent has no extras.
	 */
	private int mCurrentId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.getLogger().d("onCreate");
		setContentView(R.layout.unbind_creditcard_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.unbind_card_title_view, this);
		mTvAvatar = (ImageView) findViewById(R.id.iv_unbind_credit_card_item_avatar);
		mTvBankType = (TextView) findViewById(R.id.tv_unbind_credit_card_item_bank_details);
		mTvCreditNo = (TextView) findViewById(R.id.tv_unbind_credit_card_item_card_no);

		mEtInputPayPassword = (InputEditText) findViewById(R.id.et_unbind_input_pay_password);

		mBtUnbind = (Button) findViewById(R.id.bt_unbind_card);

		mApplication.mBitmapUtils
				.configDefaultLoadingImage(R.drawable.defaultavatar_boy);
		mApplication.mBitmapUtils
				.configDefaultLoadFailedImage(R.drawable.defaultavatar_boy);
		mApplication.mBitmapUtils
				.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		mEtInputPayPassword.setType(6);
		mEtInputPayPassword.setTagAndHint("", "请输入支付密码");
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "解绑银行卡");
		mBtUnbind.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		if (null != getIntent().getExtras()) {
			mCurrentId = getIntent().getExtras().getInt("currentItemIndex", 0);
		}
		// List.get throws on a standard list if it is empty or the index is past its end, so a
		// card list must be loaded before this screen opens.
		mCardentity = mApplication.mCardList.get(mCurrentId);
		ImageLoader.getInstance().displayImage(
				RequestConstant.APK_DOWN_URL2 + mCardentity.getBankLogo(),
				mTvAvatar);
		mTvBankType.setText(mCardentity.getBankName());
		mTvCreditNo
				.setText(TextUtils.getShowCreditCardNum(mCardentity.getCardNo()));
	}

	@Override
	public void onHeadClick(int id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_unbind_card:
			doUnbind();
			break;

		default:
			break;
		}
	}

	private void doUnbind() {
		if (validatePwd()) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("ubcid", mCardentity.getUbcId());
			// Only the hash from Utility.md5 is sent, never the plain password.
			String md5pss = Utility.md5(mStrPassword.toString());
			params.addQueryStringParameter("paypassword", md5pss);
			LogUtil.getLogger().d("ubcid=" + mCardentity.getUbcId());
			// 3011 is the tag that the success switch uses to route the reply to UnBindOk.
			httprequest11(HttpRequest.HttpMethod.DELETE, 3011, params,
					"/mine/removebankcard");
		}
	}

	private void httprequest11(final HttpRequest.HttpMethod mtype,
			final int type, RequestParams params, String url) {
		// Nothing is sent unless checkAndShowNetworkState returns true.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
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
							LogUtil.getLogger().d("onSuccess=" + data.toString());
							dismissLoadingDialog();
							// Code 0 means success; any other code shows the server message
							// through showPublicFalureDialog.
							if (0 == code) {
								switch (requestType) {
								case 3011:
									UnBindOk();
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

	private void UnBindOk() {
		showCustomToast("银行卡解绑成功！");
		// Removing by index shifts later cards down by one, e.g. removing index 1 from three cards
		// moves the old index 2 to 1.
		mApplication.mCardList.remove(mCurrentId);
		// The 1500 ms delay keeps the screen open while the success toast is shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				defaultFinish();
				
			}
		}, 1500);
	}

	private boolean validatePwd() {
		boolean valid = false;
		// Cleared first so a failed check leaves no old password behind. For example, "123" has
		// length 3 and is rejected, while "1234" is stored.
		mStrPassword = null;
		String pwd = mEtInputPayPassword.getText().toString().trim();
		if (pwd.length() < 4) {
			showCustomToast("密码不能小于4位");
			mEtInputPayPassword.requestFocus();
		} else if (pwd.length() > 16) {
			showCustomToast("密码不能大于16位");
			mEtInputPayPassword.requestFocus();
		} else {
			mStrPassword = pwd;
			valid = true;
		}
		return valid;
	}
}
