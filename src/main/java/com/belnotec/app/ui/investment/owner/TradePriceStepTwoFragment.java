/*
 * Runs the second step of setting trade prices: it lists the devices in the static mList, lets the
 * user check them, and passes the chosen device ids on. Both action buttons start disabled and are
 * switched on or off by mHandler as the adapter reports its checked state. The default-price
 * button opens a separate activity with the ids. The new-price button stores them in
 * TradePriceStepThreeFragment.mDevicesJson and asks the host activity to show step three.
 */
package com.belnotec.app.ui.investment.owner;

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

import com.belnotec.app.adapter.TradePriceListAdapter;
import com.belnotec.app.entity.DeviceTradePriceListEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradePriceStepTwoFragment extends BaseFragment implements
		View.OnClickListener {
	private TrasHistoryListview mTList;
	private TextView mTV_selectAll;
	private TextView mTV_unSelectAll;
	private TradePriceListAdapter adapter;
	private Button mBT_default;
	private Button mBT_new;
	/**
	 * Devices for this step, set from outside before the fragment is shown; read once in doinit.
	 */
	public static List<DeviceTradePriceListEntity> mList;
	private RelativeLayout mEmpty_layout;

	public TradePriceStepTwoFragment() {
	}

	public TradePriceStepTwoFragment(Context context) {
		super(context);
	}

	public TradePriceStepTwoFragment(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		return inflater.inflate(R.layout.fragment_tradeprice_two, container,
				false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_set_privatepwd_one_selectall:
			// Swaps the links so that only the opposite action is visible after each tap.
			adapter.selectAll();
			mTV_selectAll.setVisibility(View.INVISIBLE);
			mTV_unSelectAll.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_set_privatepwd_one_unselectall:
			adapter.unSelectAll();
			mTV_selectAll.setVisibility(View.VISIBLE);
			mTV_unSelectAll.setVisibility(View.INVISIBLE);
			break;
		case R.id.bt_tradeprice_default:
		case R.id.bt_tradeprice_new:
			// Both buttons fall through to here and build {"devices":[ids]} from the adapter's
			// checked items, in the adapter's order.
			JSONArray ja= new JSONArray();
			for(int i=0;i<adapter.getSelectData().size();i++){
				ja.put(adapter.getSelectData().get(i).getDeviceid());
			}
			JSONObject js= new JSONObject();
			try {
				js.put("devices", ja);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Default pricing keeps the user on step two: the ids go in the bundle under
			// devicemanagerids, and break leaves the host activity's step unchanged.
			if (view.getId() == R.id.bt_tradeprice_default) {
				// 默认定价: the chosen devices' default prices
				Bundle b = new Bundle();
				b.putString("devicemanagerids", js.toString());
				startActivity(MyDeviceSetDefaultPriceActivity.class, b);
				break;
			}
			// The JSON has to be stored before switching, because step three reads this static
			// field when it submits.
			TradePriceStepThreeFragment.mDevicesJson=js.toString();
			((TradePricerActivity) getActivity()).changeContent2Three();
			break;

		default:
			break;
		}

	}

	@Override
	protected void FirstInitViews() {

		mTList = (TrasHistoryListview) findViewById(R.id.set_privatepwd_one_list);
		mTV_selectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_selectall);
		mTV_unSelectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_unselectall);
		mTV_unSelectAll.setVisibility(View.INVISIBLE);
		mBT_default = (Button) findViewById(R.id.bt_tradeprice_default);
		mBT_new = (Button) findViewById(R.id.bt_tradeprice_new);
		mEmpty_layout = (RelativeLayout) findViewById(R.id.empty_data);
		// Both buttons stay off until the adapter reports a checked item through mHandler.
		mBT_default.setEnabled(false);
		mBT_new.setEnabled(false);
	}

	@Override
	protected void SecondInitEvents() {
		mBT_default.setOnClickListener(this);
		mBT_new.setOnClickListener(this);
		mTV_selectAll.setOnClickListener(this);
		mTV_unSelectAll.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		doinit();
	}

	/**
	 * Builds the adapter only for a non-empty list, handing it mHandler so checks can toggle the
	 * buttons. For a null or empty list the adapter stays null, so the empty layout is shown and
	 * select-all is disabled.
	 */
	private void doinit() {
		List<DeviceTradePriceListEntity> list = mList;
		if(list!=null && list.size()>0){
			adapter = new TradePriceListAdapter(null,getActivity(), list,true);
			adapter.setHandler(mHandler);
			mTList.setAdapter(adapter);
			mTList.setPinnedHeaderView(mActivity.getLayoutInflater().inflate(
					R.layout.include_item_device_list, mTList, false));
		}else{
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBT_default.setEnabled(false);
			mBT_new.setEnabled(false);
			mTV_selectAll.setEnabled(false);
		}
	}

	// the adapter reports whether any item is checked: 11 = some checked, 12 = none
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				mBT_default.setEnabled(true);
				mBT_new.setEnabled(true);
				break;
			case 12:
				mBT_default.setEnabled(false);
				mBT_new.setEnabled(false);
				break;
			default:
				break;
			}
		};
	};
}
