/*
 * Lists the activated devices and opens MyDeviceActivatedDetailActivity for a tapped row. Each
 * onResume sends a GET to /owner/mydevicehasactived with isactive=1 and request type 7008, so the
 * list is fetched again whenever the fragment comes back into view. A successful 7008 reply goes
 * to initData, which parses it into MyDeciceEntity items and either shows the empty-data text or
 * sets a new MyDeviceListAdapter on the list.
 */
package com.belnotec.app.ui.investment.owner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.belnotec.app.adapter.MyDeviceListAdapter;
import com.belnotec.app.entity.MyDeciceEntity;
import com.belnotec.app.entity.MyDeviceGroupEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class MyDeviceListActivatedFragment extends BaseFragment {
    private ListView mLvMyDeviceListActivated = null;

    private List<MyDeviceGroupEntity> mDevices = null;

    private List<MyDeciceEntity> myDeciceEntities = null;

    /**
     * Replaced on each load; the item click listener reads rows from whichever adapter is stored
     * here at the moment the row is tapped.
     */
    private MyDeviceListAdapter mAdapter = null;

    private TableRow mTrButtonTab = null;

    private TextView mTvEmptyData = null;

    /**
     * The framework uses the no-argument constructor when it re-creates the fragment from saved
     * state; MyDeviceActivity uses the three-argument one.
     */
    public MyDeviceListActivatedFragment() {
        super();
    }

    public MyDeviceListActivatedFragment(Context context) {
        super(context);
    }

    public MyDeviceListActivatedFragment(BaseApplication application, Activity activity, Context context) {
        super(application, activity, context);
    }

    @Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.district_list_fragment, container, false);
    }

    @Override protected void FirstInitViews() {
        mLvMyDeviceListActivated = (ListView) findViewById(R.id.lv_district_list);
        mTrButtonTab = (TableRow) findViewById(R.id.tr_button_tab);
        mTrButtonTab.setVisibility(View.GONE);

        // Made visible by initData when a load yields no devices and hidden when it yields some.
        mTvEmptyData = (TextView) findViewById(R.id.tv_empty_data);
    }

    @Override protected void SecondInitEvents() {

    }

    @Override protected void ThirdInitAction() {

    }

    /**
     * The request lives in onResume, not ThirdInitAction, so the list reloads on every resume, for
     * example after returning from a detail screen.
     */
    @Override public void onResume() {
        super.onResume();
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("isactive", "1");
        httprequest(HttpRequest.HttpMethod.GET, 7008, param, "/owner/mydevicehasactived");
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
                    // The loading dialog is dismissed for every success reply; a non-zero code
                    // goes to showPublicFalureDialog and keeps the current list.
                    dismissLoadingDialog();
                    if (code == 0) {
                        switch (responseType) {
                        case 7008:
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
        myDeciceEntities = ParseJson.parseJson2MyDeciceEntity(data);
        // A null or empty result shows the empty-data text and returns early. Any adapter set by
        // an earlier load is detached.
        if (myDeciceEntities == null || myDeciceEntities.size() < 1) {
            mLvMyDeviceListActivated.setAdapter(null);
            mTvEmptyData.setVisibility(View.VISIBLE);
            return;
        }
        // Hides the empty-data text that an earlier empty load left visible.
        mTvEmptyData.setVisibility(View.GONE);
        mAdapter = new MyDeviceListAdapter(mApplication, mContext, myDeciceEntities);
        mLvMyDeviceListActivated.setAdapter(mAdapter);
        // a row opens its device's detail screen
        mLvMyDeviceListActivated.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The row's device MAC is sent under strDeviceid, the key
                // MyDeviceActivatedDetailActivity reads and then posts to the server as deviceid.
                bundle.putString("strDeviceid", mAdapter.getItem(position).getDeviceMac());
                startActivity(MyDeviceActivatedDetailActivity.class, bundle);
            }
        });
    }

}
