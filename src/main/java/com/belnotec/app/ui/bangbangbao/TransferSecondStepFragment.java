/*
 * Shows the confirmation step of a transfer and submits it. createView reads the recipient name,
 * number, amount, server user id, recipient type and nickname from the fragment arguments, and
 * SecondInitEvents uses the type to choose which rows are visible. The confirm button checks the
 * payment password and remark, then sends request 3005 with the MD5 of the password. Result code 0
 * reports success and closes the transfer screens after 1.5 s; 2006 shows the server message and
 * offers a recharge dialog; any other code shows the error dialog.
 */
package com.belnotec.app.ui.bangbangbao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

@SuppressLint("NewApi")
public class TransferSecondStepFragment extends BaseFragment {

    private TableRow tr_transfer_step_two_name;
    private TableRow tr_transfer_step_two_phoneno;
    private TextView tv_transfer_step_two_tag_name;
    private TextView mTvName = null;
    private TextView mTvPhoneno = null;
    private TextView mTvMoney = null;
    private EditText mEtPassword = null;
    private EditText mEtRemark = null;
    private Button mBtOk = null;

    private String mStrName = null;
    private String mStrUserid = null;
    private String mStrPhoneno = null;
    private String mStrMoney = null;
    private String mStrPassword = null;
    private String mStrRemark = null;

    /**
     * Takes the values produced by getType in TransferFirstStepFragment: 0 for a number found in
     * contacts, 1 for a friend from the friends list, 2 for a number not found in contacts.
     */
    private int type = 0;

    private String nikeName = "";

    public TransferSecondStepFragment(Context context) {
        super(context);
    }

    public TransferSecondStepFragment() {
    }

    public TransferSecondStepFragment(BaseApplication context, Activity activity,
            Context con) {
        super(context, activity, con);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getPageName("TransferSecondStepFragment");
        // Requires non-null arguments. The string keys default to "" except nikeName, which can be
        // null; initType defaults to 0 when it is absent.
        final Bundle bundle = getArguments();
        mStrName = bundle.getString("name", "");
        mStrPhoneno = bundle.getString("phoneno", "");
        mStrMoney = bundle.getString("price", "");
        mStrUserid = bundle.getString("userid", "");
        this.type = bundle.getInt("initType");
        this.nikeName = bundle.getString("nikeName");
        return inflater.inflate(R.layout.transfer_steptwo_fragment, container, false);
    }

    @Override
    protected void FirstInitViews() {
        tr_transfer_step_two_name = (TableRow) findViewById(R.id.tr_transfer_step_two_name);
        tr_transfer_step_two_phoneno = (TableRow) findViewById(R.id.tr_transfer_step_two_phoneno);
        tv_transfer_step_two_tag_name = (TextView) findViewById(R.id.tv_transfer_step_two_tag_name);
        mTvName = (TextView) findViewById(R.id.tv_transfer_step_two_name);
        mTvPhoneno = (TextView) findViewById(R.id.tv_transfer_step_two_phoneno);
        mTvMoney = (TextView) findViewById(R.id.tv_transfer_step_two_money);
        mEtPassword = (EditText) findViewById(R.id.et_transfer_step_two_paypwd);
        mEtRemark = (EditText) findViewById(R.id.et_transfer_step_two_remark);
        // Blocks emoji and caps typed input at 50 characters; doTransfer still checks the trimmed
        // length against 50.
        mEtRemark.setFilters(new InputFilter[] { Utility.getEmojiFilter(),
                new InputFilter.LengthFilter(50) });
        mBtOk = (Button) findViewById(R.id.bt_transfer_step_two_sure);
    }

