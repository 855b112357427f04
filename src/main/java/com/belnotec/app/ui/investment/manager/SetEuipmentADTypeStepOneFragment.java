/*
 * Step one of the ad-area flow: fetches the device group list over GET, lists it with select-all
 * and unselect-all toggles, and on Next hands the chosen groups to step two. ThirdInitAction
 * starts the request, onSuccess passes the body to doinit, and doinit builds the adapter that
 * every button depends on. The selection travels through the static
 * SetEuipmentAreaTypeStepTwoFragment.mList, after which the host activity switches its content to
 * step two.
 */
package com.belnotec.app.ui.investment.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.EquipmentAreaListAdapter;
import com.belnotec.app.entity.EquipmentAreaGroupEntity;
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

public class SetEuipmentADTypeStepOneFragment extends BaseFragment implements View.OnClickListener {

	private EquipmentAreaListAdapter adapter;
	private TrasHistoryListview mTList;
	private TextView mTV_selectAll;
	private TextView mTV_unSelectAll;
	private Button mBTNext;
	private RelativeLayout mEmpty_layout;
	public SetEuipmentADTypeStepOneFragment() {
		super();
	}

	public SetEuipmentADTypeStepOneFragment(Context application) {
		super(application);
	}

	public SetEuipmentADTypeStepOneFragment(BaseApplication application, Activity tContext, Context contextFragment) {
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
			// adapter stays null until doinit gets a non-empty list, so these buttons do nothing
			// before the load finishes or when it came back empty.
			if (adapter != null) {
				adapter.selectAll();
				// INVISIBLE keeps the hidden label's space, so swapping between the two labels
				// does not shift the layout.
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
				if (adapter.getSelectData().size() > 0) {
					// The selection is handed over through step two's static mList, which must be
					// set before changeContent2Two shows that fragment, because its submit reads
					// mList. The cast needs the host to be a SetAdAreaTypeActivity; any other host
					// throws ClassCastException.
					SetEuipmentAreaTypeStepTwoFragment.mList = adapter.getSelectData();
					((SetAdAreaTypeActivity) getActivity()).changeContent2Two();
				} else {
					showShortToast("请选择广告区域");
				}

			}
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
		mBTNext = (Button) findViewById(R.id.bt_set_privatepwd_one_next);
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
		// Loads the device groups as soon as the views are ready. 6002 tags this request so that
		// onSuccess routes the answer to doinit.
		httprequest(HttpRequest.HttpMethod.GET, 6002, null, "/maitaince/getdevicegroup");
	}

	private void doinit(String result) {
		List<EquipmentAreaGroupEntity> tList = ParseJson.parseJson2EquipmentAREATypeEntity(result);
		// A null or empty parse shows the empty layout and disables Next and select-all, and the
		// adapter then stays null.
		if (tList != null && tList.size() > 0) {
			adapter = new EquipmentAreaListAdapter(null, getActivity(), tList);
			mTList.setAdapter(adapter);
		} else {
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBTNext.setEnabled(false);
			mTV_selectAll.setEnabled(false);
		}

	}

	
	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
		// When checkAndShowNetworkState returns false, nothing is sent and no loading dialog
		// appears.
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
					// Code 0 is treated as success and routed by request type. Any other code goes
					// to the host's public failure dialog, which requires the host to be a
					// BaseActivity.
					if (code == 0) {
						switch (requestType) {

						case 6002:
							doinit(result);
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
}
