/*
 * First step of setting a trade price. On each resume it posts for the device price list and shows
 * it with a pinned header. On next it hands that list to the second step through the static field
 * TradePriceStepTwoFragment.mList, then asks TradePricerActivity to switch. The layout's
 * select-all and unselect-all controls are hidden and the button is relabeled. Next is enabled
 * only after a reply with at least one entry.
 */
package com.belnotec.app.ui.investment.owner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.TradePriceListAdapter;
import com.belnotec.app.entity.DeviceTradePriceListEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 定价方案——第一步，选择设备种类
 * 
 */
public class TradePriceStepOneFragment extends BaseFragment implements View.OnClickListener {

    private TrasHistoryListview mTList;
    private TextView mTV_selectAll;
    private TextView mTV_unSelectAll;
    private Button mBTNext;
    private RelativeLayout mEmpty_layout;
    private TradePriceListAdapter adapter;
    /**
     * Holds the last parsed list, even a null or empty one, and onClick hands it to step two as
     * is.
     */
    private List<DeviceTradePriceListEntity> mList;

    public TradePriceStepOneFragment() {

    }

    public TradePriceStepOneFragment(Context c) {
        super(c);
    }

    public TradePriceStepOneFragment(BaseApplication bApp, Activity activity, Context context) {
        super(bApp, activity, context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.getLogger().d("createView");
        return inflater.inflate(R.layout.fragment_set_privatepwd_one,container,false);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.bt_set_privatepwd_one_next:
            // The list is stored in the static field before the switch, so it is in place when
            // step two is shown. The cast requires the host to be TradePricerActivity.
            TradePriceStepTwoFragment.mList=mList;
            ((TradePricerActivity) getActivity()).changeContent2Two();
            break;

        default:
            break;
        }
    }

    @Override
    protected void FirstInitViews() {
        mTList=(TrasHistoryListview) findViewById(R.id.set_privatepwd_one_list);
        mTV_selectAll=(TextView) findViewById(R.id.tv_set_privatepwd_one_selectall);
        // Both selection controls are hidden here, and nothing in this class makes them visible
        // again.
        mTV_selectAll.setVisibility(View.INVISIBLE);
        mTV_unSelectAll=(TextView) findViewById(R.id.tv_set_privatepwd_one_unselectall);
        mTV_unSelectAll.setVisibility(View.INVISIBLE);
        mBTNext=(Button) findViewById(R.id.bt_set_privatepwd_one_next);
        mEmpty_layout=(RelativeLayout) findViewById(R.id.empty_data);
        // The label is set in code, so the layout's own button text never shows on this screen.
        mBTNext.setText("设置定价");
    }

    @Override
    protected void SecondInitEvents() {
        mBTNext.setOnClickListener(this);
    }

    @Override
    protected void ThirdInitAction() {

    }
    
    @Override
	public void onResume() {
		RequestParams param = new RequestParams();
		// A devicetype parameter is sent with every load. 7011 is the type onSuccess switches on
		// to reach doinit.
		param.addQueryStringParameter("devicetype", "");
		httprequest(HttpRequest.HttpMethod.POST,7011, param, "/owner/getdeviceprice");
		super.onResume();
	}

    private void doinit(String json) {
        List<DeviceTradePriceListEntity> tlist = ParseJson.parseJson2DeviceTradePriceListEntity(json);
        // mList is replaced before the size check, so an empty reply also replaces what next would
        // pass on.
        mList=tlist;
        if (tlist != null && tlist.size() > 0) {
            // The adapter gets a null application and a false flag. The pinned header comes from
            // include_item_device_list.
            adapter = new TradePriceListAdapter(null,getActivity(), tlist,false);
            mTList.setAdapter(adapter);
            mTList.setPinnedHeaderView(mActivity.getLayoutInflater().inflate(R.layout.include_item_device_list, mTList, false));
            mEmpty_layout.setVisibility(View.GONE);
            // With entries, next and select-all are enabled, though select-all stays invisible
            // from FirstInitViews.
            mBTNext.setEnabled(true);
            mTV_selectAll.setEnabled(true);
        }else{
            // With a null or empty list, the empty layout is shown and next is disabled, so
            // onClick is not reached with that list.
            mEmpty_layout.setVisibility(View.VISIBLE);
            mBTNext.setEnabled(false);
            mTV_selectAll.setEnabled(false);
        }
    }
    private void httprequest(HttpRequest.HttpMethod mtype, int pamtype,
            RequestParams params, String pampath) {
        // With no network the request is skipped, and mList and the button keep their previous
        // state.
        if (!checkAndShowNetworkState()) {
            return;
        }
        BBHttpClient.getInstance().get(mtype, pamtype, pampath, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart(int currentType) {
                        showLoadingDialog();
                        super.onStart(currentType);
                    };

                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        dismissLoadingDialog();
                        showCustomToast(error);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, int errorCode, String msg,
                    		String data, int currentType) {
                        dismissLoadingDialog();
                        LogUtil.getLogger().d("onSuccess=" + data.toString());
                        // A zero error code dispatches on the request type. Any other code opens
                        // the activity's public failure dialog with the server message.
                        if (errorCode == 0) {
                            switch (currentType) {
                            case 7011:
                                doinit(data);
                                break;
                            default:
                                break;
                            }
                        } else {
                            ((BaseActivity) getActivity()).showPublicFalureDialog(errorCode, msg);
                        }
                    }
                });
    }

}
