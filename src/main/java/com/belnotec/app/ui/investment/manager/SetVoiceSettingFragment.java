/*
 * Lets the user choose a volume with a seek bar or step buttons, confirm it with a payment
 * password, and post it for the devices chosen on the previous page. mIntVoiceValue holds the
 * value to send: it starts at 30 and is overwritten by every seek bar change, including those
 * caused by the up and down buttons. The device ids are read from the fragment arguments in
 * SecondInitEvents, so the fragment must be created with arguments. Saving posts to
 * /maitaince/setadsvoice as request type 6017; on code 0 it shows a success toast and calls
 * finishActivity.
 */
package com.belnotec.app.ui.investment.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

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

/**
 * 功能：音量设置页
 * <p>
 */
public class SetVoiceSettingFragment extends BaseFragment implements View.OnClickListener {

    private Button mBtVoiceDown = null;
    private Button mBtVoiceUp = null;
    private SeekBar mSbVoiceBar = null;
    private TextView mTvVoiceValue = null;
    /**
     * Stays 30 until the seek bar reports a change, so saving without touching the bar sends 30.
     */
    private int mIntVoiceValue = 30;
    private InputEditText mEtPaypwd = null;
    private Button mBtSaveSetting = null;

    /**
     * JSON text of the selected device ids, forwarded unchanged as the deviceids query parameter.
     */
    private String mStrDevices = null;

    public SetVoiceSettingFragment() {
    }

    public SetVoiceSettingFragment(Context context) {
        super(context);
    }

    public SetVoiceSettingFragment(BaseApplication mApplication, Activity mActivity, Context mContext) {
        super(mApplication, mActivity, mContext);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_voice_setting, container, false);
    }

    @Override
    protected void FirstInitViews() {
        mBtVoiceDown = (Button) findViewById(R.id.bt_voice_down);
        mBtVoiceUp = (Button) findViewById(R.id.bt_voice_up);
        mSbVoiceBar = (SeekBar) findViewById(R.id.sb_voice_value);
        mTvVoiceValue = (TextView) findViewById(R.id.tv_voice_value);
        // Shows the default 30 before any seek bar change, matching mIntVoiceValue.
        mTvVoiceValue.setText("音量：" + mIntVoiceValue + "%");
        mEtPaypwd = (InputEditText) findViewById(R.id.et_payment_pwd);
        mEtPaypwd.setType(6);
        mEtPaypwd.setTagAndHint("密码", "请输入云泰支付密码");
        mBtSaveSetting = (Button) findViewById(R.id.bt_ok);
    }

    @Override
    protected void SecondInitEvents() {
        // getArguments() must not be null here; the key matches the one the device list fragment
        // writes into its Bundle.
        mStrDevices = getArguments().getString("deviceids");
        mBtVoiceDown.setOnClickListener(this);
        mBtVoiceUp.setOnClickListener(this);
        mBtSaveSetting.setOnClickListener(this);
        mSbVoiceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Keeps the label and mIntVoiceValue in step; it fires for user drags and for
            // setProgress calls from the step buttons alike.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTvVoiceValue.setText("音量：" + progress + "%");
                mIntVoiceValue = progress;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_voice_down:
                // SeekBar clamps the new progress to its range, so pressing down at 0 or up at the
                // maximum leaves the value unchanged.
                mSbVoiceBar.setProgress(mSbVoiceBar.getProgress() - 1);
                break;

            case R.id.bt_voice_up:
                mSbVoiceBar.setProgress(mSbVoiceBar.getProgress() + 1);
                break;

            case R.id.bt_ok:
                // Nothing is sent unless the password field validates; the rules for a valid entry
                // are up to InputEditText.
                if (mEtPaypwd.validate()) {
                    RequestParams params = new RequestParams();
                    // Device ids and volume go in the query string, while the password goes in the
                    // POST body after passing through Utility.md5 rather than as typed.
                    params.addQueryStringParameter("deviceids", mStrDevices);
                    params.addQueryStringParameter("voice", String.valueOf(mIntVoiceValue));
                    params.addBodyParameter("paypassword", Utility.md5(mEtPaypwd.getText().toString()));
                    httprequest(HttpRequest.HttpMethod.POST, 6017, params, "/maitaince/setadsvoice");
                }
                break;
        }
    }

    @Override
    protected void ThirdInitAction() {

    }

    private void httprequest(HttpRequest.HttpMethod httpMethod, int currentType, RequestParams params, String action) {

        // Unlike the list page, a missing network leaves the form untouched and sends nothing.
        if (!checkAndShowNetworkState()) {
            return;
        }

        BBHttpClient.getInstance().get(httpMethod, currentType, action, params, new RequestCallBack<String>() {

            @Override
            public void onStart(int currentType) {
                super.onStart(currentType);
                showLoadingDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoadingDialog();
                // After a failed request the form and the entered password stay in place; only the
                // loading dialog is closed and the error shown.
                showCustomToast(error);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, int code, String message, String resultData,
                                  int currentType) {

                LogUtil.getLogger().d("onSuccess=" + resultData.toString());

                dismissLoadingDialog();
                // Only code 0 with request type 6017 shows the success toast and leaves the page;
                // other codes go to the shared failure dialog and the user stays on the form.
                if (code == 0) {
                    switch (currentType) {

                        case 6017:
                            showCustomToast("修改成功！");
                            finishActivity();
                            break;
                    }

                } else {
                    showPublicFalureDialog(code, message);
                }
            }
        });
    }
}
