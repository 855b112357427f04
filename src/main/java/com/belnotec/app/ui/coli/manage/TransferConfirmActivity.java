/*
 * Screen that confirms a transfer: it shows the current contact as userId(phone), lists the
 * friends and devices held in mApplication, and collects an SMS code and a password. The code
 * button sends request type 1001 to /sms/getverifycode and starts a TimeCount on itself. The OK
 * button checks both inputs, builds the friend and device id lists as JSON-like strings and posts
 * request type 9005 to /tier/dotransferchild. Both go through httprequest, whose callbacks show
 * the loading dialog only for requests other than 1001. On a 9005 success with result code 0, it
 * shows a confirmation and closes the screen after 1.5 seconds.
 */
package com.belnotec.app.ui.coli.manage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.OneTextViewAdapter;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.ui.view.NoScrollListView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.TimeCount;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 管理-转让确认
 */
public class TransferConfirmActivity extends BaseActivity implements View.OnClickListener{

    private TextView contacts;
    private LinearLayout friendLayout;
    private LinearLayout macLayout;
    private NoScrollListView friendListView;
    private NoScrollListView macListView;
    private InputEditText code;
    private InputEditText password;
    private Button codeButton, cancel,ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before delegating to the base onCreate, so any findViewById made
        // during that call resolves against this screen's views.
        setContentView(R.layout.activity_transfer_confirm);
        super.onCreate(savedInstanceState);
    }

    /**
     * 查找组件
     */
    @Override
    protected void FirstInitViews() {
        initHeaderView(R.id.my_devices_title_view, this);
        contacts = (TextView) findViewById(R.id.contacts);//联系人
        friendLayout = (LinearLayout) findViewById(R.id.friendLayout);//联系人布局
        macLayout = (LinearLayout) findViewById(R.id.macLayout);//终端布局
        friendListView = (NoScrollListView) findViewById(R.id.friendList);//联系人列表
        macListView = (NoScrollListView) findViewById(R.id.macList);//终端列表
        code = (InputEditText) findViewById(R.id.code);//验证码
        code.setType(3);
        code.setTagAndHint("验证码","");
        password = (InputEditText) findViewById(R.id.password);//邦众宝密码
        password.setType(6);
        password.setTagAndHint("请输入邦众宝密码","");
        codeButton = (Button) findViewById(R.id.getCAPTCHA);//获取验证码按钮
        cancel = (Button) findViewById(R.id.cancel);//取消按钮
        ok = (Button) findViewById(R.id.ok);//确定按钮
    }

    @Override
    protected void SecondInitEvents() {
        getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "管理");
        codeButton.setOnClickListener(this);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    protected void ThirdInitAction() {
        StringBuilder strbuff = new StringBuilder();
        // Builds the contact line as the user id followed by the phone in parentheses; a user id
        // of 12 and phone 555 give "12(555)".
        strbuff.append(mApplication.contacts.getUserId()).append("(").
                append(mApplication.contacts.getPhone()).append(")");
        contacts.setText(strbuff.toString());
        //设置备选联系人和终端列表
        setFriendData();
        setMacData();
    }

    /***
     * 设置备选联系人列表
     */
    private void setFriendData(){
        // The friend section is made visible only when there is at least one friend; with a null
        // or empty list no adapter is attached and its visibility is left as the layout defines
        // it.
        if(mApplication.friendList !=null && mApplication.friendList.size() >0){
            friendLayout.setVisibility(View.VISIBLE);
            OneTextViewAdapter adapter = new OneTextViewAdapter(mApplication,this,mApplication.friendList);
            friendListView.setAdapter(adapter);
        }
    }

    /***
     * 设置备选终端列表
     */
    private void setMacData(){
        // Same rule as the friend section, applied to the device list.
        if(mApplication.macList !=null && mApplication.macList.size() >0){
            macLayout.setVisibility(View.VISIBLE);
            OneTextViewAdapter adapter = new OneTextViewAdapter(mApplication,this,mApplication.macList);
            macListView.setAdapter(adapter);
        }
    }

    @Override
    public void onHeadClick(int existType) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                defaultFinish();
                break;
            case R.id.ok://确定
                // isNull returns true only when both the code and the password are filled in, so
                // nothing is sent while either is empty.
                if(isNull()){
                    RequestParams params = new RequestParams();
                    // The phone and SMS code go in the query string, while the MD5 of the password
                    // is sent as a body parameter.
                    params.addQueryStringParameter("targetPhone",mApplication.contacts.getPhone());
                    LogUtil.getLogger().i(mApplication.contacts.getPhone());
                    params.addQueryStringParameter("smscode", code.getText().toString());
                    String md5pss = Utility.md5(password.getText().toString());
                    params.addBodyParameter("bbpaypw",  md5pss);
                    StringBuilder sb = null;
                    // 联系人
                    if(mApplication.friendList !=null && mApplication.friendList.size() >0){
                        sb = new StringBuilder();
                        sb.append("{\"");
                        sb.append("userIdList").append("\":[");
                        for (int i = 0; i < mApplication.friendList.size(); i++) {
                            sb.append(mApplication.friendList.get(i).getUserId());
                            if(i != mApplication.friendList.size() - 1){
                                sb.append(",");
                            }
                        }
                        sb.append("]}");
                        LogUtil.getLogger().i(sb);
                        params.addQueryStringParameter("userIdList", sb.toString());
                    }
                    //设备id
                    if(mApplication.macList !=null && mApplication.macList.size() >0){
                        // A fresh builder replaces the one used for friends, so the device string
                        // never carries friend ids; devices 7 and 9 give {"deviceIdList":[7,9]}.
                        sb = new StringBuilder();
                        sb.append("{\"");
                        sb.append("deviceIdList").append("\":[");
                        for (int i = 0; i < mApplication.macList.size(); i++) {
                            sb.append(mApplication.macList.get(i).getDeviceId());
                            if(i != mApplication.macList.size() - 1){
                                sb.append(",");
                            }
                        }
                        sb.append("]}");
                        LogUtil.getLogger().i(sb);
                        params.addQueryStringParameter("deviceIdList", sb.toString());
                    }
                    // Type 9005 is the value onSuccess matches to show the success dialog and
                    // close the screen.
                    httprequest(HttpRequest.HttpMethod.POST, 9005,params, "/tier/dotransferchild");

                }
                break;
            case R.id.getCAPTCHA://获取验证码请求
                // getNetWorkUtils is called before the static CheckNetwork check; when offline
                // only a toast is shown, and neither the request nor the countdown starts.
                getNetWorkUtils();
                if (!NetWorkUtils.CheckNetwork()) {
                    showCustomToast("无网络请检查网络连接");
                } else {
                    RequestParams params = new RequestParams();
                    LogUtil.getLogger().i(mApplication.getSharedPreferencesValue("phoneno"));
                    // Sends the phone number stored in shared preferences, not the contact's
                    // phone, together with verification type "6".
                    params.addQueryStringParameter("phoneno",mApplication.getSharedPreferencesValue("phoneno"));
                    params.addQueryStringParameter("verifycodetype", "6");
                    httprequest(HttpRequest.HttpMethod.POST, 1001, params, "/sms/getverifycode");
                    // The countdown starts as soon as the request is handed off, without waiting
                    // for its result.
                    TimeCount time = new TimeCount(codeButton);
                    time.start();
                }
                break;
        }
    }

    /**
     *
     * 判断输入框是否为空
     *
     * @return
     */
    private boolean isNull() {
        boolean b = false;
        // The code is checked before the password, so each tap shows at most one toast, naming the
        // first empty field.
        if (Utility.isEditTextNull(code)) {
            showCustomToast("请您输入验证码");
        } else if(Utility.isEditTextNull(password)){
            showCustomToast("请您输入邦众宝密码");
        }else{
            b = true;
        }
        return b;
    }

    /***
     * http请求
     * @param mtype   方法类型(get或者post)
     * @param type    请求类型（用于区分不同请求）
     * @param params  请求参数
     * @param url     路径
     */
    private void httprequest(HttpRequest.HttpMethod mtype,final int type,RequestParams params,String url){
        //发送获取验证码请求，不需要检查网络状态（在获取验证码请求之前先检查网络状态）
        if(type==1001){

        }else if (!checkAndShowNetworkState()) {// 检查网络可用性
            // Any request other than 1001 stops here when checkAndShowNetworkState reports no
            // network; 1001 skips this check because the code button has already called
            // CheckNetwork.
            return;
        }
        // type is final so each callback below can tell the SMS code request apart from the
        // others.
        BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart(int currentType) {
                super.onStart(currentType);
                // Request 1001 runs without a loading dialog; every other type shows it on start
                // and again on each progress update.
                if(type==1001){
                }else {
                    showLoadingDialog();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                if(type==1001){
                } else {
                    showLoadingDialog();
                }
            }

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                // Failures of request 1001 are ignored here; other failures close the loading
                // dialog and toast the exception.
                if(type==1001){
                }else {
                    dismissLoadingDialog();
                    showCustomToast(exception);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, int resultCode, String resultMsg, String body, int requestType) {
                // The loading dialog is dismissed on every successful response, including 1001,
                // which never showed it.
                dismissLoadingDialog();
                LogUtil.getLogger().i(body);
                // A result code of 0 means the request succeeded; any other code, for any request
                // type, goes to showPublicFalureDialog with the server's message.
                if (resultCode == 0) {
                    // Only request 9005 has a success action; a successful 1001 needs nothing
                    // further.
                    if (9005 == requestType) {
                        final BaseDialog dialog = new BaseDialog(TransferConfirmActivity.this);
                        dialog.getDialog("您已转让成功");
                        dialog.show();
                        // The confirmation stays up for 1500 ms, then the dialog is dismissed
                        // before the activity finishes.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                //关闭dialog
                                dialog.dismiss();
                                //关闭当前页面
                                defaultFinish();
                            }
                        }, 1500);
                    }
                } else {
                    //业务请求结果码失败提示
                    showPublicFalureDialog(resultCode,resultMsg);
                }
            }
        });
    }

}
