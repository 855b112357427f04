/*
 * Second step of replacing a referral. On each resume it fetches the devices under the user's
 * management and lists them for a single pick. On next it compares the pick with the id step one
 * put in the arguments; a different pick posts both ids as a replace request. On success it shows
 * a toast, then after 1500 ms calls the activity's back handling, which pops this step and returns
 * to step one. Filtering through the shared field and the handler-driven next button work as in
 * step one.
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
 * 替换下线 第二步
 * 
 */
public class ReplaceReferralSteptwo extends BaseFragment {
	private TextView mTvTitleTag = null;
	private TrasHistoryListview mLvDevices = null;
	private List<DeviceGroupEntity> mList = null;
	private RaplaceReferralDeviceListAdapter mAdapter = null;
	private TextView mTvEmptyData = null;
	private Button mBtNext = null;

	/**
	 * The adapter created in doinit is given this handler. A message with what 0 disables next,
	 * what 1 enables it, and other values are ignored.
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

	public ReplaceReferralSteptwo() {
	}

	public ReplaceReferralSteptwo(Context context) {
		super(context);
	}

	public ReplaceReferralSteptwo(BaseApplication application,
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
		mTvTitleTag = (TextView) findViewById(R.id.tv_title_tag);
		// Both steps inflate the same layout, so the title tag is relabeled here to tell them
		// apart.
		mTvTitleTag.setText("新设备");
		mLvDevices = (TrasHistoryListview) findViewById(R.id.lv_referrals);
		mTvEmptyData = (TextView) findViewById(R.id.tv_empty_data);
		mBtNext = (Button) findViewById(R.id.bt_operation);
		// Next starts disabled until the adapter reports a pick through the handler.
		mBtNext.setEnabled(false);
	}

	@Override
	protected void SecondInitEvents() {

		// Each filter change runs filterData over this step's list and adapter. It shows the
		// empty-data text or the list in the same way as step one.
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
				String strSelNewId = mAdapter.getSelId();
				// An empty id from the adapter means no new device is picked, so only a toast is
				// shown.
				if (strSelNewId == "") {
					showCustomToast("请选择设备！");
				} else {
					// These arguments are the bundle step one built and changeContent attached.
					// With no bundle, the click does nothing.
					Bundle bundle = ReplaceReferralSteptwo.this.getArguments();
					if (bundle != null) {
						String strSelId = bundle.getString("strSelId");
						// Picking the same device in both steps is refused. For example, A then A
						// gives a toast, while A then B sends fromdeviceId=A and todeviceId=B.
						if (strSelId.equals(strSelNewId)) {
							showCustomToast("无法选择相同设备！");
						} else {
							// 申请
							RequestParams p = new RequestParams();
							p.addQueryStringParameter("fromdeviceId", strSelId);
							p.addQueryStringParameter("todeviceId", strSelNewId);
							// Request type 7014 lets onSuccess handle this reply apart from the
							// 6001 list load.
							httprequest(HttpRequest.HttpMethod.POST,
									7014, p,
									"/tier/replacereferrals");
						}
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
		// Same request type as step one but a different path, so the 6001 success branch builds
		// this step's own list.
		httprequest(HttpRequest.HttpMethod.POST, 6001, null,
				"/maitaince/getmydevicesmanager");
	}

	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params,
			String path) {
		if (!checkAndShowNetworkState()) {
			return;
		}
		BBHttpClient.getInstance().get(mtype, type, path, params,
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
							case 7014:
								showCustomToast("修改成功！");
								// 返回到上一个页面
								new Handler().postDelayed(new Runnable() {
									public void run() {
										ReplaceReferralActivity activity = (ReplaceReferralActivity) getActivity();
										if (activity != null) {
											activity.onHeadClick(R.id.bt_back);
										}
									}
								}, 1500);
								break;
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
			mAdapter = new RaplaceReferralDeviceListAdapter(mApplication,
					getActivity(), mList, handle, false);
			mLvDevices.setAdapter(mAdapter);
			mLvDevices.setPinnedHeaderView(null);
		} else {
			// A null or empty parse result shows the empty-data text and hides the list. The
			// adapter and next button keep their last state.
			mTvEmptyData.setVisibility(View.VISIBLE);
			mLvDevices.setVisibility(View.GONE);
		}
	}

}
