/*
 * First step of payment-password recovery: the user gives a phone number, an SMS code and the
 * login password. The get-code button validates the phone number, starts a countdown on that
 * button and requests a code as type 1001. The next button validates all three fields and sends
 * the phone number, the SMS code and the MD5 hash of the login password as type 3021. When 3021
 * succeeds, the host activity is cast to FindPaymentPwdNoVerifyFirstActivity and its
 * toResetFragment is called, moving on to the reset step. The click handlers copy the field text
 * into the str fields, and the request methods read only those copies.
 */
package com.belnotec.app.ui.bangbangbao;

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
import com.belnotec.app.utils.TimeCount;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class FindPaymentPwdNoVerifyFirstVerifyCodeFragment extends BaseFragment
{
	private InputEditText mEtPhoneNo = null;
	private InputEditText mEtVerifyCode = null;
	private InputEditText mEtLoginPwd = null;
	private Button mBtGetVerifyCode = null;
	private Button mBtNext = null;
	private String strPhoneNo = null;
	private String strVerifyCode = null;
	private String strLoginPwd = null;
	/**
	 * A new countdown is created on each request for a code that passes phone validation; nothing
	 * in this class stops it.
	 */
	private TimeCount timeCount = null;// 倒计时
	

	public FindPaymentPwdNoVerifyFirstVerifyCodeFragment()
	{
		super();
	}

	public FindPaymentPwdNoVerifyFirstVerifyCodeFragment(Context context)
	{
		super(context);
	}

	public FindPaymentPwdNoVerifyFirstVerifyCodeFragment(BaseApplication application,Activity activity, Context context)
	{
		super(application,activity,context);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LogUtil.getLogger().d("createView");
		getPageName("FindPaymentPwdNoVerifyFirstVerifyCodeFragment");
        return inflater.inflate(R.layout.find_paymentpwd_verifycode_fragment,container, false);
	}
	
	@Override
	protected void FirstInitViews()
	{
		mEtPhoneNo = (InputEditText) findViewById(R.id.et_find_payment_input_phoneno);
    	mEtPhoneNo.setType(2);
    	mEtPhoneNo.setTagAndHint("手机号", "");
		
		mEtVerifyCode = (InputEditText) findViewById(R.id.et_find_payment_input_verify);
    	mEtVerifyCode.setType(3);
    	mEtVerifyCode.setTagAndHint("验证码", "");
		
		mEtLoginPwd = (InputEditText) findViewById(R.id.et_find_payment_input_loginPassword);
		mEtLoginPwd.setType(6);
		mEtLoginPwd.setTagAndHint("登录密码", "");
		
		mBtGetVerifyCode = (Button) findViewById(R.id.bt_find_payment_getverifycode);
		mBtNext = (Button) findViewById(R.id.bt_find_payment_next_step);
	}
	
	@Override
	protected void SecondInitEvents()
	{
		// The login password field is shown here because nextStep validates it and sends its hash,
		// so this path needs it in addition to the SMS code.
		mEtLoginPwd.setVisibility(View.VISIBLE);
		
		mBtGetVerifyCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only the phone number is copied here, because getVerifyCode sends only that
				// value.
				strPhoneNo = mEtPhoneNo.getText().toString();
				getVerifyCode();
			}
		});
		
		mBtNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				strPhoneNo = mEtPhoneNo.getText().toString();
				// The SMS code and login password are trimmed, while the phone number is taken
				// exactly as typed.
				strVerifyCode = mEtVerifyCode.getText().toString().trim();
				strLoginPwd = mEtLoginPwd.getText().toString().trim();
				
				nextStep();
			}
		});
	}
	
	@Override
	protected void ThirdInitAction()
	{
		
	}
	
	/**
	 * 获取验证码
	 */
	private void getVerifyCode()
	{
		if(mEtPhoneNo.validate())
		{
			// The countdown starts before httprequest checks the network, so it runs even when no
			// request ends up being sent.
			timeCount = new TimeCount(mBtGetVerifyCode);
			timeCount.start();
			
	        RequestParams params = new RequestParams();
	        params.addQueryStringParameter("phoneno", strPhoneNo);
	        params.addQueryStringParameter("verifycodetype", "5");
	        // Type 1001 has no case in the success switch, so a successful reply only dismisses
	        // the loading dialog and logs the result.
	        httprequest(1001, params, "/sms/getverifycode");

		}
	}

	/**
     * 用户点击下一步，校验输入后提交验证
     */
	public void nextStep()
	{
		// All three fields must validate, and checking stops at the first one that fails.
		if(mEtPhoneNo.validate() && mEtVerifyCode.validate() && mEtLoginPwd.validate())
		{
			// The login password goes in the body only as its MD5 hash, while the phone number and
			// SMS code go in the query string.
			String md5newpss = Utility.md5(strLoginPwd);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("phoneno", strPhoneNo);
			params.addQueryStringParameter("smscode", strVerifyCode);
			params.addBodyParameter("loginpwd", md5newpss);
			httprequest(3021, params, "/bangbangpay/findpaypwdverify");

		}
	}
	
	/**
     * 发送http请求
     * @param requestType 请求类型
     * @param params 请求参数
     * @param url 请求的URL地址
     */
    private void httprequest(final int requestType, RequestParams params,String url)
    { 
        // No request is sent and no dialog is shown while the network check fails.
        if(checkAndShowNetworkState())
        {
            BBHttpClient.getInstance().get(requestType, url, params,
                    new RequestCallBack<String>()
            {
                @Override
                public void onStart(int currentType)
                {
                	super.onStart(currentType);
                	showLoadingDialog();
                }

                @Override
                public void onFailure(HttpException exception, String msg)
                {
                    showCustomToast(exception);  
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo,
                        int errorcode, String errmsg, String content, int currentType)
                {
                    LogUtil.getLogger().d("onSuccess="+responseInfo.result);
                    dismissLoadingDialog();
                    // A nonzero error code shows the server's message through
                    // showPublicFalureDialog and leaves the user on this step.
                    if(errorcode == 0)
                    {
                        switch (currentType)
                        {
							// The host must be FindPaymentPwdNoVerifyFirstActivity, or the cast
							// throws ClassCastException; toResetFragment is what moves the flow to
							// the reset step.
							case 3021:
								((FindPaymentPwdNoVerifyFirstActivity)getActivity()).toResetFragment();
								
								break;

							default :
								break;
						}
                    	
                    }else
                    {
                    	showPublicFalureDialog(errorcode, errmsg);
                    }
                }
                
            });
        }
    }
}
