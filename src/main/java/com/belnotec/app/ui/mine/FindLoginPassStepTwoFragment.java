/*
 * Second step of resetting the login password: it takes the new password twice, checks that both
 * entries match, then sends the phone number, the verification code and an MD5 digest of the
 * password to the reset endpoint. createView and onDestroyView tell the hosting
 * FindLoginPassActivity which step is showing, so this fragment only works inside that activity.
 * The phone number and code come from the public static fields, which must hold values before the
 * OK button is pressed. A zero result code shows a toast and finishes the activity; any other code
 * goes to the shared failure dialog.
 */
package com.belnotec.app.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class FindLoginPassStepTwoFragment extends BaseFragment {
	
	/**
	 * 完成按钮
	 */
	private Button mBtOk;
	
	/**
	 * 新密码
	 */
	private InputEditText mEtNewPass;
	private InputEditText mEtReNewPass;
	private String mStrPass;

	/**
	 * Read only when the request is built in resetpass, so whatever value is held at click time is
	 * what gets sent.
	 */
	public static   String mStrPhoneNo;
	public static String mStrVerifyCode;
	
	public FindLoginPassStepTwoFragment(){
		super();
	}

	public FindLoginPassStepTwoFragment(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);
	}
	
	public FindLoginPassStepTwoFragment(Context mContext) {
		super(mContext);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		((FindLoginPassActivity) getActivity())
				.setCurrentFragment(FindLoginPassActivity.CURRENT_FRAGMENT_STEP_TWO);
		return inflater.inflate(R.layout.find_paymentpwd_reset_fragment, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((FindLoginPassActivity) getActivity())
				.setCurrentFragment(FindLoginPassActivity.CURRENT_FRAGMENT_STEP_ONE);
	}

	@Override
	protected void FirstInitViews() {
		mEtNewPass = (InputEditText) findViewById(R.id.et_input_new_payment_pass);
		mEtNewPass.setType(6);
		mEtNewPass.setTagAndHint("新密码", "请输入新密码");
		mEtReNewPass = (InputEditText) findViewById(R.id.et_re_input_new_payment_pass);
		mEtReNewPass.setType(6);
		mEtReNewPass.setTagAndHint("密码确认", "请再次输入新密码");
		
		mBtOk = (Button) findViewById(R.id.bt_find_payment_pass_ok);
	}

	@Override
	protected void SecondInitEvents() {
		mBtOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetpass();
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
		
	}
	
	private void resetpass(){
		// Each field runs its own validation first; && stops early, so the confirmation field is
		// not validated when the first field already fails.
		if(mEtNewPass.validate()&&mEtReNewPass.validate()){
			mStrPass=mEtNewPass.getText().toString();
			String strRePass=mEtReNewPass.getText().toString();
			// On a mismatch both fields are cleared so the user retypes the pair rather than
			// fixing one entry.
			if(!Utility.isSameContent(mStrPass, strRePass, mEtNewPass)){
				showCustomToast("两次输入密码不一致！");
				mEtNewPass.setText("");
				mEtReNewPass.setText("");
			}else{
				RequestParams params=new RequestParams();
				params.addQueryStringParameter("phoneno", mStrPhoneNo);
				// Only the MD5 digest of the password goes into the request, never the typed text.
				String md5newpss=Utility.md5(mStrPass.toString());
				params.addBodyParameter("password", md5newpss);
				params.addQueryStringParameter("verifycode", mStrVerifyCode);
				// 4008 is handed to the client as the request type and comes back as type in
				// onSuccess, where it selects doSuccess.
				httprequest(4008, params, "/mine/resetloginpsw");
			}
		}
	}
	
	private void httprequest(int type,RequestParams params,String url){
		// When the network check fails, no request is sent and no loading dialog appears.
		if(checkAndShowNetworkState()){
		BBHttpClient.getInstance().get(type, url, params, new RequestCallBack<String>(){

			@Override
			public void onStart(int currentType) {
				super.onStart(currentType);
				showLoadingDialog();
			}

			@Override
			public void onFailure(HttpException error, String message) {
				showCustomToast(error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response,int resultCode, String message, String data,int type) {
				LogUtil.getLogger().d("onSuccess="+response.result);
				dismissLoadingDialog();
				// Only result code 0 counts as success; a successful reply with any type other
				// than 4008 is ignored.
				if (resultCode == 0) {
					switch (type) {
					case 4008:
						doSuccess();
						break;
					default:
						break;
					}
				} else {
					showPublicFalureDialog(resultCode, message);
				}
				
			}
			
		});
		}
	}

	private void doSuccess() {
		showCustomToast("重置密码设置成功");
		// Finishing the activity closes the whole reset flow, including the first step.
		finishActivity();
	}
}
