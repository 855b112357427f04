/*
 * Second step of payment-password recovery: shows the phone number stored in application
 * preferences as read-only, requests an SMS code for it, then validates the code and a twice-typed
 * new password and submits them. FirstInitViews binds the fields and caches the number in
 * strPhoneNo, which getVerifyCode later sends. SecondInitEvents wires the two buttons, so it needs
 * the views FirstInitViews bound. The submit listener copies the code into strVerifyCode before
 * nextStep reads it. Both requests go through httprequest, whose callback branches on the numeric
 * request type, and only a successful submit (3020) finishes the activity.
 */
package com.belnotec.app.ui.bangbangbao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.TextUtils;
import com.belnotec.app.utils.TimeCount;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * @description：支付密码找回第二步--填写验证码和设置新密码
 */
public class FindPaymentPwdVerifyCodeFragment extends BaseFragment {
    private InputEditText mEtPhoneNo = null;
    private InputEditText mEtVerifyCode = null;
    private Button mBtGetVerifyCode = null;
    private InputEditText mEtPassword = null;
    private InputEditText mEtPasswordRepeat = null;
    private Button mBtSubmit = null;
    /**
     * Read once from the "phoneno" preference in FirstInitViews and used as the target of the code
     * request.
     */
    private String strPhoneNo = null;
    /**
     * Trimmed verification code, refreshed by the submit button just before nextStep builds its
     * request.
     */
    private String strVerifyCode = null;
    private TextView tv_find_password_tips2 = null;
    /**
     * Replaced with a new TimeCount on every code request.
     */
    private TimeCount timeCount = null;

    /**
     * Android re-creates fragments through the public no-argument constructor, so this one must
     * stay even though it does nothing.
     */
    public FindPaymentPwdVerifyCodeFragment() {

    }

    public FindPaymentPwdVerifyCodeFragment(Context context) {
        super(context);
    }

    public FindPaymentPwdVerifyCodeFragment(BaseApplication application,
                                            Activity activity, Context context) {
        super(application, activity, context);
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.getLogger().d("createView");
        getPageName("FindPaymentPwdVerifyCodeFragment");
        return inflater.inflate(R.layout.find_paymentpwd_resetpwd_fragment, container, false);
    }

    @Override
    protected void FirstInitViews() {
        tv_find_password_tips2 = (TextView) findViewById(R.id.tv_find_password_tips2);

        mEtPhoneNo = (InputEditText) findViewById(R.id.et_find_payment_input_phoneno);
        mEtPhoneNo.setType(9);
        mEtPhoneNo.setTagAndHint("手机号", "无法读取数据");
        // The stored number is both shown read-only and kept for getVerifyCode, so the code is
        // requested for this number rather than one the user types.
        strPhoneNo = mApplication.getSharedPreferencesValue("phoneno");
        mEtPhoneNo.setReadOnlyPhone(strPhoneNo);

        mEtVerifyCode = (InputEditText) findViewById(R.id.et_find_payment_input_verify);
        mEtVerifyCode.setType(3);
        mEtVerifyCode.setTagAndHint("验证码", "输入验证码");
        // Focus starts on the code field because the phone field above it cannot be edited.
        mEtVerifyCode.requestFocus();

        mBtGetVerifyCode = (Button) findViewById(R.id.bt_find_payment_getverifycode);

        mEtPassword = (InputEditText) findViewById(R.id.iet_password);
        mEtPassword.setType(6);
        mEtPassword.setTagAndHint("新密码", " 6-16个字符");


        mEtPasswordRepeat = (InputEditText) findViewById(R.id.iet_password_repeat);
        mEtPasswordRepeat.setType(6);
        mEtPasswordRepeat.setTagAndHint("密码确认", "请再次输入密码");

        mBtSubmit = (Button) findViewById(R.id.bt_find_payment_submit);
        mBtSubmit.setText(R.string.strConformReset);
    }

    @Override
    protected void SecondInitEvents() {
        // Either branch shows the stored number as formatted by TextUtils.getShowPhoneNum.
        if (!mApplication.getSharedPreferencesValue("phoneno").equals("")
                && mApplication.getSharedPreferencesValue("phoneno").length() > 10) {
            tv_find_password_tips2.setText(TextUtils.getShowPhoneNum(mApplication.getSharedPreferencesValue("phoneno")));
        } else {
            tv_find_password_tips2.setText(TextUtils.getShowPhoneNum(mApplication.getSharedPreferencesValue("phoneno")));
        }
        mBtGetVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });

        mBtSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code is captured here rather than inside nextStep, so calling nextStep from
                // anywhere else sends whatever code was last captured.
                strVerifyCode = mEtVerifyCode.getText().toString().trim();
                nextStep();
            }
        });
    }

    @Override
    protected void ThirdInitAction() {

    }

    /**
     * Starts a TimeCount bound to the get-code button, then asks /sms/getverifycode for a code
     * sent to strPhoneNo with verifycodetype "5". A successful reply to this request (1001) has no
     * case in the callback, so it only dismisses the loading dialog.
     */
    private void getVerifyCode() {
        timeCount = new TimeCount(mBtGetVerifyCode);
        timeCount.start();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phoneno", strPhoneNo);
        params.addQueryStringParameter("verifycodetype", "5");
        httprequest(1001, params, "/sms/getverifycode");
    }

    /**
     * 下一步：校验输入并提交新支付密码
     */
    public void nextStep() {
        // The && chain stops at the first field whose validate() returns false, and nothing is
        // sent unless all three pass.
        if (mEtVerifyCode.validate() && mEtPassword.validate() && mEtPasswordRepeat.validate()) {
            String strPwd = mEtPassword.getText().toString().trim();
            String strRePwd = mEtPasswordRepeat.getText().toString().trim();
            // On a mismatch no request is sent and both password fields are cleared so the user
            // types them again together.
            if (!Utility.isSameContent(strPwd, strRePwd, mEtPassword)) {
                showCustomToast("两次输入密码不一致！");
                mEtPassword.setText("");
                mEtPasswordRepeat.setText("");
            } else {
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("smscode", strVerifyCode);
                // The SMS code travels as a query parameter, while the new password goes in the
                // body after passing through Utility.md5.
                params.addBodyParameter("paypwd", Utility.md5(strPwd));
                httprequest(3020,
                        params, "/bangbangpay/getbackpaypw");
            }
        }
    }

    /**
     * Sends the request only when checkAndShowNetworkState returns true. The callback shows a
     * loading dialog on start and dismisses it on success. It routes by requestType only when the
     * server code is 0; any other code goes to showPublicFalureDialog, and a transport failure
     * shows a toast.
     */
    private void httprequest(int type, RequestParams params, String url) {
        if (checkAndShowNetworkState()) {
            BBHttpClient.getInstance().get(type,
                    url, params,
                    new RequestCallBack<String>() {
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
                        public void onSuccess(ResponseInfo<String> responseInfo,
                                              int code, String msg, String data, int requestType) {
                            LogUtil.getLogger().d("onSuccess=" + responseInfo.result);
                            dismissLoadingDialog();
                            if (code == 0) {
                                switch (requestType) {
                                    case 3020:
                                        showCustomToast("新支付密码修改成功！");
                                        // A successful reset shows a toast and then finishes the
                                        // hosting activity.
                                        finishActivity();
                                        break;
                                }
                            } else {
                                showPublicFalureDialog(code, msg);
                            }
                        }
                    });
        }
    }
}
