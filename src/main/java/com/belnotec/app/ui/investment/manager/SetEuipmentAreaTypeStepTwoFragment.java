/*
 * Step two of the ad-area flow: loads the reject-ad list, lets the user pick ads, and posts the
 * picks together with the device groups chosen in step one. The groups arrive in the static mList,
 * which step one sets before this fragment is shown. ThirdInitAction requests the list (tag 6020),
 * doinit fills a pinned-header list, and the confirm button calls dosubmit, which posts tag 6022.
 * After a successful update, doSUCCESS shows a toast and closes the host activity after a short
 * delay.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.EquipmentADListAdapter;
import com.belnotec.app.entity.EquipmentADEntity;
import com.belnotec.app.entity.EquipmentADGroupEntity;
import com.belnotec.app.entity.EquipmentAreaEntity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetEuipmentAreaTypeStepTwoFragment extends BaseFragment
        implements View.OnClickListener {

	private EquipmentADListAdapter adapter;
	private TrasHistoryListview mTList;
	private TextView mTV_selectAll;
	private TextView mTV_unSelectAll;
	private Button mBTNext;
	/**
	 * Filled by the step-one fragment with the chosen device groups before this fragment is shown.
	 * Because it is static, it outlives the instance, and dosubmit reads it without a null check.
	 */
	public static List<EquipmentAreaEntity> mList;
	private RelativeLayout mEmpty_layout;
	public SetEuipmentAreaTypeStepTwoFragment() {
		super();
	}

	public SetEuipmentAreaTypeStepTwoFragment(Context application) {
		super(application);
	}

	public SetEuipmentAreaTypeStepTwoFragment(BaseApplication application, Activity tContext, Context contextFragment) {
		super(application, tContext, contextFragment);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		return inflater.inflate(R.layout.fragment_set_privatepwd_one, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_privatepwd_one_selectall:
			if (adapter != null) {
				adapter.selectAll();
				mTV_selectAll.setVisibility(View.INVISIBLE);
				mTV_unSelectAll.setVisibility(View.VISIBLE);
			}

			break;

		case R.id.tv_set_privatepwd_one_unselectall:
			if (adapter != null) {
				adapter.unSelectAll();
				mTV_selectAll.setVisibility(View.VISIBLE);
				mTV_unSelectAll.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.bt_set_privatepwd_one_next:
			if (adapter != null) {
					// Submits even when no ad is selected; dosubmit then sends a refusetypelist
					// holding one empty string.
					dosubmit();

			}

		default:
			break;
		}

	}

	

	@Override
	protected void FirstInitViews() {
		mTList = (TrasHistoryListview) findViewById(R.id.set_privatepwd_one_list);
		mTV_selectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_selectall);
		mTV_unSelectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_unselectall);
		mBTNext = (Button) findViewById(R.id.bt_set_privatepwd_one_next);
		// The shared layout's button is relabelled 确定 because in this step it submits instead of
		// moving on.
		mBTNext.setText("确定");
		mEmpty_layout = (RelativeLayout) findViewById(R.id.empty_data);

	}

	@Override
	protected void SecondInitEvents() {
		mTV_selectAll.setOnClickListener(this);
		mTV_unSelectAll.setOnClickListener(this);
		mBTNext.setOnClickListener(this);

	}

	@Override
	protected void ThirdInitAction() {
		httprequest(HttpRequest.HttpMethod.GET, 6020, null, "/maitaince/getrejectadlist");
	}

	/**
	 * Builds two query parameters, each a JSON object wrapping one array: groupids from mList and
	 * refusetypelist from the selected ads' getDeviceid values. With groups A and B and one
	 * selected ad X, groupids is {"groupids":[A,B]} and refusetypelist is {"refusetypelist":[X]}.
	 * Both are sent by POST with tag 6022.
	 */
	private void dosubmit() {

		RequestParams params = new RequestParams();
		JSONObject deviceIdgroup = new JSONObject();

		JSONArray adjson = new JSONArray();
		// adapter is non-null here because onClick checks it before calling dosubmit.
		if (adapter.getSelectData() != null && adapter.getSelectData().size() > 0) {
			JSONArray devicejson = new JSONArray();
			for (int j = 0; j < mList.size(); j++) {
				devicejson.put(mList.get(j).getDeviceid());
			}
			try {
				deviceIdgroup.put("groupids", devicejson);
			} catch (JSONException e) {
				e.printStackTrace();
			}


			List<EquipmentADEntity> adgronp = adapter.getSelectData();
			for (int j = 0; j < adgronp.size(); j++) {
				adjson.put(adgronp.get(j).getDeviceid());
			}
			JSONObject adgronpjson = new JSONObject();
			try {
				adgronpjson.put("refusetypelist", adjson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.addQueryStringParameter("refusetypelist", adgronpjson.toString());
			params.addQueryStringParameter("groupids", deviceIdgroup.toString());
			httprequest(HttpRequest.HttpMethod.POST, 6022, params, "/maitaince/updaterejectgroupad");

		} else {


			// With nothing selected, the group array is built the same way, but the ad array gets
			// one empty string. The parameter then reads {"refusetypelist":[""]} and the request
			// is still posted.
			JSONArray devicejson = new JSONArray();
			for (int j = 0; j < mList.size(); j++) {
				devicejson.put(mList.get(j).getDeviceid());
			}
			try {
				deviceIdgroup.put("groupids", devicejson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject adgronpjson = new JSONObject();
			adjson.put("");
			try {
				adgronpjson.put("refusetypelist", adjson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.addQueryStringParameter("refusetypelist", adgronpjson.toString());
			params.addQueryStringParameter("groupids", deviceIdgroup.toString());
			httprequest(HttpRequest.HttpMethod.POST, 6022, params, "/maitaince/updaterejectgroupad");
		}
	}
	private void doinit(String result) {
		List<EquipmentADGroupEntity> tList = ParseJson.parseJson2EquipmentADTypeEntity(result);
		// An empty result leaves adapter null, which keeps the list buttons inert, and Next is
		// disabled.
		if (tList != null && tList.size() > 0) {
			adapter = new EquipmentADListAdapter(null, getActivity(), tList);
			mTList.setAdapter(adapter);
			// The pinned header is inflated against mTList with attachToRoot false, so it takes
			// the list's layout params without being added as a child.
			mTList.setPinnedHeaderView(
					mActivity.getLayoutInflater().inflate(R.layout.include_item_device_list, mTList, false));
		} else {
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBTNext.setEnabled(false);
			mTV_selectAll.setEnabled(false);
		}

	}


	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
					showLoadingDialog();
				}

				@Override
				public void onFailure(HttpException exception, String msg) {
					showCustomToast(exception);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, int code, String msg, String result,
						int requestType) {
					LogUtil.getLogger().d("onSuccess=" + result.toString());
					dismissLoadingDialog();
					if (code == 0) {
						switch (requestType) {

						// 6020 loads the ad list and 6022 confirms the submit; these are the tags
						// this fragment passes to httprequest.
						case 6020:
							doinit(result);
							break;
						case 6022:
							doSUCCESS();
							break;
						
						default:
							break;
						}
					} else {
						 ((BaseActivity) getActivity()).showPublicFalureDialog(code, msg);
					}

				}

			});

		}

	}


	private void doSUCCESS() {
		showCustomToast("设置成功");
		// The 1500 ms delay keeps the toast visible before the host closes. getActivity returns
		// null if the fragment was detached in the meantime, hence the check.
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
