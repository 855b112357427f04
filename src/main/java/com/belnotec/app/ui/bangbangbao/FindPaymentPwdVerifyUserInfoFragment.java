/*
 * First step of payment-password recovery: collects real name, ID number, card number and login
 * password, validates each field, and sends them to /bangbangpay/findpaypwbyrealname. A button
 * click reaches doNextStep through onClick. doNextStep builds the request and hands it to
 * httprequest. When the server answers code 0 for request type 3018, the hosting
 * FindPaymentPwdVerifyActivity switches to the reset step through toResetFragment, while any other
 * code shows the shared failure dialog.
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
import com.lidroid.xutils.http.client.HttpRequest;

public class FindPaymentPwdVerifyUserInfoFragment extends BaseFragment implements View.OnClickListener {
    private InputEditText mEtUserName = null;
    private InputEditText mEtIdentityNo = null;
    private InputEditText mEtCardNo = null;
    private InputEditText mEtLoginPwd = null;
    private Button mBtNextStep = null;

    /**
     * Android re-creates fragments through the public no-argument constructor, so it must stay
     * even though it is empty.
     */
    public FindPaymentPwdVerifyUserInfoFragment() {

    }

    public FindPaymentPwdVerifyUserInfoFragment(Context context) {
        super(context);
    }

    public FindPaymentPwdVerifyUserInfoFragment(BaseApplication application,
                                                Activity activity, Context context) {
        super(application, activity, context);
    }

    @Override
    protected View createView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        LogUtil.getLogger().d("createView");
        getPageName("FindPaymentPwdVerifyUserInfoFragment");
        return inflater.inflate(R.layout.find_paymentpwd_verify_userinfo_fragment, container, false);
    }

    @Override
    protected void FirstInitViews() {
        // Each field gets a type number and a label. Hints are left empty because the labels
        // already name the fields.
        mEtUserName = (InputEditText) findViewById(R.id.iet_input_username);
        mEtUserName.setType(1);
        mEtUserName.setTagAndHint("姓名", "");
        mEtIdentityNo = (InputEditText) findViewById(R.id.iet_identity_no);
        mEtIdentityNo.setType(4);
        mEtIdentityNo.setTagAndHint("身份证号", "");
        mEtCardNo = (InputEditText) findViewById(R.id.iet_card_no);
        mEtCardNo.setType(5);
        mEtCardNo.setTagAndHint("卡号", "");
        mEtLoginPwd = (InputEditText) findViewById(R.id.iet_login_pwd);
        mEtLoginPwd.setType(6);
        mEtLoginPwd.setTagAndHint("登陆密码", "");
        mBtNextStep = (Button) findViewById(R.id.bt_find_payment_pass_nextstep);
    }

    @Override
    protected void SecondInitEvents() {
        // The fragment itself is the listener, so onClick dispatches on the clicked view's id.
        mBtNextStep.setOnClickListener(this);
    }

    @Override
    protected void ThirdInitAction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_find_payment_pass_nextstep:
                doNextStep();
                break;
        }
    }

    /**
     * 下一步(验证实名信息、银行卡号和登录密码)
     */
    private void doNextStep() {

        // The && chain stops at the first field that fails validate(), and the request is built
        // only when all four pass.
        boolean isValiDate = mEtUserName.validate() && mEtIdentityNo.validate() && mEtCardNo.validate() && mEtLoginPwd.validate();
        if (isValiDate) {
            String strUserName = mEtUserName.getText().toString().trim();
            String strIdentityNo = mEtIdentityNo.getText().toString().trim();
            String strCardNo = mEtCardNo.getText().toString().trim();
            String strLoginPwd = mEtLoginPwd.getText().toString().trim();
            RequestParams params = new RequestParams();
            // Name, ID number and card number go as query parameters, while the login password
            // goes in the body after passing through Utility.md5.
            params.addQueryStringParameter("realname", strUserName);
            params.addQueryStringParameter("idnum", strIdentityNo);
            params.addQueryStringParameter("cardnum", strCardNo);
            params.addBodyParameter("password", Utility.md5(strLoginPwd));
            httprequest(HttpRequest.HttpMethod.POST, 3018,
                    params, "/bangbangpay/findpaypwbyrealname");
        }
    }

    /**
     * Issues the request through BBHttpClient when checkAndShowNetworkState returns true. A
     * loading dialog is shown on start and dismissed on success. Code 0 is routed by requestType,
     * other codes open showPublicFalureDialog, and a transport failure only shows a toast.
     */
    private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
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
                                    case 3018:
                                        // The cast requires this fragment to be hosted by
                                        // FindPaymentPwdVerifyActivity, or it throws
                                        // ClassCastException. The null check covers a fragment
                                        // detached before the response arrives.
                                        FindPaymentPwdVerifyActivity activity = (FindPaymentPwdVerifyActivity) getActivity();
                                        if (activity != null) {
                                            activity.toResetFragment();
                                        }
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
