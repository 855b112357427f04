/*
 * Loads the user's stored identity, bound-card and photo details and submits them for police
 * (public security) verification, which requires an account balance of at least 5. ThirdInitAction
 * requests the details (type 4015). The OK button either uses the cached balance in monerys or
 * fetches it (3007) and then calls tanchuShow. With enough balance, a dialog collects an SMS code
 * (1001) and the pay password and posts the submission (4016); otherwise it offers a UnionPay
 * top-up of the shortfall (3001), and a successful payment fetches the balance again. Every
 * request goes through httprequest, whose one callback dispatches on the integer request type.
 */
package com.belnotec.app.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.entity.BBbaoRechargeEntity;
import com.belnotec.app.entity.BangBangBalanceEntity;
import com.belnotec.app.entity.BangBangPlantformInfoEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.dialog.PriceVerifyDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.BankInfoUtil;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.TimerUtils;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.unionpay.UPPayAssistEx;

/**
 * 
 * 类描述：公安部认证
 */
public class PoliceVerifyActivity extends BaseActivity implements HeaderView.OnHeadClickListener {

	/** 插件不存在或版本不兼容 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
	/** 插件有效 */
	public static final int PLUGIN_VALID = 0;
	/** 插件需要升级 */
	public static final int PLUGIN_NEED_UPGRADE = 2;

	private TextView mTvName;
	private TextView mTvID;
	private TextView mTvBindCardNo;
	private TextView mTvCardType;
	private ImageView mIvHand;
	private ImageView mIvBack;
	private Button mOK;
	/**
	 * Countdown handed over by the dialog's code button; kept so onDestroy can cancel it.
	 */
	private TimerUtils timerUtils;

