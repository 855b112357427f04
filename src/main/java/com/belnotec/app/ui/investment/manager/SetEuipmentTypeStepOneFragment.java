/*
 * Fragment form of the step-one device picker, hosted in SetEquipmentRejectAdTypeActivity. Its
 * base-class hooks split setup: FirstInitViews looks up the views, SecondInitEvents attaches
 * listeners to those fields and so must run after it, and ThirdInitAction sends the 6019
 * device-list request. A status-0 response is parsed in doinit into the list adapter. Next stores
 * the selection in SetEuipmentTypeStepTwoFragment's static list and asks the host activity to
 * switch to the second step.
 */
package com.belnotec.app.ui.investment.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.EquipmentListAdapter;
import com.belnotec.app.entity.RefuseadGroupEntity;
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

public class SetEuipmentTypeStepOneFragment extends BaseFragment implements
		View.OnClickListener {
	private LinearLayout layout_re;
	private TrasHistoryListview mTList;
	private TextView mTV_selectAll, mTV_unSelectAll;
	private Button mBTNext;
	private RelativeLayout mEmpty_layout;
	private EquipmentListAdapter adapter;

	public SetEuipmentTypeStepOneFragment() {
		super();
	}

	public SetEuipmentTypeStepOneFragment(Context context) {
		super(context);
	}

	public SetEuipmentTypeStepOneFragment(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		// attachToRoot is false because the base fragment attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_set_privatepwd_one, container,
				false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 设备选择全部
		case R.id.tv_set_privatepwd_one_selectall:
			// adapter stays null until a non-empty list loads, or forever if the network check
			// stops the request, so these taps are ignored until then.
			if (!(adapter == null)) {
				adapter.selectAll();
				mTV_selectAll.setVisibility(View.INVISIBLE);
				mTV_unSelectAll.setVisibility(View.VISIBLE);
			}
			break;
		// 设备取消全部
		case R.id.tv_set_privatepwd_one_unselectall:
			if (!(adapter == null)) {
				adapter.unSelectAll();
				mTV_selectAll.setVisibility(View.VISIBLE);
				mTV_unSelectAll.setVisibility(View.INVISIBLE);
			}
			break;
		// 提交当前页面所选设备到下一页面
		case R.id.bt_set_privatepwd_one_next:
			if (!(adapter == null)) {
				if (adapter.getSelectData().size() > 0) {
					// The selection is kept in a static field, shared by every instance, rather
					// than passed as an argument. SetEuipmentTypeStepTwoAddFragment builds its
					// deviceids from SetEuipmentTypeStepTwoReduceFragment.mList, not from this
					// field.
					SetEuipmentTypeStepTwoFragment.mList = adapter
							.getSelectData();
					((SetEquipmentRejectAdTypeActivity) getActivity())
							.changeContent2Two();

				} else {
					showShortToast("请选择设备");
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
		this.mTV_selectAll = (TextView) this
				.findViewById(R.id.tv_set_privatepwd_one_selectall);
		this.mTV_unSelectAll = (TextView) this
				.findViewById(R.id.tv_set_privatepwd_one_unselectall);
		this.mBTNext = (Button) this
				.findViewById(R.id.bt_set_privatepwd_one_next);
		this.mEmpty_layout = (RelativeLayout) this
				.findViewById(R.id.empty_data);
		this.layout_re = (LinearLayout) this.findViewById(R.id.layout_re);
		// The layout is shared with the activity version of this screen, which shows a different
		// block. Here this block is removed from layout entirely.
		layout_re.setVisibility(View.GONE);
	}

	@Override
	protected void SecondInitEvents() {
		mTV_selectAll.setOnClickListener(this);
		mTV_unSelectAll.setOnClickListener(this);
		this.mBTNext.setOnClickListener(this);

	}

	@Override
	protected void ThirdInitAction() {
		httprequest(HttpRequest.HttpMethod.GET, 6019, null,
				"/maitaince/getrejectaddevicelist");
	}

	private void doinit(String json) {
		List<RefuseadGroupEntity> list = ParseJson.parseJson2EquipmentTypeEntity2(json);

		// A null or empty list shows the empty layout and disables Next and select-all, so the
		// user cannot move on without devices.
		if (!(list == null) && (list.size() > 0)) {
			adapter = new EquipmentListAdapter(null, getActivity(), list);

			mTList.setAdapter(adapter);
			// mActivity comes from the base fragment. The header gets the list's layout params
			// without being attached to it.
			mTList.setPinnedHeaderView(mActivity.getLayoutInflater().inflate(
					R.layout.include_item_device_list, mTList, false));

		} else {
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBTNext.setEnabled(false);
			mTV_selectAll.setEnabled(false);
		}

	}

	private void httprequest(HttpRequest.HttpMethod mtype, final int type,
			RequestParams params, String url) {
		if (!checkAndShowNetworkState()) {
			return;
		}
		BBHttpClient.getInstance().get(mtype, type, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart(int type) {
						super.onStart(type);
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException e, String arg1) {
						showCustomToast(e);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0,
							int arg1, String arg2, String arg3, int type) {
						LogUtil.getLogger().d("onSuccess=" + arg3.toString());
						dismissLoadingDialog();
						if (arg1 == 0) {
							switch (type) {

							case 6019:
								doinit(arg3);
								break;

							default:
								break;
							}
						}

						else
							((BaseActivity) getActivity()).showPublicFalureDialog(arg1, arg2);
					}
				});
	}

}
