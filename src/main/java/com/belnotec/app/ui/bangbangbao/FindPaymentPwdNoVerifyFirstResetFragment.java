/*
 * Collects a new payment password twice, checks that both entries pass validation and match, then
 * sends the MD5 hash of the password to "/bangbangpay/findpaypw" as request type 3003. The OK
 * button's click handler copies the first field into mStrPass before calling resetpass, and
 * resetpass works from that copy. A reply with error code 0 for 3003 reaches doSuccess, which
 * shows a notice and closes the host activity. A nonzero code goes to the shared failure dialog,
 * and a mismatch between the two entries clears both fields.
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
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class FindPaymentPwdNoVerifyFirstResetFragment extends BaseFragment
{
	private InputEditText mEtNewPass;
	private InputEditText mEtReNewPass;
	private Button mBtOk;
	/**
	 * Holds the first field's text, refreshed on each OK click just before resetpass reads it.
	 */
	private String mStrPass;
	
	public FindPaymentPwdNoVerifyFirstResetFragment()
	{
		super();
	}

	public FindPaymentPwdNoVerifyFirstResetFragment(Context context)
	{
		super(context);
	}

	public FindPaymentPwdNoVerifyFirstResetFragment(BaseApplication application,Activity activity, Context context)
	{
		super(application,activity,context);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LogUtil.getLogger().d("createView");
		getPageName("FindPaymentPwdNoVerifyFirstResetFragment");
        return inflater.inflate(R.layout.find_paymentpwd_reset_fragment,container, false);
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	protected void FirstInitViews()
	{
		mEtNewPass = (InputEditText) findViewById(R.id.et_input_new_payment_pass);
		// Both password fields use input type 6, the same type the login password field uses in
		// the verify-code step; InputEditText decides what that type checks.
		mEtNewPass.setType(6);
		mEtNewPass.setTagAndHint("新密码", "请输入新密码");
		
		mEtReNewPass = (InputEditText) findViewById(R.id.et_re_input_new_payment_pass);
		mEtReNewPass.setType(6);
		mEtReNewPass.setTagAndHint("密码确认", "请再次输入新密码");
		mBtOk = (Button) findViewById(R.id.bt_find_payment_pass_ok);
	}
	
	
	@Override
	protected void SecondInitEvents()
	{
		mBtOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This has to be captured before resetpass runs, because resetpass compares and
				// hashes this copy rather than reading the view again.
				mStrPass = mEtNewPass.getText().toString();
				resetpass();
			}
		});
	}
	
	@Override
	protected void ThirdInitAction()
	{
		
	}
	
	/**
	 * 重置密码
	 */
	private void resetpass()
	{
		// Because && short-circuits, the confirm field is not validated when the first field
		// fails.
		if(mEtNewPass.validate() && mEtReNewPass.validate())
		{
			String strReNewPass = mEtReNewPass.getText().toString();
			if(Utility.isSameContent(mStrPass, strReNewPass, mEtNewPass))
			{
				RequestParams params = new RequestParams();
				// Only the MD5 digest goes in the body as "paypw"; mStrPass is already a String,
				// so toString returns it unchanged.
				String md5newpss = Utility.md5(mStrPass.toString());
				params.addBodyParameter("paypw", md5newpss);
		        httprequest(3003, params, "/bangbangpay/findpaypw");
			}else
			{
				// On a mismatch both fields are emptied, so the user has to type both entries
				// again.
				showCustomToast("两次输入密码不一致！");
				mEtNewPass.setText("");
				mEtReNewPass.setText("");
			}
		}
	}
	
	
	/**
     * 发送http请求
     * @param requestType 请求类型
     * @param params 请求参数
     * @param url 请求的URL地址
     */
    private void httprequest(final int requestType, RequestParams params, String url)
    { 
        // When the network check fails, no request is sent and no loading dialog appears.
        if(checkAndShowNetworkState())
        {
            // requestType comes back as currentType in onSuccess, which is how the callback's
            // switch tells requests apart.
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
                    // Error code 0 means the server accepted the request; any other code is passed
                    // with the server's message to showPublicFalureDialog.
                    if(errorcode == 0)
                    {
                        switch (currentType)
                        {
							// 3003 is the only type resetpass sends, so this is the branch for the
							// reset submission.
							case 3003 :
		                    	doSuccess();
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
    
    /**
     * 重置支付密码提示
     */
    private void doSuccess()
    {
    	showCustomToast("已提交申请，请耐心等待24小时！");
    	// The toast is shown first and then the host activity is closed, ending the recovery flow.
    	finishActivity();
    }
}