	//账户余额
	private double monerys=0.00;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.police_verify_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
		monerys=0.00;

	}

	@Override
	public void onHeadClick(int id) {
	}

	@Override
	protected void FirstInitViews() {
		super.initHeaderView(R.id.police_verify_title_view, this);
		mTvName = (TextView) this.findViewById(R.id.tv_police_verify_name_text);
		mTvID = (TextView) this.findViewById(R.id.tv_police_verify_id_text);
		mTvBindCardNo = (TextView) this
				.findViewById(R.id.tv_police_verify_card_no_text);
		mTvCardType = (TextView) this
				.findViewById(R.id.tv_police_verify_card_type_text);
		mIvHand = (ImageView) this
				.findViewById(R.id.iv_police_verify_take_picture_by_hand_pic);
		mIvBack = (ImageView) this
				.findViewById(R.id.iv_police_verify_take_picture_by_back_pic);
		mOK = (Button) this.findViewById(R.id.bt_police_verify_ok);
	}

	@Override
	protected void SecondInitEvents() {
		getHead()
				.setStytle(
						HeaderView.HeaderStyle.BACK_TITLE_MSG,
						"公安部认证");
		mOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// monerys starts at 0, so the first click always fetches the balance. A later
				// click reuses a cached balance of 5 or more and goes straight to the dialog.
				if(monerys>=5){
					tanchuShow( monerys+"");
				}else {
					//获取到接口拿到账户余额
					httprequest(HttpRequest.HttpMethod.GET, 3007, null, "/bangbangpay/balance");
				}
			}
		});
	}


	private PriceVerifyDialog priceVerifyDialog;

	//显示弹出框
	private void tanchuShow(final String money){
		// Caches the parsed balance so later clicks can skip the fetch. A non-numeric string makes
		// Double.valueOf throw NumberFormatException.
		monerys=Double.valueOf(money);
		if(monerys>=5){
			// The dialog receives the balance as text. Its callbacks send the SMS request and the
			// final submission.
			priceVerifyDialog = new PriceVerifyDialog( monerys+"",
					PoliceVerifyActivity.this, new PriceVerifyDialog.PiceVerifyInterface() {
				@Override
				public void confirmOnClick(String price, String yzmtext, String paypwd) {
					//点击确定按钮的时候

					if(!Utility.isData(yzmtext)){
						showCustomToast("请输入验证码");
					}else if(!Utility.isData(paypwd)){
						showCustomToast("请输入密码");
					}else{
						doUploadPoliceinfo(yzmtext,paypwd);
					}

				}

				@Override
				public void codeOnClick(TimerUtils timer) {
					//点击获取验证码的时候
					timerUtils=timer;
					// The phone number comes from shared preferences. Type 1001 has no case in the
					// success switch, so a successful send only dismisses the loading dialog.
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("phoneno",mApplication.getSharedPreferencesValue("phoneno"));
					params.addQueryStringParameter("verifycodetype",
							"16");
					httprequest(HttpRequest.HttpMethod.POST, 1001, params, "/sms/getverifycode");
				}
			});
			priceVerifyDialog.show();
		} else {
			// Reached when the balance is below 5. Cancel just closes the dialog; the second
			// button starts a top-up.
			getCustomDialog().getDialog("余额不足", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}, "去充值", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					RequestParams params = new RequestParams();
					// The top-up amount is exactly the shortfall to 5, for example a balance of
					// 2.0 gives "3.0".
					params.addQueryStringParameter("money", 5 - Double.valueOf(money) + "");
					httprequest(HttpRequest.HttpMethod.POST, 3001, params, "/bangbangpay/unionpayrequest");
				}
			});

			getCustomDialog().show();
		}
	}

	/**
	 * 上传提交
	 * @param yzm
	 * @param pwd
     */
	private void doUploadPoliceinfo(String yzm,String pwd) {
		// Name and ID are read back from the text views that the 4015 response filled. The pay
		// password is sent as an MD5 hash in the body, while the other values go in the query
		// string.
		RequestParams paraams = new RequestParams();
		paraams.addQueryStringParameter("realname", mTvName.getText().toString());
		paraams.addQueryStringParameter("idcode", mTvID.getText().toString());
		paraams.addQueryStringParameter("smscode", yzm);
		String md5pss = Utility.md5(pwd);
		paraams.addBodyParameter("paypwd",md5pss);
		httprequest(HttpRequest.HttpMethod.POST, 4016, paraams, "/mine/publicverify");
	}

	@Override
	protected void ThirdInitAction() {
		getBindInfo();
	}

	private void getBindInfo() {
		RequestParams requestParams = null;
		// This request sends no parameters; the response is handled by doPrasePlantformInfo.
		httprequest(HttpRequest.HttpMethod.GET, 4015, requestParams, "/mine/publicverifyenter");
	}

	/**
	 * 
	 * 描 述： 参 数：HttpMethod str httptype是应用中所有http访问类型集合
	 */
	private void httprequest(HttpRequest.HttpMethod httptype, final int type,
                             RequestParams params, String url) {

		// Without a network connection no request is sent and no callback runs.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(httptype, type, url, params,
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
								int retvalue, String message, String data,
												  int type) {
							LogUtil.getLogger().d("onSuccess="+responseInfo.result);
							dismissLoadingDialog();
							// A retvalue of 0 means success and routes the data by request type.
							// Any other value shows the server message through
							// showPublicFalureDialog.
							if (retvalue == 0) {
								switch (type) {
									case 3001:
										doRecharge(data);
										break;
									case 3007:
										doGetBangBangmoney(data);
										break;
									case 4015:
										doPrasePlantformInfo(data);
										break;
									case 4016:
										// The code/password dialog is closed before the success
										// message and finish, because it may still be open.
										if(priceVerifyDialog!=null){
											priceVerifyDialog.dismiss();
										}
										doOk(data);
										break;
									default:
										break;
								}
							} else {
								showPublicFalureDialog(retvalue,message);
							}
						}
					});
		}
	}

	private void doPrasePlantformInfo(String data) {
		if (Utility.isData(data)) {
			BangBangPlantformInfoEntity enty = ParseJson
					.parseJson2BangBangPlantformInfoEntity(data);
			mTvName.setText(enty.getCardOwner());
			mTvID.setText(enty.getId());
			mTvBindCardNo.setText(enty.getBindcardno());
			// When the server sends no bank name, the bank is derived from the bound card number
			// instead.
			if(!Utility.isData(enty.getBankname())){
				mTvCardType.setText(BankInfoUtil.getNameOfBank(enty.getBindcardno()));
			}else{
				mTvCardType.setText(enty.getBankname());
			}

			// 通过图片地址去显示图片
			mApplication.mBitmapUtils.display(mIvHand, enty.getImagehandurl());
			mApplication.mBitmapUtils.display(mIvBack, enty.getImagebackurl());
		} else {
			showCustomToast("数据格式错误");
		}
	}

	private void doOk(String data) {
		if (Utility.isData(data)) {
			showCustomToast("您的信息已经成功提交，请耐心等待系统审核，此过程可能需要1到2个工作日");
			// Finishing is delayed by 1500 ms so the long confirmation toast is visible first.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					defaultFinish();
				}
			}, 1500);
		} else {
			showCustomToast("数据格式错误");
		}
	}

	/**
	 * 成功获取到用户然后判断账户余额
	 * @param data
     */

	private void doGetBangBangmoney(String data){
		if (Utility.isData(data)) {
			BangBangBalanceEntity userinfo = ParseJson.parseJson2BBBalanceEntity(data);
			// Only an active state of "1" continues to the balance check in tanchuShow. Empty data
			// is ignored with no message.
			if(userinfo.getActiveState().equals("1")){
				tanchuShow(userinfo.getBalance());
			}else {
				//账户还没激活
				showCustomToast("账户还没激活");
			}


		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running SMS countdown so it does not outlive the activity.
		if (timerUtils != null) {
			timerUtils.cancel();
		}
		//重置账户余额
		monerys=0.00;
	}

	private void doRecharge(String data) {
		if (Utility.isData(data)) {
			BBbaoRechargeEntity bbe =  ParseJson.parseJson2BBRechargeEntity(data);
			// Starts UnionPay with the trade number from the recharge response.
			doStartUnionPayPlugin(bbe.getTn(), "01");
		} else {
			showCustomToast("数据格式错误");
		}
	}

	public void doStartUnionPayPlugin(String tn, String mode) {

		int ret = UPPayAssistEx.startPay(PoliceVerifyActivity.this, null, null,
				tn, mode);
		// Return codes -1 and 2 (missing or outdated plugin) lead to an install prompt; other
		// codes only reach the log line below.
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			// 需要重新安装控件
			LogUtil.getLogger().d(" plugin not found or need upgrade!!!");

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

			// The button labelled "确定" is registered as the negative button and is the one that
			// installs the plugin.
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							UPPayAssistEx.installUPPayPlugin(PoliceVerifyActivity.this);

							dialog.dismiss();
						}
					});

			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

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
		if (data == null) {
			showCustomToast("返回数据为空");
		} else {
			String msg = "";
			// The payment result arrives as the "pay_result" extra. "success" re-fetches the
			// balance, which can reopen the verification dialog through the 3007 path; an
			// unrecognised value shows an empty toast.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				// 充值成功 然后刷新账户信息
				httprequest(HttpRequest.HttpMethod.GET, 3007, null, "/bangbangpay/balance");
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			showCustomToast(msg);

		}
	}

}
