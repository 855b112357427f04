/*
 * First step of private-channel setup: it loads the user's active devices, lists them grouped
 * under a pinned header, and lets the user select devices before moving on. ThirdInitAction posts
 * the list request with tag 6001, and doinit parses a successful result into an adapter that
 * receives mHandler. Messages 11 and 12 on mHandler enable or disable the Next button. Next hands
 * the adapter's selection to step two through the static SetPrivateLineTwoFragment.mList and asks
 * SetPrivateLineActivity to switch. A failure, an empty result or a missing network shows the
 * empty layout with Next and select-all disabled.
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
 * @ClassName: SetPrivateLineOneFragment
 * @Description:第一步 设置私有通道
 */
public class SetPrivateLineOneFragment extends BaseFragment implements View.OnClickListener
{

	private TrasHistoryListview mTList;
	private TextView mTV_selectAll;
	private TextView mTV_unSelectAll;

	/**
	 * Null until doinit receives a non-empty list, so each click branch checks it first and does
	 * nothing without it.
	 */
	private DeviceListAdapter adapter;
	private Button mBTNext;
	private RelativeLayout mEmpty_layout;

	public SetPrivateLineOneFragment()
	{
		super();
	}

	public SetPrivateLineOneFragment(Context context)
	{
		super(context);
	}

	public SetPrivateLineOneFragment(BaseApplication application, Activity activity, Context context)
	{
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LogUtil.getLogger().d("createView");
		return inflater.inflate(R.layout.fragment_set_privatepwd_one, container, false);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_set_privatepwd_one_selectall:
			if (adapter != null)
			{
				adapter.selectAll();
				// The two labels swap visibility so only the action that currently applies is
				// shown; INVISIBLE keeps their layout space so nothing shifts.
				mTV_selectAll.setVisibility(View.INVISIBLE);
				mTV_unSelectAll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_set_privatepwd_one_unselectall:
			if (adapter != null)
			{
				adapter.unSelectAll();
				mTV_selectAll.setVisibility(View.VISIBLE);
				mTV_unSelectAll.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.bt_set_privatepwd_one_next:
			if (adapter != null)
			{
				// A non-empty selection must be stored in the static field before the switch,
				// because step two reads mList while initialising and finishes the activity if it
				// is null.
				if (adapter.getSelectData().size() > 0)
				{
					SetPrivateLineTwoFragment.mList = adapter.getSelectData();
					((SetPrivateLineActivity) getActivity()).changeContent2Two();
				}
				else
				{
					showCustomToast("请选择设备");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews()
	{
		mTList = (TrasHistoryListview) findViewById(R.id.set_privatepwd_one_list);
		mTV_selectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_selectall);
		mTV_unSelectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_unselectall);
		mBTNext = (Button) findViewById(R.id.bt_set_privatepwd_one_next);
		mEmpty_layout = (RelativeLayout) findViewById(R.id.empty_data);
		// Next stays disabled until message 11 arrives on the handler given to the adapter, so
		// nothing can be submitted before a list exists.
		mBTNext.setEnabled(false);
	}

	@Override
	protected void SecondInitEvents()
	{
		mTV_selectAll.setOnClickListener(this);
		mTV_unSelectAll.setOnClickListener(this);
		mBTNext.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction()
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("isactive", "1");
		// onSuccess matches tag 6001 to send the response body to doinit.
		httprequest(HttpRequest.HttpMethod.POST, 6001, params, "/maitaince/getmydevicesmanager");

	}

	/**
	 * 解析设备列表并初始化
	 */
	private void doinit(String entity)
	{
		List<DeviceGroupEntity> list = ParseJson.parseJson2DeviceEntity(entity);
		// A null parse result and an empty list both take the empty branch, which leaves adapter
		// null and the click handlers inert.
		if (list != null && list.size() > 0)
		{
			adapter = new DeviceListAdapter(null, getActivity(), list);
			adapter.setHandler(mHandler);
			mTList.setAdapter(adapter);
			// The pinned header is a separate inflation of the item layout, using mTList as parent
			// for layout parameters without attaching it.
			mTList.setPinnedHeaderView(mActivity.getLayoutInflater().inflate(
					R.layout.include_item_device_list, mTList, false));
			
		}
		else
		{
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBTNext.setEnabled(false);
			mTV_selectAll.setEnabled(false);
		}

	}

	private void httprequest(HttpRequest.HttpMethod mtype, final int type, RequestParams params, String url)
	{

		if (checkAndShowNetworkState())
		{
			BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>()
			{
				@Override
				public void onStart(int currentType)
				{
					showLoadingDialog();
					super.onStart(currentType);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading)
				{
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					dismissLoadingDialog();
					showCustomToast(error);
					// Same empty state as an empty list or no network, so a failed load leaves no
					// way to proceed.
					mEmpty_layout.setVisibility(View.VISIBLE);
					mBTNext.setEnabled(false);
					mTV_selectAll.setEnabled(false);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0, int code, String msg, String entity, int requestType)
				{
					dismissLoadingDialog();
					LogUtil.getLogger().d("onSuccess=" + entity.toString());
					if (code == 0)
					{
						switch (requestType)
						{
						case 6001:
							// 解析初始化
							doinit(entity);
							break;
						default:
							break;
						}
					}
					else
					{
						// 错误等情况的显示
						((BaseActivity) getActivity()).showPublicFalureDialog(code, msg);

					}
				}
			});
		}
		else
		{
			// Without a network no request is sent, so the empty state is shown immediately.
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBTNext.setEnabled(false);
			mTV_selectAll.setEnabled(false);
		}
	}

	// 选中、反选 按钮的刷新dataview
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// 11 enables Next and 12 disables it; any other message code is ignored.
			case 11:
				mBTNext.setEnabled(true);
				break;
			case 12:
				mBTNext.setEnabled(false);
				break;
			default:
				break;
			}
		};
	};

}
