/*
 * Lets the user change a friend's alias and nickname colour and save both on the server and in
 * local tables. The launching intent supplies "alias", "color" and "userId"; SecondInitEvents
 * fills the name box and colour label from them. The dialog built in ThirdInitAction reports a
 * picked colour through the handler, which updates selectedColor. The confirm button checks the
 * alias length and posts alias, selectedColor and userId to "/sns/modmycolor" as request type
 * 8013. On result code 0 the same values go into several local tables, a friends-change broadcast
 * is sent, and the screen closes 1.5 seconds later.
 */
package com.belnotec.app.ui.friends.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.dialog.ChangeNickColorDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * ChangeColor-Nick
 */
public class ChangeColorNickActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlchangecolor;
    private ChangeNickColorDialog mDialog;
    private Button mBtSure;
    private EditText mEtName;
    private TextView mTvColor;
    /**
     * Colour code sent to the server and stored locally: 0 is labelled red, 1 black, 2 blue. It
     * keeps 2 when the intent colour matches none of these.
     */
    private int selectedColor = 2;
    private String alias, color, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_one2onechat_changecolor);
        ActivityManager.getInstance_2().addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHeadClick(int id) {
        switch (id) {
            case R.id.bt_back:
                defaultFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_changecolor:
                mDialog.show();
                break;
            case R.id.bt_changecolor:
                // Counts UTF-16 characters, so a 12-character alias is rejected with a toast and
                // nothing is sent. An empty alias passes and is sent as it is.
                if (mEtName.getText().toString().length() > 11) {
                    showCustomToast("超出长度限制");
                    break;
                } else {
                    RequestParams param = new RequestParams();
                    param.addQueryStringParameter("frienduserid", userId);
                    param.addQueryStringParameter("color", selectedColor + "");
                    param.addQueryStringParameter("alias", mEtName.getText().toString());
                    // The type 8013 comes back as requestType in onSuccess, where it selects the
                    // branch that saves the change locally.
                    httprequest(HttpRequest.HttpMethod.POST, 8013, param, "/sns/modmycolor");
                    break;

                }
        }
    }

    @Override
    protected void FirstInitViews() {
        initHeaderView(R.id.chat_one2one_changecolor_title, this);
        mBtSure = (Button) findViewById(R.id.bt_changecolor);
        mEtName = (EditText) findViewById(R.id.et_changename);
        mEtName.setFilters(new InputFilter[]{Utility.getEmojiFilter()});
        mLlchangecolor = (LinearLayout) findViewById(R.id.ll_changecolor);
        mTvColor = (TextView) findViewById(R.id.tv_changecolor);
    }

    @Override
    protected void SecondInitEvents() {
        getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "修改好友颜色及备注名");
        getHead().setCustomBack(true);
        alias = getIntent().getStringExtra("alias");
        mEtName.setText(alias);
        color = getIntent().getStringExtra("color");
        userId = getIntent().getStringExtra("userId");
        // A missing or non-numeric "color" extra makes parseInt throw. Numbers other than 0 to 2
        // leave the label unchanged and selectedColor at its default.
        switch (Integer.parseInt(color)) {
            case 0:
                mTvColor.setText("红色昵称");
                selectedColor = 0;
                break;
            case 1:
                mTvColor.setText("黑色昵称");
                selectedColor = 1;
                break;
            case 2:
                mTvColor.setText("蓝色昵称");
                selectedColor = 2;
                break;
        }
        mBtSure.setOnClickListener(this);
        mLlchangecolor.setOnClickListener(this);
    }

    @Override
    protected void ThirdInitAction() {
        // The dialog gets the handler, so a colour picked there reaches handleMessage as a Message
        // rather than through a callback.
        mDialog = new ChangeNickColorDialog(ChangeColorNickActivity.this, handler);
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog's message codes differ from the server codes. Only 0 (red) matches; what
            // 1 gives selectedColor 2 (blue) and what 2 gives selectedColor 1 (black). Other codes
            // are ignored.
            switch (msg.what) {
                case 0:
                    mTvColor.setText("红色昵称");
                    selectedColor = 0;
                    break;
                case 1:
                    mTvColor.setText("蓝色昵称");
                    selectedColor = 2;
                    break;
                case 2:
                    mTvColor.setText("黑色昵称");
                    selectedColor = 1;
                    break;
            }
        }

        ;
    };


    //网络请求
    private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
        // When the network check fails, no request is made and no loading dialog appears.
        if (checkAndShowNetworkState()) {
            BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart(int currentType) {
                    showLoadingDialog();
                    super.onStart(currentType);
                }

                @Override
                public void onLoading(long total, long current,
                                      boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    dismissLoadingDialog();
                    showCustomToast(exception);
                }

                @Override
                public void onSuccess(ResponseInfo<String> response, int code, String msg, String data, int requestType) {
                    dismissLoadingDialog();
                    LogUtil.getLogger().d("onSuccess=" + data.toString());
                    // Only code 0 counts as success, and only requestType 8013 is handled. Any
                    // other code opens the shared failure dialog with the server message.
                    if (code == 0) {
                        switch (requestType) {
                            case 8013://修改颜色昵称
                                showCustomToast("修改成功");
                                // The alias is read from the field again at this point, so text
                                // edited while the request was pending is what gets stored. Chat
                                // messages, the chat account list and the A–Z friend list get
                                // alias and colour. The group member table gets the alias only.
                                DBManger.getInstance(ChangeColorNickActivity.this).UpateChatOne2OneMsgEntityAliasAndColor(mEtName.getText().toString(), selectedColor + "", userId);
                                DBManger.getInstance(ChangeColorNickActivity.this).UpateFriendChatAccountEntityAliasAndColor(mEtName.getText().toString(), selectedColor + "", userId);
                                DBManger.getInstance(ChangeColorNickActivity.this).UpateFriendsAZSortEntityAliasAndColor(mEtName.getText().toString(), selectedColor + "", userId);
                                DBManger.getInstance(ChangeColorNickActivity.this).UpateGroupMemberEntityAliasAndColor(mEtName.getText().toString(), userId);
                                sendBroadcast(new Intent("com.belnotec.app.ui_FRIENDS_CHANGE_ACTION"));
                                // Finishing 1500 ms later instead of at once leaves the success
                                // toast over this screen first.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        defaultFinish();
                                    }
                                }, 1500);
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
