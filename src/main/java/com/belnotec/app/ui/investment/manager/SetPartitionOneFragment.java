/*
 * Shows the list of device groups fetched from the server and offers a button that moves the host
 * SetPartitionActivity to the new-partition step. ThirdInitAction sends a GET tagged 6002 with no
 * parameters. A code-0 reply with that tag is parsed into DeviceGroupEntity items and bound to the
 * list through PartitionListAdapter.
 */
package com.belnotec.app.ui.investment.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.belnotec.app.adapter.PartitionListAdapter;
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

public class SetPartitionOneFragment extends BaseFragment implements
		View.OnClickListener {
	private ListView mListView;
	private Button mBT;
	private PartitionListAdapter adapter;
	private List<DeviceGroupEntity> mList;

	public SetPartitionOneFragment() {
		super();
	}

	public SetPartitionOneFragment(Context context) {
		super(context);
	}

	public SetPartitionOneFragment(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		return inflater.inflate(R.layout.fragment_set_partition_one, container,
				false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_set_partition_new:
			((SetPartitionActivity) getActivity()).changeContent2Two();
			break;

		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		mListView = (ListView) findViewById(R.id.set_partition_one_list);
		mBT = (Button) findViewById(R.id.bt_set_partition_new);
		mListView.setClickable(false);
		mListView.setFocusable(false);
	}

	@Override
	protected void SecondInitEvents() {
		mBT.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		// No parameters are needed; the 6002 tag comes back in onSuccess and routes the reply to
		// initData.
		httprequest(HttpRequest.HttpMethod.GET, 6002, null,
				"/maitaince/getdevicegroup");
	}

	/**
	 * onResume adds nothing to the base behaviour, so returning to this same instance does not
	 * fetch the list again.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData(String data) {
		mList=ParseJson.parseJson2DeviceGroupEntity(data);
		// An empty result leaves the list with no adapter, so it shows nothing, and no empty-state
		// view is set here.
		if(mList.size()>0){
			adapter = new PartitionListAdapter(null, getActivity(), mList);
			mListView.setAdapter(adapter);
		}
	}

	private void httprequest(HttpRequest.HttpMethod me, final int type,
			RequestParams params, final String url) {
		// When the network check fails, no request is made and the list stays empty.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(me, type, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							// The loading dialog is closed on both failure and success before any
							// message is shown.
							dismissLoadingDialog();
							showCustomToast(exception);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response,
								int code, String msg, String result, int type) {
							LogUtil.getLogger().d(
									"onSuccess=" + result.toString());
							dismissLoadingDialog();
							// Code 0 means success; any other code shows the failure dialog with
							// the server's message.
							if (code == 0) {
								switch (type) {
								case 6002:
									initData(result);
									break;
								}
							} else {
								showPublicFalureDialog(code, msg);
							}
						}
					});
		}
	}
}
