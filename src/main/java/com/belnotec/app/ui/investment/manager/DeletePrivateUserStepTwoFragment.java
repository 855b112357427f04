/*
 * Second step of a device-deletion flow. It reads the entries that the previous step put into the
 * static mList and fetches the device list for the first entry's userid. It then shows that list
 * grouped, with a pinned header, and lets the user pick devices. The adapter enables or disables
 * Next by sending messages 11 and 12 to mHandler. On Next, the selection is written into
 * DeletePrivateUserStepThreeFragment.mList before the hosting DeletePrivateUserActivity is asked
 * to switch to step three.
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
import android.widget.TextView;

import com.belnotec.app.adapter.DeviceListAdapter;
import com.belnotec.app.entity.AZSortEntity;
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

public class DeletePrivateUserStepTwoFragment extends BaseFragment implements
		View.OnClickListener {
	// 设备列表
	private TrasHistoryListview mTList = null;
	// 设备列表的适配器
	private DeviceListAdapter adapter = null;
	/**
	 * Only one of these two labels is visible at a time, and each select-all or unselect-all
	 * action swaps them.
	 */
	private TextView mTV_selectAll = null;
	private TextView mTV_unSelectAll = null;

	/**
	 * Its enabled state is driven only through mHandler by the adapter, so onClick never changes
	 * it.
	 */
	private Button mBTNext = null;
	// 上一步传过来的数据
	public static List<AZSortEntity> mList = null;

	public DeletePrivateUserStepTwoFragment() {
	}

	public DeletePrivateUserStepTwoFragment(Context context) {
		super(context);
	}

	public DeletePrivateUserStepTwoFragment(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		// 设置页面名称
		getPageName("DeletePrivateUserStepTwoFragment");
		return inflater.inflate(R.layout.fragment_set_privatepwd_one, container,
				false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_privatepwd_one_selectall:// 选择全部
			// adapter stays null until doinit receives a non-empty device list, so before that
			// these taps do nothing.
			if (adapter != null) {
				adapter.selectAll();
				mTV_selectAll.setVisibility(View.INVISIBLE);
				mTV_unSelectAll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_set_privatepwd_one_unselectall:// 取消全选
			if (adapter != null) {
				adapter.unSelectAll();
				mTV_selectAll.setVisibility(View.VISIBLE);
				mTV_unSelectAll.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.bt_set_privatepwd_one_next:
			if (adapter != null) {
				// At least one device must be selected. The selection goes to step three through a
				// static field, so step three sees whatever was assigned here last.
				if (adapter.getSelectData().size() > 0) {
					// 将选中的设备传给下一步
					DeletePrivateUserStepThreeFragment.mList = adapter
							.getSelectData();
					((DeletePrivateUserActivity) getActivity())
							.changeContent2Three();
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
		// 默认情况下是不可用的
		mBTNext.setEnabled(false);
	}

	@Override
	protected void SecondInitEvents() {
		mTV_selectAll.setOnClickListener(this);
		mTV_unSelectAll.setOnClickListener(this);
		mBTNext.setOnClickListener(this);
	}

	/**
	 * mList must be set and non-empty before this runs, because mList.get(0) is read without a
	 * check.
	 */
	@Override
	protected void ThirdInitAction() {
		// 获取数据
		String userid = mList.get(0).getUserid();

		// Only the first entry's userid is sent. Request type 6013 comes back in onSuccess and is
		// routed to doinit.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", userid);
		httprequest(HttpRequest.HttpMethod.POST, 6013, params,
				"/maitaince/getdevicelistbyuserid");
	}

	/**
	 * 数据初始化
	 * 
	 * @param json
	 */
	private void doinit(String json) {
		List<DeviceGroupEntity> list = ParseJson
				.parseJson2DeviceEntityByUserid(json);

		// An empty result creates no adapter, so the list stays blank and the select and Next
		// buttons have no effect.
		if (list.size() > 0) {
			// 创建适配器
			adapter = new DeviceListAdapter(null, getActivity(), list);

			// The adapter reports selection changes through this handler, which toggles the Next
			// button.
			adapter.setHandler(mHandler);
			// 添加适配器
			mTList.setAdapter(adapter);
			// 设置悬浮的分组显示
			mTList.setPinnedHeaderView(mActivity.getLayoutInflater().inflate(
					R.layout.include_item_device_list, mTList, false));
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 11 enables Next and 12 disables it; other message codes are ignored.
			switch (msg.what) {
			// 可以点击
			case 11:
				mBTNext.setEnabled(true);
				break;
			// 不可以点击
			case 12:
				mBTNext.setEnabled(false);
				break;
			default:
				break;
			}
		}

	};

	private void httprequest(HttpRequest.HttpMethod me, final int type, final RequestParams params,
			String url) {
		// When the network check fails, no request is sent and nothing loads.
		if (checkAndShowNetworkState())
			BBHttpClient.getInstance().get(me,type, url,
					params, new RequestCallBack<String>() {
						@Override
						public void onStart(int next) {
							super.onStart(next);
							showLoadingDialog();
						}
						
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// The loading dialog is also dismissed on the first progress callback,
							// not only on success.
							dismissLoadingDialog();
						}

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							showCustomToast(exception);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response,
								int code, String msg, String json, int type) {
							// Code 0 means success, and the echoed type picks the handler. Any
							// other code is shown through the hosting BaseActivity's failure
							// dialog.
							dismissLoadingDialog();
							LogUtil.getLogger().d(
									"onSuccess=" + json.toString());

							// code==0则应答正确
							if (code == 0)
								switch (type) {
								case 6013:
									doinit(json);
									break;
								default:
									break;
								}
							else
								((BaseActivity) getActivity())
										.showPublicFalureDialog(
												code, msg);
						}
					});
	}
}