    @Override
    protected void SecondInitEvents() {

        // Type 0 shows both the name and the number. Type 1 hides the phone row and shows the
        // nickname, or the number when there is no nickname. Any other type hides the name row and
        // shows only the number.
        if (this.type == 0) { // 根据手机号码转账
            tr_transfer_step_two_name.setVisibility(View.VISIBLE);
            mTvPhoneno.setText(mStrPhoneno);
            mTvName.setText(mStrName);
            tv_transfer_step_two_tag_name.setText("好友姓名");
        } else if (this.type == 1) {
            if (Utility.isNullOrEmpty(this.nikeName)) {
                mTvName.setText(this.mStrPhoneno);
            } else {
                mTvName.setText(this.nikeName);
            }
            tr_transfer_step_two_phoneno.setVisibility(View.GONE);
            tv_transfer_step_two_tag_name.setText("好友昵称");
        } else {
            tr_transfer_step_two_name.setVisibility(View.GONE);
            mTvPhoneno.setText(mStrPhoneno);
        }

        mTvMoney.setText(mStrMoney + "元");
        mBtOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                doTransfer();
            }
        });
    }

    @Override
    protected void ThirdInitAction() {

    }

    private void doTransfer() {

        // The password must first be non-empty by Utility.isData and then match
        // Utility.isPassword. Only then is the remark checked and the request built.
        if (!Utility.isData(mEtPassword.getText().toString().trim())) {
            showCustomToast(getResources().getString(R.string.strInputPaymentPwdHint));
        } else if (!Utility.isPassword(mEtPassword.getText().toString().trim())) {
            showCustomToast("密码为6~20位英文、数字或符号！");
        } else {
            mStrRemark = mEtRemark.getText().toString().trim();
            if (mStrRemark.length() > 50) {
                showCustomToast("转账备注字数超过50，请重新填写！");
                mEtRemark.requestFocus();
            } else {
                final RequestParams params = new RequestParams();
                mStrPassword = mEtPassword.getText().toString().trim();
                // Only the MD5 digest of the password is sent, and it goes as a body parameter,
                // while the other values go in the query string.
                String md5pss = Utility.md5(mStrPassword.toString());
                // The recipient is identified by the server user id returned in the first step;
                // the name goes along as usernickname.
                params.addQueryStringParameter("usernickname", mStrName);
                params.addBodyParameter("paypw", md5pss);
                params.addQueryStringParameter("money", mStrMoney);
                params.addQueryStringParameter("userid", mStrUserid);
                params.addQueryStringParameter("descption", mStrRemark);
                httprequest(3005, params, "/bangbangpay/transfer");
            }
        }
    }

    /**
     * Same request flow as in the first step, except that code 2006 is also accepted and handled
     * inside case 3005.
     */
    private void httprequest(final int type, RequestParams params, String url) {
        if (checkAndShowNetworkState()) {
            BBHttpClient.getInstance().get(type, url, params,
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
                                int code, String message, String data, int requestType) {
                            LogUtil.getLogger().d("onSuccess=" + responseInfo.result);
                            dismissLoadingDialog();
                            // Code 2006 shows the server message in the failure dialog and then
                            // opens the recharge dialog; code 0 goes to doSuccess.
                            if (0 == code || 2006 == code) {
                                switch (requestType) {
                                    case 3005:
                                        if (code == 2006) {
                                            showPublicFalureDialog(code, message);
                                            doRecharge();
                                        } else {
                                            doSuccess();
                                        }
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
    }

    /**
     * Two choices: "back" finishes the hosting TransferActivity, which the cast requires to be the
     * host, while "recharge" opens RechargeActivity and leaves the transfer screen open
     * underneath.
     */
    private void doRecharge() {

        getCustomDialog().getDialog(
                "余额不足，请充值后继续完成操作",
                "返回",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((TransferActivity) getActivity()).finish();
                    }
                }, "充值",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(RechargeActivity.class);
                    }
                });
        getCustomDialog().show();
    }

    /**
     * After 1500 ms it finishes the hosting activity if the fragment is still attached, and also
     * the TransferSelectTypeActivity instance if one is registered, so the user leaves both
     * transfer screens. Both null checks guard against screens that have already closed by then.
     */
    private void doSuccess() {
        showCustomToast("转账成功");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                TransferSelectTypeActivity instance = TransferSelectTypeActivity
                        .getInstance();
                if (instance != null) {
                    instance.finish();
                }
            }
        }, 1500);
    }
}
