/*
 * Lists the devices returned by /maitaince/getmydevicesmanager (deviceType 0, isactive 1) and
 * passes the user's selection on to the volume-setting step. ThirdInitAction starts the request. A
 * reply with code 0 and at least one device group builds the DeviceListAdapter. No network, a
 * failed request or an empty list instead shows the empty-data view and disables the next and
 * select-all controls. The adapter gets mHandler, whose messages switch the next button on and
 * off, and the next button packs the selected device ids into a JSON string for
 * SetVoiceActivity.changeContent. mAdapter stays null until data arrives, so every click path
 * checks it first.
 */
package com.belnotec.app.ui.investment.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.DeviceListAdapter;
import com.belnotec.app.entity.DeviceEntity;
import com.belnotec.app.entity.DeviceGroupEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：设置音量页第一个碎片页面
 * <p>
 */
public class SetVoiceDeviceListFragment extends BaseFragment implements View.OnClickListener {

    private TrasHistoryListview mLvDeviceList = null;

    private Button mBtNext = null;
    private TextView mTvSelectAll = null;
    private TextView mTvUnSelectAll = null;

    /**
     * Null until initdata receives at least one device group; the click handlers treat a null
     * adapter as "list not ready" and do nothing.
     */
    private DeviceListAdapter mAdapter = null;

    private RelativeLayout mEmpty_rel;

    /**
     * The no-argument constructor lets the system recreate the fragment; the other two pass
     * application, activity and context through to BaseFragment.
     */
    public SetVoiceDeviceListFragment() {
    }

    public SetVoiceDeviceListFragment(Context context) {
        super(context);
    }

    public SetVoiceDeviceListFragment(BaseApplication mApplication, Activity mActivity, Context mContext) {
        super(mApplication, mActivity, mContext);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_privatepwd_one, container, false);
    }

    @Override
    protected void FirstInitViews() {
        mLvDeviceList = (TrasHistoryListview) findViewById(R.id.set_privatepwd_one_list);
        mTvSelectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_selectall);
        mTvUnSelectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_unselectall);
        mBtNext = (Button) findViewById(R.id.bt_set_privatepwd_one_next);
        // Starts disabled; in this class only message 11 on mHandler enables it, so the user
        // cannot go on before the adapter reports a selection.
        mBtNext.setEnabled(false);
        mEmpty_rel = (RelativeLayout) findViewById(R.id.empty_data);
    }

    @Override
    protected void SecondInitEvents() {
        mTvSelectAll.setOnClickListener(this);
        mTvUnSelectAll.setOnClickListener(this);
        mBtNext.setOnClickListener(this);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_privatepwd_one_selectall:
                // 全部选中
                if (mAdapter != null) {
                    mAdapter.selectAll();
                    // The two labels are swapped so that only the opposite action is offered after
                    // each tap.
                    mTvSelectAll.setVisibility(View.INVISIBLE);
                    mTvUnSelectAll.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_set_privatepwd_one_unselectall:
                // 取消全部选中
                if (mAdapter != null) {
                    mAdapter.unSelectAll();
                    mTvSelectAll.setVisibility(View.VISIBLE);
                    mTvUnSelectAll.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.bt_set_privatepwd_one_next:
                // Without an adapter there is nothing to select, so the tap is ignored rather than
                // calling doNext with a null adapter.
                if (mAdapter != null) {
                    this.doNext();
                }
                break;

            default:
                break;
        }
    }

    // 下一页
    private void doNext() {

        // An empty selection only shows a prompt toast and leaves the user on this page; nothing
        // is sent to the activity.
        final List<DeviceEntity> selectDevices = mAdapter.getSelectData();

        if (selectDevices.size() != 0) {
            // Example: selected devices with ids 7 and 9 give the string {"deviceids":[7,9]},
            // which is stored in the Bundle under the same "deviceids" key.
            JSONObject deviceids = new JSONObject();
            JSONArray devicesIdList = new JSONArray();
            for (DeviceEntity deviceEntity : selectDevices) {
                devicesIdList.put(deviceEntity.getDeviceid());
            }

            try {
                deviceids.putOpt("deviceids", devicesIdList);
                // The host activity must be a SetVoiceActivity; any other host makes the cast
                // below throw ClassCastException.
                Bundle b = new Bundle();
                b.putString("deviceids", deviceids.toString());

                ((SetVoiceActivity) getActivity()).changeContent(b);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showCustomToast("请选择修改设备！");
        }

    }

    @Override
    protected void ThirdInitAction() {
        // Request type 6016 tags this call so that onSuccess can route the reply to initdata; the
        // two query parameters narrow the device list on the server.
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("deviceType", "0");
        param.addQueryStringParameter("isactive", "1");
        httprequest(6016, param, "/maitaince/getmydevicesmanager");
    }

    private void httprequest(int currentType, RequestParams params, String action) {

        // With no network no request is sent and the page is put straight into its empty state,
        // the same as after a failed request.
        if (!checkAndShowNetworkState()) {
            mEmpty_rel.setVisibility(View.VISIBLE);
            mBtNext.setEnabled(false);
            mTvSelectAll.setEnabled(false);
            return;
        }

        BBHttpClient.getInstance().get(currentType, action, params, new RequestCallBack<String>() {

            @Override
            public void onStart(int currentType) {
                super.onStart(currentType);
                // Matched by dismissLoadingDialog in both onFailure and onSuccess.
                showLoadingDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                dismissLoadingDialog();
                showCustomToast(error);
                mEmpty_rel.setVisibility(View.VISIBLE);
                mBtNext.setEnabled(false);
                mTvSelectAll.setEnabled(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, int code, String message, String resultData,
                                  int currentType) {

                LogUtil.getLogger().d("onSuccess=" + responseInfo.result);

                dismissLoadingDialog();
                // Only code 0 counts as success; any other code goes to the shared failure dialog
                // with the server's message, and the list stays unfilled.
                if (code == 0) {
                    switch (currentType) {
                        case 6016:
                            initdata(resultData);
                            break;
                    }
                } else {
                    showPublicFalureDialog(code, message);
                }
            }
        });
    }

    private void initdata(String resultData) {
        // A null or empty parse result is handled the same way as a failed load.
        List<DeviceGroupEntity> deviceList = ParseJson.parseJson2DeviceEntity(resultData);
        if (deviceList != null && deviceList.size() >= 1) {
            mAdapter = new DeviceListAdapter(mApplication, mContext, deviceList);
            // Gives the adapter mHandler, whose messages 11 and 12 enable and disable the next
            // button.
            mAdapter.setHandler(mHandler);
            mLvDeviceList.setAdapter(mAdapter);
            // The header view is inflated with the list as parent for its layout parameters but
            // not attached (false), leaving placement to setPinnedHeaderView.
            mLvDeviceList.setPinnedHeaderView(getActivity().getLayoutInflater().inflate(R.layout.include_item_device_list, mLvDeviceList, false));
        } else {
            mEmpty_rel.setVisibility(View.VISIBLE);
            mBtNext.setEnabled(false);
            mTvSelectAll.setEnabled(false);
        }
    }

    /**
     * The default Handler constructor binds to the looper of the thread that builds the fragment,
     * so when that is the UI thread it can change views directly; any message other than 11 or 12
     * is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    mBtNext.setEnabled(true);
                    break;

                case 12:
                    mBtNext.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
    };

}
