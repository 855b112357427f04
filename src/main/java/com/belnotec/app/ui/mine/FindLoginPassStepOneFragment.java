/*
 * First step of login-password recovery: the user gets an SMS code for a phone number and submits
 * it for checking. The number comes from the text field, or from the stored "phoneno" preference
 * when the static isFromMine flag is set. getVerifyCode and nextStep validate the input and call
 * httprequest. Its callback starts the resend countdown after a code is sent (1001). After
 * verification succeeds (1003), it hands the number and code to FindLoginPassStepTwoFragment
 * through that class's static fields and asks FindLoginPassActivity, which this fragment casts its
 * host to, to switch to step two.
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
import com.belnotec.app.utils.TimeCount;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class FindLoginPassStepOneFragment extends BaseFragment {

    private InputEditText mEtPhoneNo = null;
    private InputEditText mEtVerifyCode = null;
    private Button mBtGetVerifyCode = null;
    private Button mBtNext = null;
    private String strPhoneNo = null;
    private String strVerifyCode = null;
    private TimeCount timeCount = null;
    /**
     * Public static switch that this class only reads or resets to false. When it is true, the
     * phone field is filled from preferences and made read-only. Because onDestroy resets it, it
     * lasts for one fragment instance only.
     */
    public static boolean isFromMine = false;
    public FindLoginPassStepOneFragment() {
        super();
    }

    public FindLoginPassStepOneFragment(Context context) {
        super(context);
    }

    public FindLoginPassStepOneFragment(BaseApplication application, Activity activity, Context context) {
        super(application, activity, context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        LogUtil.getLogger().d("createView");
        return inflater.inflate(R.layout.find_paymentpwd_verifycode_fragment, container, false);
    }

    @Override
    protected void FirstInitViews() {
        mEtPhoneNo = (InputEditText) findViewById(R.id.et_find_payment_input_phoneno);
        mEtPhoneNo.setType(2);
        mEtPhoneNo.setTagAndHint("手机号", "");
        // In this mode strPhoneNo is set once here, and getVerifyCode and nextStep leave it
        // unchanged instead of reading the field.
        if (isFromMine) {
            strPhoneNo = mApplication.getSharedPreferencesValue("phoneno");
            mEtPhoneNo.setReadOnlyPhone(strPhoneNo);
        }
        mEtVerifyCode = (InputEditText) findViewById(R.id.et_find_payment_input_verify);
        mEtVerifyCode.setType(3);
        mEtVerifyCode.setTagAndHint("验证码", "");
        mBtGetVerifyCode = (Button) findViewById(R.id.bt_find_payment_getverifycode);

        mBtNext = (Button) findViewById(R.id.bt_find_payment_next_step);
    }

    @Override
    protected void SecondInitEvents() {

        mBtGetVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });
        mBtNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code is trimmed and stored in the click handler, so nextStep relies on
                // strVerifyCode being set before it runs.
                strVerifyCode = mEtVerifyCode.getText().toString().trim();
                nextStep();
            }
        });
    }


    /**
     * Checks an empty number first and the format second (via Utility.isPhoneNo), each with its
     * own toast. Only a number that passes both checks is sent, as request 1001.
     */
    private void getVerifyCode() {

        if (!isFromMine) {
            strPhoneNo = mEtPhoneNo.getText().toString().trim();
        }

        if (!Utility.isData(strPhoneNo)) {
            showCustomToast("请输入手机号");
        } else if (!Utility.isPhoneNo(strPhoneNo)) {
            showCustomToast("手机号格式不正确");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("phoneno", strPhoneNo);
            // Following the activity's getIsNeedLogin, verifycodetype is 2 before login and 3
            // after login, which is the case when the activity was opened with extras.
            if(((FindLoginPassActivity)getActivity()).getIsNeedLogin()){
                params.addQueryStringParameter("verifycodetype", "2");//登录前
            }else{
                params.addQueryStringParameter("verifycodetype", "3");//登录后
            }

            httprequest(1001, params, "/sms/getverifycode");
        }
    }

    /**
     * Requires a non-empty phone number and a non-null, non-empty strVerifyCode. Any stored TOKEN
     * preference is blanked, and then the pair is sent to /mine/phonenoverify with id 1003.
     */
    public void nextStep() {

        if (!isFromMine) {
            strPhoneNo = mEtPhoneNo.getText().toString().trim();
        }

        if (!Utility.isData(strPhoneNo)) {
            showCustomToast("请输入手机号码");
        } else if (strVerifyCode == null || strVerifyCode.equals("")) {
            showShortToast("请输入验证码");
        } else {

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("phoneno", strPhoneNo);
            params.addQueryStringParameter("verifycode", strVerifyCode);
            String tokeng = BaseApplication.getInstance().getSharedPreferencesValue("TOKEN");
            // The token is overwritten with an empty string only when one is present. This happens
            // before the server answers, so the token is blank whatever the verification result.
            if(!Utility.isNullOrEmpty(tokeng)){
                BaseApplication.getInstance().setSharedPreferencesValue("TOKEN", "");
            }
            httprequest(1003, params, "/mine/phonenoverify");

        }
    }

    /**
     * Shared GET helper that stops when checkAndShowNetworkState returns false. It shows a loading
     * dialog on start. On success it dismisses the dialog and dispatches code 0 by requestType,
     * and any other code goes to showPublicFalureDialog.
     */
    private void httprequest(int type, RequestParams params, String url) {
        if (!checkAndShowNetworkState()) {
            return;
        }

        BBHttpClient.getInstance().get(type, url, params,new RequestCallBack<String>() {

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
            public void onSuccess(ResponseInfo<String> responseInfo,int code,String msg,String data,int requestType) {
                LogUtil.getLogger().d("onSuccess=" + responseInfo.result);
                dismissLoadingDialog();
                if (code == 0) {
                    switch (requestType) {
                        case 1001:// 发送短信验证码
                            // The countdown starts only after the server confirms the send with
                            // code 0.
                            timeCount = new TimeCount(mBtGetVerifyCode);
                            timeCount.start();
                            break;
                        case 1003:// 校验短信验证码
                            // The static fields carry the verified pair, so they are set before
                            // changeContent creates the step-two fragment.
                            FindLoginPassStepTwoFragment.mStrPhoneNo = strPhoneNo;
                            FindLoginPassStepTwoFragment.mStrVerifyCode = strVerifyCode;
                            ((FindLoginPassActivity) getActivity()).changeContent();
                            break;

                    }
                } else {
                    showPublicFalureDialog(code, msg);
                }

            }
        });
    }

    /**
     * Resetting the static flag here stops the read-only mode from carrying over to the next
     * instance of this fragment unless the flag is set again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isFromMine = false;
    }


	@Override
	protected void ThirdInitAction() {

	}
}
