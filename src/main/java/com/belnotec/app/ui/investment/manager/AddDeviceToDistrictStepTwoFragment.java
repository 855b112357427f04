/*
 * Lists device groups and adds the devices chosen in step one to the group the user taps.
 * ThirdInitAction loads the groups with a GET as request 6002, and initData fills the list or
 * shows the empty text. Tapping a row records that group's id and marks only that row in
 * DistrictListAdapter's static isSelect map. OK calls commit, which POSTs the group id and the
 * device ids as request 6003. On success it shows a toast and, 1.5 seconds later, triggers the
 * host's back handling to return to step one.
 */
package com.belnotec.app.ui.investment.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.belnotec.app.adapter.DistrictListAdapter;
import com.belnotec.app.entity.DeviceGroupEntity;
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

public class AddDeviceToDistrictStepTwoFragment extends BaseFragment {

	private ListView mLvDistrictList = null;
	private Button mBtOk = null;
	/**
	 * The JSON text under the "deviceids" argument, read in SecondInitEvents and sent unchanged
	 * with the commit.
	 */
	private String mDeviceids = null;
	private DistrictListAdapter mAdapter = null;

	/**
	 * Empty means no group is chosen yet, and commit refuses to send in that state.
	 */
	private String mSelectDistrictID = ""; 
	/**
	 * Indexed by list position in the click handler, which works because the adapter is built from
	 * this same list.
	 */
	private List<DeviceGroupEntity> mGroups = null;
	private TableRow mTrButtonTab = null;
	private TextView mTvEmptyData = null;
	
	public AddDeviceToDistrictStepTwoFragment() {
	}

	public AddDeviceToDistrictStepTwoFragment(Context context) {
		super(context);
	}
	public AddDeviceToDistrictStepTwoFragment(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getPageName("AddDeviceToDistrictStepTwoFragment");
		return inflater.inflate(R.layout.district_list_fragment,
				container, false);
	}

	@Override
	protected void FirstInitViews() {
		mLvDistrictList = (ListView) findViewById(R.id.lv_district_list);
		mBtOk = (Button) findViewById(R.id.bt_ok);
		mTrButtonTab = (TableRow) findViewById(R.id.tr_button_tab);
		mTvEmptyData = (TextView) findViewById(R.id.tv_empty_data);
	}

	@Override
	protected void SecondInitEvents() {
		// Requires arguments to be set, and changeContent always sets them before showing this
		// fragment.
		mDeviceids = getArguments().getString("deviceids");
		mBtOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		mLvDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox ck = (CheckBox) view.findViewById(R.id.ck_include_device_item);
				// Checks the tapped box at once; notifyDataSetChanged then redraws every row from
				// isSelect.
				ck.setChecked(true);
				mSelectDistrictID = mGroups.get(position).getGroupid();

				// isSelect is static, so it is reset across keys 0 to size-1 before the tapped row
				// is set. For example, tapping row 2 of 4 leaves only key 2 true.
				for (int i = 0; i < DistrictListAdapter.isSelect.size(); i++) {
					DistrictListAdapter.isSelect.put(i, false);
				}
				DistrictListAdapter.isSelect.put(position, true);

				mAdapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * do commit
	 */
	private void commit() {

		// The equals call is made on the literal, so a null mSelectDistrictID reaches the null
		// test without throwing.
		if ("".equals(mSelectDistrictID) || mSelectDistrictID == null) {
			showCustomToast("请选择设备分组！");
		} else {
			RequestParams params = new RequestParams();

			params.addQueryStringParameter("groupid", mSelectDistrictID);
			// Both values go as query parameters, including on the POST.
			params.addQueryStringParameter("deviceids", mDeviceids);

			httprequest(HttpRequest.HttpMethod.POST,
					6003, params,
					"/maitaince/adddevicemember");
		}
	}

	
	@Override
	protected void ThirdInitAction() {
		httprequest(HttpRequest.HttpMethod.GET,
				6002, null,
				"/maitaince/getdevicegroup");
	}

	private void httprequest(HttpRequest.HttpMethod method, int type, RequestParams params, String url) {
		if (!checkAndShowNetworkState()) {
			// When offline nothing happens, unlike step one, which also shows its empty layout.
			return;
		}
		BBHttpClient.getInstance().get(method, type, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int requestId) {
						super.onStart(requestId);
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showCustomToast(error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> stringResponseInfo,
							int resultCode, String msg, String data, int requestId) {
						LogUtil.getLogger().d("onSuccess=" + data.toString());
						dismissLoadingDialog();
						if (resultCode == 0) {
							switch (requestId) {
							case 6002:
								initData(data);
								break;
							case 6003:
								
								// After a successful add, the flow goes back to the device list.
								showCustomToast("修改成功！");
								
								// return to the previous step after a short delay
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										// The delayed runnable may fire after the fragment is
										// detached, so a null activity is skipped. Otherwise back
										// with the counter at 2 pops to step one, whose onResume
										// reloads the devices.
										if (getActivity() != null) {
											((AddDeviceToDistrictActivity) getActivity()).onHeadClick(R.id.bt_back);
										}
									}
								}, 1500);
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

	/**
	 * 初始化adapter
	 * 
	 * @param data
	 */
	private void initData(final String data) {
		mGroups = ParseJson.parseJson2DeviceGroupEntity(data);
		// No groups hides the button row and shows the empty text, so OK cannot be pressed.
		if (mGroups == null || mGroups.size() < 1) {
			mTrButtonTab.setVisibility(View.GONE);
			mTvEmptyData.setVisibility(View.VISIBLE);
			return;
		}
		mTrButtonTab.setVisibility(View.VISIBLE);
		mTvEmptyData.setVisibility(View.GONE);
		// A new adapter is built on each load from the same mGroups that the row clicks index
		// into.
		mAdapter = new DistrictListAdapter(mApplication, mContext, mGroups);
		mLvDistrictList.setAdapter(mAdapter);
	}
	
}
