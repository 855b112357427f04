/*
 * Second step of binding a new phone number: the user enters the new number, requests an SMS code
 * and submits both. getVerifyCode and checkPhoneNo validate the InputEditText fields, build query
 * parameters and pass them to httprequest, whose callback dispatches on the request type (1001
 * sends the code, 4006 binds the number). A successful bind shows a toast and then calls logOut, a
 * POST through the second httprequest overload whose success opens LoginActivity and calls
 * ActivityManager exit. The fragment must sit inside BindPhoneNoActivity, because it casts
 * getActivity() to report which step is showing.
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
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.loginandrgister.LoginActivity;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.TimeCount;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 绑定手机号码,第二步
 * ClassName:BindPhoneNoStepTwoFragment
 */
public class BindPhoneNoStepTwoFragment extends BaseFragment
{

	private InputEditText mEtPhoneNo;
	private InputEditText mEtVerifyCode;
	private Button mBtGetVerifyCode;
	private Button mBtNext;
	private String mStrPhoneNo;
	/**
	 * Countdown bound to the get-code button. A new one is created on each valid code request, and
	 * onDestroyView cancels and clears it so it does not outlive the view.
	 */
	private TimeCount mTimeCount = null;

	public BindPhoneNoStepTwoFragment()
	{
		super();
	}

	public BindPhoneNoStepTwoFragment(BaseApplication application,Activity activity,Context context)
	{
		super(application,activity,context);
	}

	public BindPhoneNoStepTwoFragment(Context context)
	{
		super(context);
	}

	/**
	 * Tells the host activity that step two is on screen before inflating. onDestroyView sets it
	 * back to step one, so the activity's step id follows the lifetime of this view.
	 */
	@Override
	protected View createView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		((BindPhoneNoActivity) getActivity()).setCurrentFragment(BindPhoneNoActivity.CURRENT_FRAGMENT_STEP_TWO);
		return inflater.inflate(R.layout.bind_phoneno_steptwo_fragment,container,false);
	}

	@Override
	protected void FirstInitViews()
	{
		mEtPhoneNo = (InputEditText) findViewById(R.id.et_bind_phoneno_step_two_input_phoneno);
		mEtPhoneNo.setType(2);
		mEtPhoneNo.setTagAndHint("新手机号","请输入手机号");
		mEtVerifyCode = (InputEditText) findViewById(R.id.et_bind_phoneno_step_two_input_verify);
		mEtVerifyCode.setType(3);
		mEtVerifyCode.setTagAndHint("验证码","输入验证码");
		mBtGetVerifyCode = (Button) findViewById(R.id.bt_bind_phoneno_step_two_getverifycode);
		mBtNext = (Button) findViewById(R.id.bt_bind_phoneno_step_two_next_step);

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The field is null if no code was ever requested. Cancelling stops the countdown from
		// updating mBtGetVerifyCode after the view is gone.
		if (mTimeCount != null)
		{
			mTimeCount.cancel();
			mTimeCount = null;
		}
		((BindPhoneNoActivity) getActivity()).setCurrentFragment(BindPhoneNoActivity.CURRENT_FRAGMENT_STEP_ONE);
	}

	@Override
	protected void SecondInitEvents()
	{
		mBtGetVerifyCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getVerifyCode();
			}
		});
		mBtNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkPhoneNo();
			}
		});
	}
	



	/**
	 * Sends a request only when the phone field validates. The number is stored in mStrPhoneNo and
	 * sent with verifycodetype 4, under request id 1001, which the callback matches.
	 */
	private void getVerifyCode()
	{
		if(mEtPhoneNo.validate()){
			mStrPhoneNo = mEtPhoneNo.getText().toString();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("phoneno",mStrPhoneNo);
			params.addQueryStringParameter("verifycodetype","4");
			// The countdown starts here, before httprequest checks the network and before the
			// server answers.
			mTimeCount = new TimeCount(mBtGetVerifyCode);
			mTimeCount.start();
			httprequest(1001,params,"/sms/getverifycode");
		}
		
	}

	/**
	 * Both fields must validate. The new number and the code go to /mine/bindnewphone as request
	 * 4006, and the success path for that request logs the user out.
	 */
	private void checkPhoneNo()
	{
		if (mEtPhoneNo.validate() && mEtVerifyCode.validate()){
			mStrPhoneNo = mEtPhoneNo.getText().toString();
			String strVerifyCode = mEtVerifyCode.getText().toString();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("phoneno",mStrPhoneNo);
			params.addQueryStringParameter("verifycode",strVerifyCode);
			httprequest(4006,params,"/mine/bindnewphone");
		}
		
	}

	/**
	 * GET helper for both requests of this step. It returns early when checkAndShowNetworkState
	 * reports no network. Otherwise it shows a loading dialog on start and dismisses it on
	 * success. Code 0 is routed by requestType, and any other code goes to showPublicFalureDialog
	 * with the server message.
	 */
	private void httprequest(int type,RequestParams params,String url)
	{
		if (!checkAndShowNetworkState())
		{
			return;
		}

		BBHttpClient.getInstance().get(type,url,params,new RequestCallBack<String>()
		{
			@Override
			public void onStart(int currentType)
			{
				super.onStart(currentType);
				showLoadingDialog();
			}

			@Override
			public void onFailure(HttpException exception,String message)
			{
				showCustomToast(exception);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response,int code,String msg,String data,int requestType)
			{
				LogUtil.getLogger().d("onSuccess=" + response.result);
				dismissLoadingDialog();
				if(code == 0){
					switch (requestType)
					{
					case 1001:// 发送手机验证码
						doSendSuccess();
						break;
					case 4006:
						doCheckVerifyCodeSuccess();
						break;
					}
				}else{
					showPublicFalureDialog(code,msg);
				}
			}

		});
	}

	private void doSendSuccess()
	{

	}

	

	/**
	 * After a successful bind the session is ended through logOut, so the user must sign in again.
	 */
	private void doCheckVerifyCodeSuccess()
	{
		showCustomToast("新手机号绑定成功");
		logOut();
	}

	@Override
	protected void ThirdInitAction()
	{

	}

	/**
	 * POST to /user/logout with no parameters, tagged 4017 so that the callback of the second
	 * httprequest overload can recognise it.
	 */
	private void logOut()
	{
		httprequest(HttpRequest.HttpMethod.POST,4017,null,"/user/logout");
	}

	/**
	 * Same flow as the GET helper, but with an explicit HttpMethod. Only request 4017 is handled
	 * on success: LoginActivity is started first, and then ActivityManager.getInstance_2().exit()
	 * is called.
	 */
	private void httprequest(HttpRequest.HttpMethod mtype,int type,RequestParams params,String url)
	{
		if (!checkAndShowNetworkState())
		{
			return;
		}
		BBHttpClient.getInstance().get(mtype,type,url,params,new RequestCallBack<String>()
		{
			@Override
			public void onStart(int currentType)
			{
				super.onStart(currentType);
				showLoadingDialog();
			}

			@Override
			public void onLoading(long total,long current,boolean isUploading)
			{
				super.onLoading(total,current,isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo,int code,String msg,String data,int requestType)
			{
				LogUtil.getLogger().d("onSuccess=" + data.toString());
				dismissLoadingDialog();
				if (code == 0) {
					switch (requestType)
					{
						case 4017:
							startActivity(LoginActivity.class);
							ActivityManager.getInstance_2().exit();
							break;
					}
				} else {
					showPublicFalureDialog(code,msg);
				}
			}

			@Override
			public void onFailure(HttpException exception,String message)
			{
				showCustomToast(exception);
			}
		});
	}

}
