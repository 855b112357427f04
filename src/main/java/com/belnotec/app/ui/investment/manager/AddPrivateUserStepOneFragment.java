/*
 * First step of the add-private-user wizard. It fetches the caller's devices from the server,
 * lists them with select-all and unselect-all controls, and hands the chosen devices on.
 * FirstInitViews binds the views and disables Next, SecondInitEvents wires the clicks, and
 * ThirdInitAction posts request 6001, whose success callback routes the response to doinit to
 * build the adapter. The adapter sends messages 11 and 12 to mHandler to enable or disable Next.
 * Pressing Next stores the selection in the static AddPrivateUserStepThreeFragment.mList and asks
 * AddPrivateUserActivity to show step two.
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
import com.belnotec.app.entity.DeviceGroupEntity;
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
 * 添加私密用户第一步：选择设备的Fragment
 * ①初始化布局 
 * ②初始化事件
 * ③初始化数据
 * 
 * @ClassName AddPrivateUserStepOneFragment
 * 
 */
public class AddPrivateUserStepOneFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * List view with a pinned header, filled only by doinit when the server returns at least one
	 * device.
	 */
	private TrasHistoryListview mTList;
	private TextView mTV_selectAll, mTV_unSelectAll;
	private Button mBTNext;
	/**
	 * Stays null until a non-empty device list arrives, so every click branch checks it and does
	 * nothing before loading or after an empty result.
	 */
	private DeviceListAdapter adapter;
	private List<DeviceGroupEntity> list;
	private RelativeLayout mEmpty_layout;

	public AddPrivateUserStepOneFragment() {
		super();
	}

	public AddPrivateUserStepOneFragment(Context context) {
		super(context);
	}

	public AddPrivateUserStepOneFragment(BaseApplication application,
			Activity mActivity, Context mContext) {
		super(application, mActivity, mContext);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		getPageName("AddPrivateUserStepOneFragment");
		return inflater.inflate(
				R.layout.fragment_set_privatepwd_one, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_privatepwd_one_selectall:
			// Select-all hides its own label and shows unselect-all, so only the opposite action
			// is offered; the unselect-all branch swaps them back.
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
				// Next needs at least one selected device; with none it only shows a toast.
				if (adapter.getSelectData().size() > 0) {
					// The selection goes into a static field of step three, which reads mList in
					// initViews and dosubmit without a null check, so it must be set before step
					// three is shown.
					AddPrivateUserStepThreeFragment.mList = adapter.getSelectData();
					((AddPrivateUserActivity) getActivity()).changeContent2Two();
				} else {
					showShortToast("请选择设备");
				}
			}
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
		// Next stays disabled until the adapter reports a selection through mHandler message 11.
		mBTNext.setEnabled(false);
	}

	@Override
	protected void SecondInitEvents() {
		mTV_selectAll.setOnClickListener(this);
		mTV_unSelectAll.setOnClickListener(this);
		mBTNext.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		RequestParams param = new RequestParams();
		// Only active devices are requested; type 6001 is the key onSuccess uses to route the
		// response to doinit.
		param.addQueryStringParameter("isactive", "1");
		httprequest(HttpRequest.HttpMethod.POST, 6001,
				param, "/maitaince/getmydevicesmanager");
	}

	private void doinit(String results) {
		// A null or empty parse result takes the else branch and shows the empty state instead of
		// a list.
		list = ParseJson.parseJson2DeviceEntity(results);
		if (list != null && list.size() > 0) {
			adapter = new DeviceListAdapter(null, getActivity(), list);
			// The handler lets the adapter enable or disable Next as rows are checked and
			// unchecked.
			adapter.setHandler(mHandler);
			mTList.setAdapter(adapter);
			mTList.setPinnedHeaderView(mActivity.getLayoutInflater().inflate(
					R.layout.include_item_device_list, mTList, false));
		} else {
			// Empty state: the placeholder is shown and Next and select-all are disabled, so the
			// user cannot continue.
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBTNext.setEnabled(false);
			mTV_selectAll.setEnabled(false);
		}
	}

	/**
	 * 网络请求 网络访问通用类
	 * */
	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params,
			String uri) {
		// Without a network the same empty state is shown and no request is sent.
		if (!checkAndShowNetworkState()) {
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBTNext.setEnabled(false);
			mTV_selectAll.setEnabled(false);
			return;
		}
		BBHttpClient.getInstance().get(mtype, type, uri, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int mtype) {
						super.onStart(mtype);
						// The loading dialog opened here is dismissed in both onFailure and
						// onSuccess.
						showLoadingDialog();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
						showCustomToast(error);
						// A failed request leaves the page in the same empty state as an empty
						// device list.
						mEmpty_layout.setVisibility(View.VISIBLE);
						mBTNext.setEnabled(false);
						mTV_selectAll.setEnabled(false);
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(ResponseInfo<String> result, int key,
							String msg, String results, int requestType) {
						dismissLoadingDialog();
						LogUtil.getLogger().d("onSuccess=" + results.toString());
						// Key 0 is the success path, and only request type 6001 is acted on; any
						// other key shows the shared failure dialog with the server message.
						if (key == 0) {
							switch (requestType) {
							case 6001:
								doinit(results);
								break;
							default:
								break;
							}
						} else {
							((BaseActivity) getActivity())
							.showPublicFalureDialog(key, msg);
						}
					}
				});
	}

	/**
	 * Bound to the thread that creates the fragment. Message 11 enables Next, 12 disables it, and
	 * other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				mBTNext.setEnabled(true);
				break;
			case 12:
				mBTNext.setEnabled(false);
				break;
			}
		};
	};
}
