/*
 * Shows one device's details and the share held by each of its receiptors, and leads on to a
 * rights transfer. FirstInitViews binds the views, SecondInitEvents reads the device id and wires
 * the transfer button, and ThirdInitAction posts that id to /owner/mydevicedetail with request
 * type 7010. A successful reply of that type goes to initData, which parses the same JSON twice,
 * once into the device fields and once into the receiptor list, and fills the text views and the
 * list. The hooks rely on this order, since the request needs the id and the listener needs the
 * button found earlier.
 */
package com.belnotec.app.ui.investment.owner;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.DeviceDetailEntity;
import com.belnotec.app.entity.ReceiptorEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.TextUtils;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDeviceActivatedDetailActivity extends BaseActivity {
    /**
     * Device id from the launching intent; it stays empty when the intent has no extras, and
     * becomes null when the extras lack the key, as Bundle.getString returns null then.
     */
    private String mStrDeviceid = "";

    private TextView mTvModel = null;// 型号
    private TextView mTvDeviceType = null;// 设备类型
    private TextView mTvMac = null;// 设备MAC
    private TextView mTvSize = null;// 尺寸
    private TextView mTvDate = null;// 激活时间
    private TextView mTvAddress = null;// 所在位置
    private TextView mTvManager = null;// 设备管理员

    private TextView mTvTrader = null;// 设备提供者

    private ListView mLvReceiptor = null;

    private Button mBtTransferRight = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_my_device_detail_actived);
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance_2().addActivity(this);
    }

    @Override public void onHeadClick(int id) {
    }

    @Override protected void FirstInitViews() {
        initHeaderView(R.id.my_devices_title_view, this);
        mTvModel = (TextView) findViewById(R.id.tv_model);
        mTvDeviceType = (TextView) findViewById(R.id.tv_deviceType);
        mTvMac = (TextView) findViewById(R.id.tv_mac);
        mTvSize = (TextView) findViewById(R.id.tv_size);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvManager = (TextView) findViewById(R.id.tv_manager);

        mTvTrader = (TextView) findViewById(R.id.tv_trader);

        mLvReceiptor = (ListView) findViewById(R.id.lv_receiptor_list);

        mBtTransferRight = (Button) findViewById(R.id.bt_transfer_right);
    }

    @Override protected void SecondInitEvents() {
        getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "我的设备");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mStrDeviceid = bundle.getString("strDeviceid");
        }

        mBtTransferRight.setOnClickListener(new View.OnClickListener() {

            // Passes the device id and the address text currently shown to
            // LiveHonestFriendListActivity, then calls defaultFinish on this screen; before
            // initData runs, the address is whatever text the layout gives the view.
            @Override public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("deviceid", mStrDeviceid);
                b.putString("address", mTvAddress.getText().toString());
                startActivity(LiveHonestFriendListActivity.class, b);
                defaultFinish();
            }
        });
    }

    @Override protected void ThirdInitAction() {
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("deviceid", mStrDeviceid);
        // The 7010 passed here is the value onSuccess matches as responseType; a reply of any
        // other type is ignored.
        httprequest(HttpRequest.HttpMethod.POST, 7010, param, "/owner/mydevicedetail");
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
                    // The loading dialog from onStart is dismissed on every success reply; a code
                    // of 0 means success, and any other code goes with its message to
                    // showPublicFalureDialog, leaving the views unchanged.
                    dismissLoadingDialog();
                    if (code == 0) {
                        switch (responseType) {
                        case 7010:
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

    /**
     * 功能描述：设备详细信息展现初始化<br/>
     * @param data
     */
    public void initData(String data) {
        // Both parsers read the same response string; if either returns null the method returns
        // without touching any view, so the device fields are never filled without the receiptor
        // list.
        DeviceDetailEntity deviceDetailEntity = ParseJson.parseJson2DeviceDetailEntity(data);
        List<ReceiptorEntity> receiptors = ParseJson.parseJson2ReceiptorEntity(data);
        if (deviceDetailEntity != null && receiptors != null) {
            mTvModel.setText(deviceDetailEntity.getModel());
            String strType = "";
            // Type code "1" selects the advertising-machine label and "0" the router label; any
            // other value, null included, leaves the field empty.
            if ("1".equals(deviceDetailEntity.getDeviceType())) {
                strType = "广告机";
            } else if ("0".equals(deviceDetailEntity.getDeviceType())) {
                strType = "路由器";
            }
            mTvDeviceType.setText(strType);
            mTvMac.setText(deviceDetailEntity.getDeviceMac());
            mTvSize.setText(deviceDetailEntity.getSize());
            mTvDate.setText(TextUtils.getFormatDate(deviceDetailEntity.getActiveDate()));
            mTvAddress.setText(deviceDetailEntity.getAddress());

            // Each user id arrives as a string and must parse as a decimal int, since
            // Integer.parseInt throws NumberFormatException otherwise; the int goes to
            // Utility.getLocalUserInfo and Utility.getShowName turns its result into the text
            // shown.
            AZSortEntity managerInfo = Utility.getLocalUserInfo(Integer.parseInt(deviceDetailEntity.getManagerId()));
            String strManager = Utility.getShowName(managerInfo);
            mTvManager.setText(strManager);

            AZSortEntity traderInfo = Utility.getLocalUserInfo(Integer.parseInt(deviceDetailEntity.getTraderId()));
            String strTrader = Utility.getShowName(traderInfo);

            mTvTrader.setText(strTrader);

            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (ReceiptorEntity receiptor : receiptors) {

                Map<String, String> map = new HashMap<String, String>();
                AZSortEntity receiptorInfo = Utility.getLocalUserInfo(Integer.parseInt(receiptor.getReceiptorId()));
                String strReceiptor = Utility.getShowName(receiptorInfo);
                map.put(ReceiptorEntity.KEY_RECEIPTOR, strReceiptor);
                // The share is multiplied by 100.0 and printed as a double with a percent sign, so
                // 0.25 becomes "25.0%" and 1 becomes "100.0%".
                map.put(ReceiptorEntity.KEY_PERCENT, new StringBuilder(String.valueOf(String.valueOf(receiptor.getRightPercent() * 100.0))).append("%").toString());

                list.add(map);
            }
            // The key and id arrays pair up by position: the receiptor name fills tv_receiptor and
            // the percent text fills tv_percent.
            SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item_my_device_detail_list, new String[] { ReceiptorEntity.KEY_RECEIPTOR, ReceiptorEntity.KEY_PERCENT }, new int[] { R.id.tv_receiptor,
                    R.id.tv_percent });

            mLvReceiptor.setAdapter(adapter);
        }
    }

}
