/*
 * Lets the user change the login password from three input fields. Tapping the confirm button runs
 * modifyPass, which validates the fields and rejects a mismatched confirmation or a new password
 * equal to the old one. It then sends both passwords as MD5 hashes to the server, tagged with
 * request type 4002. When the reply has result code 0 and that tag, it shows a toast and closes
 * the screen after a short delay.
 */
package com.belnotec.app.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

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

/**
 * 修改登录密码
 */
public class ModifyLoginPassActivity extends BaseActivity implements View.OnClickListener,HeaderView.OnHeadClickListener{

	private InputEditText mEtOldPass;
	private InputEditText mEtNewPass;
	private InputEditText mEtReNewPass;
	private Button mBtOk;
	/**
	 * Set from the inputs only after all three fields pass validation, just before the request is
	 * built.
	 */
	private String mStrNewPass;//新密码
	private String mStrOldPass;//原始密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modify_payment_pass_activity3);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.modify_payment_title_view, this);
		mEtOldPass = (InputEditText)findViewById(R.id.et_input_old_pay_password);
		mEtOldPass.setType(6);
		mEtOldPass.setTagAndHint("原密码", "请输入原密码");
		
		mEtNewPass = (InputEditText)findViewById(R.id.et_input_new_payment_password);
		mEtNewPass.setType(6);
		mEtNewPass.setTagAndHint("新密码", "请输入新密码");
		
		mEtReNewPass = (InputEditText)findViewById(R.id.et_re_input_new_payment_password);
		mEtReNewPass.setType(6);
		mEtReNewPass.setTagAndHint("密码确认", "请再次输入新密码");
		mBtOk = (Button)findViewById(R.id.bt_modify_payment_pass_ok);
		
	}

	@Override
	protected void SecondInitEvents() {
		// mBtOk is assigned in FirstInitViews, so that hook must run before this one or the button
		// is still null here.
		mBtOk.setOnClickListener(this);
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "修改登录密码");
	}

	@Override
	protected void ThirdInitAction() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_modify_payment_pass_ok://完成
			modifyPass();
			break;

		default:
			break;
		}
	}
	
	private void modifyPass() {
		// The && chain stops at the first field whose validate() returns false, so later fields
		// are not checked once one fails.
		if (mEtOldPass.validate() && mEtNewPass.validate() && mEtReNewPass.validate()) {
			mStrOldPass = mEtOldPass.getText().toString();
			mStrNewPass = mEtNewPass.getText().toString();
			String strRePass = mEtReNewPass.getText().toString();
			//验证两次新密码是否一致
			if (!Utility.isSameContent(mStrNewPass, strRePass, mEtNewPass)) {
				showCustomToast("两次输入密码不一致");
				return;
			}
			//验证新密码是否和旧密码一致
			if (mStrOldPass.equals(mStrNewPass)) {
				showCustomToast("新密码不能和原始密码一致");
				return;
			}
			//网络请求
			RequestParams params = new RequestParams();
			// Both passwords leave the device only as their Utility.md5 values, never as the typed
			// text.
			String md5oldpss = Utility.md5(mStrOldPass.toString());
			params.addBodyParameter("oldpassword", md5oldpss);
			String md5newpss = Utility.md5(mStrNewPass.toString());
			params.addBodyParameter("newpassword", md5newpss);
			// The 4002 tag travels with the request and comes back as requestType in onSuccess,
			// where it selects doModifySuccess.
			httprequest(4002,params, "/mine/updateloginpsw");
		}
	}
	
	/**
	 * 网络请求
	 * @param type
	 * @param params
	 * @param url
	 */
	private void httprequest(final int type,RequestParams params, String url) {
		// Nothing is sent when checkAndShowNetworkState returns false.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(type, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
					showLoadingDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					showCustomToast(error);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo,int resultCode,String resultMessage,String resultData,int requestType) {
				    LogUtil.getLogger().d("onSuccess=" + responseInfo.result);
				    dismissLoadingDialog();
				    
				    // A result code of 0 is the only success path. Any other code opens the shared
				    // failure dialog with the server's message.
				    if(resultCode == 0){
				    	switch (requestType) {
						case 4002:
							doModifySuccess();
							break;

						default:
							break;
						}
						
				    }else {
				    	showPublicFalureDialog(resultCode, resultMessage);
				    }
				}
				
			});
		}
	}
	
	
	/**
	 * 登录密码修改成功
	 */
	private void doModifySuccess(){
		showCustomToast("登录密码修改成功");
		// new Handler() binds to the looper of the calling thread. The 1500 ms delay keeps the
		// screen open so the success toast appears before defaultFinish closes it.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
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
