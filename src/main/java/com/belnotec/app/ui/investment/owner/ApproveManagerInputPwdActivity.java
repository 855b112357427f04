/*
 * Collects a password and submits it along with a list of selected ids to
 * "/maitaince/refuseauthorize". The ids arrive as a JSON string in the "devicemanagerids" intent
 * extra, which ApproveManagerNotFragment builds. submit checks the field, hashes the password with
 * MD5 and posts the request under type 7006. On success a toast is shown and the screen closes 1.5
 * seconds later.
 */
package com.belnotec.app.ui.investment.owner;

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
import com.lidroid.xutils.http.client.HttpRequest;

public class ApproveManagerInputPwdActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Holds the raw JSON text from the intent, such as {"devicemanagerids":["3","8"]}. It is
     * passed on unchanged as a query parameter.
     */
    private String mDevicesJson;
    private InputEditText mIET_pwd;
    private Button mBT_sure;

    @Override
    protected void onCreate(Bundle paramBundle) {
        setContentView(R.layout.activity_approve_manager_inputpwd);
        ActivityManager.getInstance_2().addActivity(this);
        super.onCreate(paramBundle);
    }

    @Override
    public void onHeadClick(int res) {
        switch (res) {
            case R.id.bt_back:
                this.defaultFinish();
                break;
        }

    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.bt_approve_inputpwd_sure:
                submit();
                break;

            default:
                break;
        }

    }

    @Override
    protected void FirstInitViews() {
        initHeaderView(R.id.invest_main_title_view, this);
        mIET_pwd = (InputEditText) findViewById(R.id.iet_approve_inputpwd);
        mIET_pwd.setType(6);
        mIET_pwd.setTagAndHint("", "邦众宝密码");
        mBT_sure = (Button) findViewById(R.id.bt_approve_inputpwd_sure);
    }

    @Override
    protected void SecondInitEvents() {
        getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "输入密码");
        getHead().setCustomBack(true);
        // The confirm button gets its listener here, and ThirdInitAction only reads the intent
        // extra.
        mBT_sure.setOnClickListener(this);
    }

    @Override
    protected void ThirdInitAction() {
        // This is null when the extra is missing, and it is sent as is.
        mDevicesJson = this.getIntent().getStringExtra("devicemanagerids");
        LogUtil.getLogger().d("mDevicesJson=" + mDevicesJson);
    }

    private void submit() {
        // When the field's own validate check fails, nothing is sent.
        if (!mIET_pwd.validate())
            return;

        RequestParams param = new RequestParams();
        // The id list goes in the query string, while the password goes in the request body.
        param.addQueryStringParameter("devicemanagerids", mDevicesJson);
        param.addBodyParameter("password",
                Utility.md5(mIET_pwd.getText().toString()));
        httprequest(HttpRequest.HttpMethod.POST, 7006, param, "/maitaince/refuseauthorize");
    }

    private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params,
                             String url) {
        if (this.checkAndShowNetworkState()) {
            // BBHttpClient.get takes the HTTP method as its first argument, so this call issues a
            // POST even though the method is named get.
            BBHttpClient.getInstance().get(mtype, type, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart(int currentType) {
                            super.onStart(currentType);

                            showLoadingDialog();

                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                            super.onLoading(total, current, isUploading);

                        }

                        @Override
                        public void onFailure(HttpException exception,
                                              String message) {
                            dismissLoadingDialog();

                            showCustomToast(exception);

                        }

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo, int code,
                                String msg, String result, int requestType) {
                            dismissLoadingDialog();
                            LogUtil.getLogger().d(
                                    "onSuccess=" + result.toString());
                            // A code of 0 means success. Any other code shows this activity's own
                            // showPublicFalureDialog with the server message.
                            if (code == 0) {
                                switch (requestType) {
                                    case 7006: {
                                        showCustomToast("设置成功");
                                        // The 1500 ms delay leaves the success toast visible
                                        // before defaultFinish closes the screen.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                defaultFinish();
                                            }
                                        }, 1500);
                                    }
                                    break;

                                    default:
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
