/*
 * Shows the user's active devices, lets them select some, and passes the selected ids on to the
 * host's second step. onResume asks the server for the list each time the fragment resumes. A
 * reply with result code 0 and request id 6001 goes to initdata, which builds the adapter or shows
 * the empty layout. mHandler is handed to the adapter, and messages with what 11 or 12 enable or
 * disable the next button. doNext packs the selected ids into a JSON object and calls
 * changeContent on the host, which must be an AddDeviceToDistrictActivity.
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

public class AddDeviceToDistrictStepOneFragment extends BaseFragment implements
		View.OnClickListener {

	private TrasHistoryListview mLvDeviceList = null;

	private Button mBtNext = null;

	private TextView mTvSelectAll = null;

	private TextView mTvUnSelectAll = null;

	private RelativeLayout mEmptyDataLayout = null;

	/**
	 * Stays null until a list loads, and onClick ignores all three controls while it is null.
	 */
	private DeviceListAdapter mAdapter = null;

	public AddDeviceToDistrictStepOneFragment() {
	}

	public AddDeviceToDistrictStepOneFragment(Context context) {
		super(context);
	}

	public AddDeviceToDistrictStepOneFragment(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getPageName("AddDeviceToDistrictStepOneFragment");
		return inflater.inflate(R.layout.fragment_set_privatepwd_one,
				container, false);
	}

	@Override
	protected void FirstInitViews() {
		mLvDeviceList = (TrasHistoryListview) findViewById(R.id.set_privatepwd_one_list);
		mTvSelectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_selectall);
		mTvUnSelectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_unselectall);
		mBtNext = (Button) findViewById(R.id.bt_set_privatepwd_one_next);
		// Next starts disabled, and only message 11 on mHandler turns it on.
		mBtNext.setEnabled(false);
		mEmptyDataLayout = (RelativeLayout) findViewById(R.id.empty_data);
	}

	@Override
	protected void SecondInitEvents() {
		mTvSelectAll.setOnClickListener(this);
		mTvUnSelectAll.setOnClickListener(this);
		mBtNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_privatepwd_one_selectall:
			if (mAdapter != null) {
				mAdapter.selectAll();
				// Only the opposite action stays visible, so select-all and unselect-all
				// alternate.
				mTvSelectAll.setVisibility(View.INVISIBLE);
				mTvUnSelectAll.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.tv_set_privatepwd_one_unselectall:
			if (mAdapter != null) {
				mAdapter.unSelectAll();
				mTvSelectAll.setVisibility(View.VISIBLE);
				mTvUnSelectAll.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.bt_set_privatepwd_one_next:
			if (mAdapter != null) {
				doNext();
			}
			break;
		default:
			break;
		}
	}

	private void doNext() {
		List<DeviceEntity> selectDevices = mAdapter.getSelectData();
		// An empty selection shows a toast and stays on this step.
		if (selectDevices.size() != 0) {
			JSONObject deviceids = new JSONObject();
			JSONArray devicesIdList = new JSONArray();
			for (DeviceEntity deviceEntity : selectDevices) {
				// Ids are added in the order getSelectData returns them. Two selected devices give
				// an object whose "deviceids" key holds a two-element array.
				devicesIdList.put(deviceEntity.getDeviceid());
			}
			try {
				deviceids.putOpt("deviceids", devicesIdList);
				Bundle bundle = new Bundle();
				// Sent on as JSON text, and the cast below throws ClassCastException if the host
				// is any other activity.
				bundle.putString("deviceids", deviceids.toString());
				((AddDeviceToDistrictActivity) getActivity())
						.changeContent(bundle);
			} catch (JSONException e) {
				// On a JSON error the exception is only printed, and the flow stays on step one.
				e.printStackTrace();
			}
		} else {
			showCustomToast("请选择修改设备！");
		}
	}

	@Override
	protected void ThirdInitAction() {

	}

	/**
	 * 初始化adapter
	 * 
	 * @param data
	 */
	private void initdata(final String data) {
		final List<DeviceGroupEntity> groupEntities = ParseJson
				.parseJson2DeviceEntity(data);
		// A null or empty parse shows the empty layout and returns early, leaving any earlier
		// adapter in place.
		if (groupEntities == null || groupEntities.size() < 1) {
			mEmptyDataLayout.setVisibility(View.VISIBLE);
			return;
		}
		mEmptyDataLayout.setVisibility(View.GONE);
		// Select-all is turned back on here because an offline check or a failed request turns it
		// off.
		mTvSelectAll.setEnabled(true);
		mAdapter = new DeviceListAdapter(mApplication, mContext, groupEntities);
		// Gives the adapter the handler that drives the next button through messages 11 and 12.
		mAdapter.setHandler(mHandler);
		// The pinned header is inflated with the list as parent but not attached, so its layout
		// params fit the list.
		mLvDeviceList.setAdapter(mAdapter);
		// 设置标题
		mLvDeviceList.setPinnedHeaderView(getActivity().getLayoutInflater()
				.inflate(R.layout.include_item_device_list, mLvDeviceList,
						false));
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
	 * button changes run there.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				// 启用下一步按钮
				mBtNext.setEnabled(true);
				break;

			case 12:
				// 禁用下一步按钮
				mBtNext.setEnabled(false);
				break;

			default:
				break;
			}
		};
	};

	private void httprequest(int type, RequestParams params, String url) {
		// When offline, no request is sent; the empty layout shows and both select-all and next
		// are disabled.
		if (!checkAndShowNetworkState()) {
			mEmptyDataLayout.setVisibility(View.VISIBLE);
			mTvSelectAll.setEnabled(false);
			mBtNext.setEnabled(false);
			return;
		}
		// type is passed as the request id, which onSuccess switches on to pick the handler.
		BBHttpClient.getInstance().get(type, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int requestId) {
						super.onStart(requestId);
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
						showCustomToast(error);
						mEmptyDataLayout.setVisibility(View.VISIBLE);
						mTvSelectAll.setEnabled(false);
						mBtNext.setEnabled(false);
					}

					@Override
					public void onSuccess(ResponseInfo<String> stringResponseInfo,
							int resultCode, String msg, String data, int requestId) {
						String result = stringResponseInfo.result;
						LogUtil.getLogger().d("onSuccess=" + result);
						dismissLoadingDialog();
						// A nonzero result code shows the shared failure dialog with the server's
						// message instead of touching the list.
						if (resultCode == 0) {
							switch (requestId) {
							// Only request 6001, the device list, is handled here; other ids are
							// ignored.
							case 6001:
								initdata(data);
								break;

							default:
								break;
							}
						} else {
							showPublicFalureDialog(resultCode, msg);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, including the return from step two, so the list is reloaded
		// and a new adapter replaces the old selection. Only devices with isactive set to 1 are
		// requested.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("isactive", "1");
		httprequest(6001, params,
				"/maitaince/getmydevicesmanager");
	}
}
