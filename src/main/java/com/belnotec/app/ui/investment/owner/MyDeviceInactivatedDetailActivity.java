/*
 * Shows an inactivated device, identified by the strDeviceid extra, as a description and five
 * photos, and offers a button that leads on to LiveHonestFriendListActivity. ThirdInitAction posts
 * the id to /owner/mydevicedetailnotactived with request type 10012, and onSuccess passes the JSON
 * to initData only for that type and a code of 0. initData parses it into a PoorMonitorPhotoEntity
 * and fills the text and the image views. The transfer button reads the id set in SecondInitEvents
 * and the text set by initData.
 */
package com.belnotec.app.ui.investment.owner;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.entity.PoorMonitorPhotoEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 【厂商】未激活详情
 */
public class MyDeviceInactivatedDetailActivity extends BaseActivity {
    /**
     * Stays empty unless the intent has extras; Bundle.getString gives null when those extras lack
     * the key.
     */
    private String mStrDeviceid = "";

    /**
     * Holds the device description from initData; the transfer button forwards its text under the
     * "address" key.
     */
    private TextView mTvMacAdress = null;

    private ImageView mIvPhoto1 = null;// 设备照片1

    private ImageView mIvPhoto2 = null;

    private ImageView mIvPhoto3 = null; // 设备照片3

    private ImageView mIvPhoto4 = null;

    private ImageView mIvPhoto5 = null;

    private Button mBtTransferRight = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_findjob_expand_detail);
        super.onCreate(savedInstanceState);
    }

    @Override public void onHeadClick(int id) {
    }

    @Override protected void FirstInitViews() {
        initHeaderView(R.id.findjob_expand_detail_title_view, this);
        mTvMacAdress = (TextView) findViewById(R.id.tv_mac_address);
        mIvPhoto1 = (ImageView) findViewById(R.id.iv_photo_1);
        mIvPhoto2 = (ImageView) findViewById(R.id.iv_photo_2);
        mIvPhoto3 = (ImageView) findViewById(R.id.iv_photo_3);
        mIvPhoto4 = (ImageView) findViewById(R.id.iv_photo_4);
        mIvPhoto5 = (ImageView) findViewById(R.id.iv_photo_5);

        // The label set here replaces whatever text the layout gives this button.
        mBtTransferRight = (Button) findViewById(R.id.bt_expand_next_step);
        mBtTransferRight.setText("上交激活");
    }

    @SuppressWarnings("deprecation") @Override protected void SecondInitEvents() {
        getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_FEELING_MSG, "我的设备");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mStrDeviceid = bundle.getString("strDeviceid");
        }

        mBtTransferRight.setOnClickListener(new View.OnClickListener() {

            // Sends the device id and the description text to LiveHonestFriendListActivity, then
            // calls defaultFinish on this screen.
            @Override public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("deviceid", mStrDeviceid);
                b.putString("address", mTvMacAdress.getText().toString());
                startActivity(LiveHonestFriendListActivity.class, b);
                defaultFinish();
            }
        });
    }

    @Override protected void ThirdInitAction() {
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("deviceid", mStrDeviceid);
        // 10012 is matched against responseType in onSuccess; replies of any other type are
        // ignored.
        httprequest(HttpRequest.HttpMethod.POST, 10012, param, "/owner/mydevicedetailnotactived");
    }

    private void httprequest(HttpRequest.HttpMethod method, int type, RequestParams params, String url) {
        if (checkAndShowNetworkState()) {
            BBHttpClient.getInstance().get(method, type, url, params, new RequestCallBack<String>() {
                @Override public void onStart(int currentType) {
                    super.onStart(currentType);
                    showLoadingDialog();
                }

                @Override public void onFailure(HttpException error, String msg) {
                    showCustomToast(error);
                }

                @Override public void onSuccess(ResponseInfo<String> responseInfo, int code, String message, String data, int responseType) {
                    LogUtil.getLogger().d("onSuccess=" + data.toString());
                    // The loading dialog is dismissed on every success reply; a non-zero code
                    // shows showPublicFalureDialog with the server message and leaves the views as
                    // they were.
                    dismissLoadingDialog();
                    if (code == 0) {
                        switch (responseType) {
                        case 10012:
                            initData(data);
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

    private void initData(String data) {
        PoorMonitorPhotoEntity ent = ParseJson.parseJson2PoorMonitorPhotoEntity(data);
        // A null parse result leaves every view unchanged.
        if (ent != null) {
            mTvMacAdress.setText(ent.getDeviceDesc());

            RequestConstant.getImageURL(ent.getPhoto0());
            // Photo fields 0 to 4 go to views 1 to 5 in order; each field is turned into a URL by
            // RequestConstant.getImageURL and handed with its view to the shared mBitmapUtils.
            BaseApplication.getInstance().mBitmapUtils
                    .display(mIvPhoto1, RequestConstant.getImageURL(ent.getPhoto0()));
            BaseApplication.getInstance().mBitmapUtils
                    .display(mIvPhoto2, RequestConstant.getImageURL(ent.getPhoto1()));
            BaseApplication.getInstance().mBitmapUtils
                    .display(mIvPhoto3, RequestConstant.getImageURL(ent.getPhoto2()));
            BaseApplication.getInstance().mBitmapUtils
                    .display(mIvPhoto4, RequestConstant.getImageURL(ent.getPhoto3()));
            BaseApplication.getInstance().mBitmapUtils
                    .display(mIvPhoto5, RequestConstant.getImageURL(ent.getPhoto4()));
        }

    }
}
