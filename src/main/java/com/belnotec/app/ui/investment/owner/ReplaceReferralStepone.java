/*
 * First step of replacing a referral. On every resume it posts for the user's owned devices,
 * builds a device list adapter from the reply and lets the user pick one. The adapter reports
 * selection through the handler, which toggles the next button, and the activity's shared filter
 * field narrows the list. Next passes the picked id to the activity's changeContent in a bundle
 * under strSelId, which the second step reads back.
 */
package com.belnotec.app.ui.investment.owner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnotec.app.adapter.RaplaceReferralDeviceListAdapter;
import com.belnotec.app.entity.DeviceGroupEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.view.ClearEditText;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 替换下线 第一步
 * 
 */
public class ReplaceReferralStepone extends BaseFragment {
	private TrasHistoryListview mLvDevices = null;
	private List<DeviceGroupEntity> mList = null;
	private RaplaceReferralDeviceListAdapter mAdapter = null;
	private TextView mTvEmptyData = null;
	private Button mBtNext = null;

	/**
	 * The adapter built in doinit is given this handler. A message with what 0 disables next, what
	 * 1 enables it, and other values are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mBtNext.setEnabled(false);
				break;
			case 1:
				mBtNext.setEnabled(true);
				break;
			}
		}

	};

	public ReplaceReferralStepone() {
	}

	public ReplaceReferralStepone(Context context) {
		super(context);
	}

	public ReplaceReferralStepone(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_replace_referral, container,
				false);
	}

	@Override
	protected void FirstInitViews() {
		mLvDevices = (TrasHistoryListview) findViewById(R.id.lv_referrals);
		mTvEmptyData = (TextView) findViewById(R.id.tv_empty_data);
		mBtNext = (Button) findViewById(R.id.bt_operation);
		// Next starts disabled. It is enabled only by a what-1 message through the handler, and
		// only the adapter is given the handler.
		mBtNext.setEnabled(false);
	}

	@Override
	protected void SecondInitEvents() {
		// The watcher goes on the activity's field, not on this fragment's layout. filterData gets
		// the current list and adapter and returns true when nothing is left to show, which swaps
		// the list for the empty-data text.
		if ((ReplaceReferralActivity) getActivity() != null) {
			ClearEditText etInput = ((ReplaceReferralActivity) getActivity())
					.getmEtInput();
			etInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					boolean isEmptyData = ClearEditText.filterData(s.toString(),
							mList, mAdapter);
					if (isEmptyData) {
						mTvEmptyData.setVisibility(View.VISIBLE);
						mLvDevices.setVisibility(View.GONE);
					} else {
						mTvEmptyData.setVisibility(View.GONE);
						mLvDevices.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}

		mBtNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strSelId = mAdapter.getSelId();
				// An empty id from the adapter means nothing is picked, so a toast is shown and
				// the step stays.
				if (strSelId == "") {
					showCustomToast("请选择设备！");
				} else {
					// 存在传参，切换fragment
					Bundle bundle = new Bundle();
					// Step two reads this key back from its arguments as the device being
					// replaced.
					bundle.putString("strSelId", strSelId);
					ReplaceReferralActivity activity = (ReplaceReferralActivity) getActivity();
					if (activity != null) {
						activity.changeContent(bundle);
					}
				}
			}
		});
	}

	@Override
	protected void ThirdInitAction() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the list is fetched again whenever this step comes back, for
		// example after a back press from step two. 6001 is the request type the callback switches
		// on.
		httprequest(HttpRequest.HttpMethod.POST, 6001, null,
				"/maitaince/getmydevicesowner");
	}

	private void httprequest(HttpRequest.HttpMethod mtype, int type,
			RequestParams params, String pampath) {
		// With no network the request is skipped, and the list and adapter keep their last state.
		if (!checkAndShowNetworkState()) {
			return;
		}
		BBHttpClient.getInstance().get(mtype, type, pampath, params,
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
					public void onFailure(HttpException e, String s) {
						dismissLoadingDialog();
						showCustomToast(e);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo, int errorCode,
							String errorMsg, String data, int httpType) {
						dismissLoadingDialog();
						LogUtil.getLogger().d("onSuccess=" + data.toString());
						// A zero error code dispatches on the request type. Any other code opens
						// the activity's public failure dialog with the server message.
						if (errorCode == 0) {
							switch (httpType) {
							case 6001:
								doinit(data);
								break;
							default:
								break;
							}
						} else {
							((BaseActivity) getActivity())
									.showPublicFalureDialog(errorCode, errorMsg);
						}
					}
				});
	}

	private void doinit(String data) {
		mList = ParseJson.parseJson2DeviceEntity(data);
		if (mList != null && mList.size() > 0) {
			mTvEmptyData.setVisibility(View.GONE);
			mLvDevices.setVisibility(View.VISIBLE);
			// The true flag and the pinned header inflated from item_location_city set this list
			// apart from step two's, which passes false and no header.
			mAdapter = new RaplaceReferralDeviceListAdapter(mApplication,
					getActivity(), mList, handle, true);
			mLvDevices.setAdapter(mAdapter);
			mLvDevices.setPinnedHeaderView(mActivity.getLayoutInflater()
					.inflate(R.layout.item_location_city, mLvDevices, false));
		} else {
			// A null or empty parse result shows the empty-data text and hides the list. The
			// previous adapter is left in mAdapter.
			mTvEmptyData.setVisibility(View.VISIBLE);
			mLvDevices.setVisibility(View.GONE);
		}
	}

}
