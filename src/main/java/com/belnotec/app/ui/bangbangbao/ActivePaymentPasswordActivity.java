/*
 * Activates the payment password: the user enters a new password twice, and both entries must pass
 * their own checks and match. The first value is then MD5-hashed and sent as request 3008. A
 * success reply shows a toast and closes the screen after 1.5 seconds. The button click drives
 * modifyPass, which calls httprequest, whose callback picks the handler by request type. Leaving
 * by the back key or the header sets result code 1, which BangBangBaoFragment reads in
 * onActivityResult.
 */
package com.belnotec.app.ui.bangbangbao;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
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
 * 激活支付密码
 */

public class ActivePaymentPasswordActivity extends BaseActivity implements
        View.OnClickListener, HeaderView.OnHeadClickListener {

    private InputEditText mEtNewPass = null;
    private InputEditText mEtReNewPass = null;
    private Button mBtOk = null;
    /**
     * Holds the plain first entry between the match check and hashing.
     */
    private String mStrNewPass = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.active_payment_pass_activity);
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance_2().addActivity(this);
    }

    @Override
    protected void FirstInitViews() {
        initHeaderView(R.id.active_payment_title_view, this);
        mEtNewPass = (InputEditText) this
                .findViewById(R.id.et_active_input_new_payment_password);
        mEtNewPass.setType(6);
        mEtNewPass.setTagAndHint("新密码", "请输入新密码");
        mEtReNewPass = (InputEditText) this
                .findViewById(R.id.et_active_re_input_new_payment_password);
        mEtReNewPass.setType(6);
        mEtReNewPass.setTagAndHint("密码确认", "请再次输入新密码");
        mBtOk = (Button) this.findViewById(R.id.bt_active_payment_pass_ok);

    }

    @Override
    protected void SecondInitEvents() {
        mBtOk.setOnClickListener(this);
        getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE,
                "激活邦众宝");
        getHead().setCustomBack(true);
    }

    @Override
    protected void ThirdInitAction() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_active_payment_pass_ok:
                modifyPass();
                break;

            default:

                break;
        }

    }

    /**
     * 修改密码
     */

    private void modifyPass() {
        // The two checks run in order and stop early: if the first field fails its own validate(),
        // the second field is not checked.
        if (!mEtNewPass.validate() || !mEtReNewPass.validate())
            return;
        mStrNewPass = mEtNewPass.getText().toString();

        String strReNewPass = mEtReNewPass.getText().toString();
        // The strings must match exactly. On a mismatch, focus moves to the confirm field and
        // nothing is sent.
        if (!strReNewPass.equals(mStrNewPass)) {
            showCustomToast("输入密码不一致，请重新输入！");
            mEtReNewPass.requestFocus();
            return;
        }

        RequestParams params = new RequestParams();
        // Only the MD5 hash goes into the body, under paypw.
        String md5newpss = Utility.md5(mStrNewPass.toString());
        params.addBodyParameter("paypw", md5newpss);

        // 3008 tags this request so onSuccess can send its reply to doActiveSuccess.
        httprequest(3008,
                params, "/bangbangpay/active");

    }

    /**
     * 网络请求
     */
    private void httprequest(final int type, RequestParams params,
                             String route) {
        // Returns without sending when the network check fails.
        if (!checkAndShowNetworkState())
            return;
        BBHttpClient.getInstance().get(type, route, params,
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
                    public void onSuccess(ResponseInfo<String> response,
                                          int code, String message, String data, int requestType) {

                        LogUtil.getLogger().d("onSuccess=" + response.result);
                        dismissLoadingDialog();
                        // Code 0 means success. Any other code, with the server message, goes to
                        // the shared failure dialog.
                        if (code == 0) {
                            switch (requestType) {
                                case 3008:
                                    doActiveSuccess();
                                    break;
                                default:
                                    break;
                            }

                        } else {
                            showPublicFalureDialog(code, message);
                        }

                    }
                });

    }

    private void doActiveSuccess() {
        showCustomToast("支付密码激活成功");
        // The 1500 ms delay leaves the toast on screen before the activity closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike the back and header exits, this path sets no result code 1 before
                // closing.
                defaultFinish();
            }

        }, 1500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Result code 1 makes BangBangBaoFragment skip its next balance fetch once. That fetch
            // would see an inactive account and open this screen again.
            setResult(1);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onHeadClick(int id) {
        LogUtil.getLogger().d("onHeadClick");
        // A header tap closes with the same result code 1 as the back key.
        setResult(1);
        finish();
    }
}
