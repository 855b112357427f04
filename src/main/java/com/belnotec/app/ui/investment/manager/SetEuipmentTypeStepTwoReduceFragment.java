/*
 * Shows a checklist built from the static mList and, when any row is checked, posts the checked
 * item names together with every device id in mList to the server. FirstInitViews finds the views
 * and shows the empty-data panel when mList is null or empty. SecondInitEvents wires the clicks,
 * and ThirdInitAction splits each entry's ad info on a full-width comma into rows for the adapter.
 * The confirm button calls dosubmit, whose request carries tag 6021; a code-0 reply with that tag
 * shows a toast and finishes the host activity 1.5 seconds later.
 */
package com.belnotec.app.ui.investment.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.AdRefuseadAdapter;
import com.belnotec.app.entity.AdRefuseadEntity;
import com.belnotec.app.entity.RefuseadEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetEuipmentTypeStepTwoReduceFragment extends BaseFragment
		implements View.OnClickListener {
	/**
	 * Static, so it is shared across instances; it is read but never filled here, and every device
	 * in it is sent on submit, whichever rows are checked.
	 */
	public static List<RefuseadEntity> mList;
	private Button mBTNext;
	private TextView mTV_selectAll;
	private TextView mTV_unSelectAll;
	private AdRefuseadAdapter refuseadAdapter;
	private ListView mTList;
	private RelativeLayout empty_data;
	/**
	 * Flattened rows for the adapter; ThirdInitAction appends to it without clearing it first.
	 */
	private List<AdRefuseadEntity> entityList = new ArrayList<AdRefuseadEntity>();

	public SetEuipmentTypeStepTwoReduceFragment(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_set_privatepwd_one1_item1,
				container, false);
	}

	@Override
	protected void FirstInitViews() {
		mBTNext = (Button) findViewById(R.id.bt_set_privatepwd_one_next);
		mTV_selectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_selectall);
		mTV_unSelectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_unselectall);
		mTList = (ListView) findViewById(R.id.set_privatepwd_one_list);
		empty_data = (RelativeLayout) findViewById(R.id.empty_data);
		if ((mList == null) || (mList.size() == 0)) {
			empty_data.setVisibility(View.VISIBLE);
		} else {
			empty_data.setVisibility(View.GONE);
		}
	}

	@Override
	protected void SecondInitEvents() {
		mTV_selectAll.setOnClickListener(this);
		mTV_unSelectAll.setOnClickListener(this);
		mBTNext.setOnClickListener(this);
		// The shared layout's next button is relabelled here as a confirm button.
		mBTNext.setText("确定");
	}

	@Override
	protected void ThirdInitAction() {
		// When mList is null no adapter is made, so every button handled in onClick does nothing.
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				RefuseadEntity entity = mList.get(i);
				// Splits on the full-width comma only, so an ASCII comma stays inside one name.
				// Example: adid 7 with ad info "A，B" gives the rows (7, A) and (7, B), so each
				// row's adid is its device's id.
				String[] arry = entity.getAdinfo().split("，");
				for (int j = 0; j < arry.length; j++) {
					AdRefuseadEntity refuseadEntity = new AdRefuseadEntity();
					refuseadEntity.adid = entity.getAdid();
					refuseadEntity.adname = arry[j];
					entityList.add(refuseadEntity);
				}
			}
			// Uses mTList, so FirstInitViews must already have run.
			refuseadAdapter = new AdRefuseadAdapter(getActivity(), entityList);
			mTList.setAdapter(refuseadAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_privatepwd_one_selectall:
			if (refuseadAdapter != null) {
				refuseadAdapter.selectAll();
				// Select-all hides its own label and shows unselect-all in its place, and
				// unselect-all does the reverse, so only one of the two is visible after a click.
				mTV_selectAll.setVisibility(View.INVISIBLE);
				mTV_unSelectAll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_set_privatepwd_one_unselectall:
			if (refuseadAdapter != null) {
				refuseadAdapter.unSelectAll();
				mTV_selectAll.setVisibility(View.VISIBLE);
				mTV_unSelectAll.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.bt_set_privatepwd_one_next: {
			if (refuseadAdapter != null) {
				dosubmit();
			}
		}
			break;
		default:
			break;
		}
	}

	private void dosubmit() {
		RequestParams params = new RequestParams();
		JSONObject deviceIdgroup = new JSONObject();
		JSONArray adjson = new JSONArray();
		// With nothing checked, no request is sent and no message is shown.
		if (refuseadAdapter.getSelectData() != null
				&& refuseadAdapter.getSelectData().size() > 0) {
			JSONArray devicejson = new JSONArray();
			// the devices chosen in step one (their adid is the device id)
			for (RefuseadEntity device : mList) {
				devicejson.put(device.getAdid());
			}
			try {
				deviceIdgroup.put("deviceids", devicejson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			List<AdRefuseadEntity> adgronp = refuseadAdapter.getSelectData();
			for (int i = 0; i < adgronp.size(); i++) {
				// a row's adid is its device's id, so the ad type goes by its name
				adjson.put(adgronp.get(i).adname);
			}
			JSONObject adgronpjson = new JSONObject();
			try {
				adgronpjson.put("minuterefusetypelist", adjson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Each value is sent as a JSON object string that repeats its own key, e.g.
			// minuterefusetypelist={"minuterefusetypelist":["快餐"]}.
			params.addQueryStringParameter("minuterefusetypelist",
					adgronpjson.toString());
			params.addQueryStringParameter("deviceids", deviceIdgroup.toString());
			// 6021 is the tag the callback receives back as type and uses to pick doSUCCESS.
			httprequest(HttpRequest.HttpMethod.POST, 6021, params,
					"/maitaince/updaterejectdevicead");
		}
	}

	private void httprequest(HttpRequest.HttpMethod mtype, final int type,
			RequestParams params, final String url) {
		// When the network check fails, nothing is sent.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							showCustomToast(exception);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response,
								int code, String msg, String result, int type) {
							LogUtil.getLogger().d(
									"onSuccess=" + result.toString());
							dismissLoadingDialog();
							// Code 0 means success; any other code goes to the host BaseActivity's
							// failure dialog with the server message, so the host must be a
							// BaseActivity.
							if (code == 0) {
								switch (type) {
								case 6021:
									doSUCCESS();
									break;
								}
							} else {
								((BaseActivity) getActivity())
										.showPublicFalureDialog(code, msg);
							}
						}
					});
		}
	}

	private void doSUCCESS() {
		showCustomToast("设置成功");
		// The delay lets the toast be seen before the activity closes, and the null check covers a
		// fragment that was detached during the wait.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Activity activity = getActivity();
				if (activity != null) {
					activity.finish();
				}
			}
		}, 1500);
	}
}
