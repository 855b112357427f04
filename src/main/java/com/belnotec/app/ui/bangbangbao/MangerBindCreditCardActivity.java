/*
 * Lists the user's bound bank cards and lets the user add a card or choose a default one. The list
 * is fetched from /bangbangpay/getcreditcardlst in ThirdInitAction and again in every onResume.
 * doPraseCreditCardList makes sure one card is marked default, stores the list in
 * mApplication.mCardList and builds an adapter that is given mHandler. A MSG_UNBIND message on
 * that handler posts /mine/setdefaultbankcard for the card id in its Bundle, and success reloads
 * the list. mIsBindCrad decides, through setTitleType, whether the list or the description text is
 * shown.
 */
package com.belnotec.app.ui.bangbangbao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.CreditCardListAdapter;
import com.belnotec.app.entity.BangBangCreditCardEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.CreditCardListView;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * @description：管理已绑定银行卡界面
 */
public class MangerBindCreditCardActivity extends BaseActivity implements HeaderView.OnHeadClickListener,
        View.OnClickListener {

    private CreditCardListView mListView;
    private CreditCardListAdapter mAdapter;
    /**
     * Starts from the "isBindCard" intent extra. It is then set by each list response: true when
     * at least one card comes back, false otherwise.
     */
    private Boolean mIsBindCrad = false;

    /**
     * Message code that makes mHandler send the set-default request.
     */
    public static final int MSG_UNBIND = 201;
    private LinearLayout mLayoutAdd;
    private TextView mTvDiscreption;
    private Button mBtAddCreditCard;

    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * creating the activity and handleMessage runs there. A MSG_UNBIND message must carry a
     * "bankcardid" string in its data Bundle, which becomes the request parameter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UNBIND:
                    // 设为默认银行卡
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("bankcardid", msg.getData().getString("bankcardid"));
                    LogUtil.getLogger().d("bankcardid=" + msg.getData().getString("bankcardid"));
                    httprequest(HttpRequest.HttpMethod.POST, 3015, params,
                            "/mine/setdefaultbankcard");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the lookups in FirstInitViews can find the
        // views if the base class runs that hook during onCreate.
        setContentView(R.layout.manger_bind_creditcard_activity);
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            // Without extras the flag keeps its false default.
            mIsBindCrad = getIntent().getExtras().getBoolean("isBindCard", false);
        }
        ActivityManager.getInstance_2().addActivity(this);
    }

    @Override
    public void onHeadClick(int id) {
        switch (id) {
            // Tapping the header text opens BindCreditCardActivity, the same screen as the add
            // button.
            case R.id.tv_text:
                startActivity(BindCreditCardActivity.class);
        }
    }

    @Override
    protected void FirstInitViews() {
        initHeaderView(R.id.manger_bind_card_title_view, this);
        mLayoutAdd = (LinearLayout) findViewById(R.id.ll_manger_bind_card_add);
        mListView = (CreditCardListView) findViewById(R.id.lv_manger_bind_card_list);
        mTvDiscreption = (TextView) findViewById(R.id.tv_discreption);
        mBtAddCreditCard = (Button) findViewById(R.id.bt_manger_bind_card);
    }

    @Override
    protected void SecondInitEvents() {
        setTitleType(mIsBindCrad);
        mBtAddCreditCard.setOnClickListener(this);
    }

    /**
     * Both states use the same title and keep the add area visible. true shows the card list and
     * hides the description, and false does the reverse.
     */
    private void setTitleType(Boolean bool) {
        if (bool) {
            getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "管理银行卡");
            mLayoutAdd.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            mTvDiscreption.setVisibility(View.GONE);
        } else {
            getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "管理银行卡");
            mLayoutAdd.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mTvDiscreption.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void ThirdInitAction() {
        initdata();
    }

    private void initdata() {
        // Plain GET with no parameters; a code-0 reply is handled as request type 3009 and parsed
        // by doPraseCreditCardList.
        httprequest(HttpRequest.HttpMethod.GET, 3009,
                null, "/bangbangpay/getcreditcardlst");
    }

    /**
     * Passes httptype through to BBHttpClient and shows a loading dialog until a success reply
     * arrives. Code 0 is routed by requestType: 3009 parses the list, while 3015 shows a toast and
     * calls initdata again so the new default is fetched. Other codes open showPublicFalureDialog.
     */
    private void httprequest(HttpRequest.HttpMethod httptype, int type, RequestParams params, String url) {
        if (checkAndShowNetworkState()) {
            BBHttpClient.getInstance().get(httptype, type,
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
                                    case 3009:
                                        doPraseCreditCardList(data);
                                        break;
                                    case 3015:
                                        showCustomToast("设置成功");
                                        initdata();
                                        break;
                                }
                            } else {
                                showPublicFalureDialog(code, msg);
                            }
                        }
                    });
        }
    }

    private void doPraseCreditCardList(String data) {
        // Data that Utility.isData rejects leaves the screen unchanged and only shows a
        // format-error toast.
        if (Utility.isData(data)) {
            List<BangBangCreditCardEntity> list = ParseJson.parseJson2BBCreditCardListEntity(data);
            if (list != null && list.size() > 0) {
                mIsBindCrad = true;
                // A single card is always marked default, whatever the server sent.
                if (list.size() == 1) {
                    list.get(0).setIsDefault("1");
                } else if (list.size() > 1) {
                    boolean falg = false;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getIsDefault().equals("1")) {
                            falg = true;
                            break;
                        }
                    }
                    // Example: three cards whose isDefault values are "0", "0", "0" leave the loop
                    // with falg false, so the first card becomes "1". If the second were already
                    // "1", the loop breaks there and nothing changes.
                    if (!falg) {
                        list.get(0).setIsDefault("1");
                    }
                }
                // The list is stored on the application before the adapter is built, so the
                // adapter and the size check in onResume see the same list.
                mApplication.mCardList = list;
                mAdapter = new CreditCardListAdapter(this.getBBApplication(), this, mApplication.mCardList, mHandler);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                // For a null or empty list only the flag changes. Any earlier adapter and
                // mApplication.mCardList are kept, but setTitleType hides the list.
                mIsBindCrad = false;
            }
            setTitleType(mIsBindCrad);
        } else {
            showCustomToast("服务器返回数据格式错误");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_manger_bind_card:
                startActivity(BindCreditCardActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.getLogger().d("onResume");
        // The || short-circuits, so mCardList is read only once an adapter exists, and
        // doPraseCreditCardList creates the adapter right after assigning mCardList.
        if(mAdapter == null || mApplication.mCardList.size()<=0){
            getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "管理银行卡");
            mLayoutAdd.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mTvDiscreption.setVisibility(View.VISIBLE);
        }
        // Reloading on every resume lets cards added in BindCreditCardActivity appear when the
        // user returns.
        initdata();
    }
}
