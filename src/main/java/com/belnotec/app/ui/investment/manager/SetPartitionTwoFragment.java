/*
 * Second step of creating a device partition: the user types a new partition name, which is
 * trimmed, checked and posted to the add-group endpoint with request tag 6005. On a success code
 * the fragment shows a toast and, 1500 ms later, asks the host activity to switch back to step
 * one. If the fragment has no host activity at that point, it finishes the activity instead.
 * Non-zero result codes go to the shared failure dialog, and transport errors go to a toast.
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

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * @ClassName: SetPartitionTwoFragment
 * @Description:第二步 设置分区
 */
public class SetPartitionTwoFragment extends BaseFragment implements View.OnClickListener
{
	private InputEditText mIET;
	private Button mBT;

	public SetPartitionTwoFragment()
	{
		super();
	}

	public SetPartitionTwoFragment(Context context)
	{
		super(context);
	}

	public SetPartitionTwoFragment(BaseApplication application, Activity activity, Context context)
	{
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LogUtil.getLogger().d("createView");
		return inflater.inflate(R.layout.fragment_set_partition_two, container, false);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_partition_two_sure:
			dosubmit();
			break;

		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews()
	{
		mIET = (InputEditText) findViewById(R.id.iet_set_partition_two);
		mIET.setType(1);
		mIET.setTagAndHint("新分区名", "");
		mBT = (Button) findViewById(R.id.bt_partition_two_sure);
	}

	@Override
	protected void SecondInitEvents()
	{
		mBT.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction()
	{

	}

	/**
	 * 提交添加分区
	 */
	private void dosubmit()
	{

		// Trimmed so that a name of only spaces reaches the check as empty; when Utility.isData
		// rejects it, a toast asks for a name and nothing is sent.
		String name = mIET.getText().toString().trim();
		if (!Utility.isData(name))
		{
			showCustomToast("请输入分区名");
		}
		else
		{
			RequestParams params = new RequestParams();
			// The name travels as a query-string parameter even though the request method is POST.
			params.addQueryStringParameter("groupname", name);
			httprequest(HttpRequest.HttpMethod.POST, 6005, params, "/maitaince/adddevicegroup");
		}
	}

	private void httprequest(HttpRequest.HttpMethod me, final int type, RequestParams params, String url)
	{

		// When the network check fails, no request is made and no callback runs, so the loading
		// dialog never appears.
		if (checkAndShowNetworkState())
		{
			BBHttpClient.getInstance().get(me, type, url, params, new RequestCallBack<String>()
			{
				@Override
				public void onStart(int currentType)
				{
					super.onStart(currentType);
					showLoadingDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					showCustomToast(error);
					dismissLoadingDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0, int code, String msg, String entity, int requestType)
				{
					LogUtil.getLogger().d("onSuccess=" + entity.toString());
					dismissLoadingDialog();

					// Only code 0 counts as success; requestType is matched against the tag 6005
					// that dosubmit passed in.
					if (code == 0)
					{
						switch (requestType)
						{
						case 6005:
							showCustomToast("新建成功");
							if (getActivity() != null)
							{
								// The switch back to step one waits 1500 ms after the success
								// toast. The activity is checked again inside run() because the
								// fragment can be detached during the delay, and the cast would
								// fail on null.
								Handler mHandler = new Handler();
								mHandler.postDelayed(new Runnable()
								{
									public void run()
									{
										if (getActivity() != null)
											((SetPartitionActivity) getActivity()).changeContent2One();
									}
								}, 1500);

							}
							else
							{
								// Without a host activity there is no step to return to, so the
								// activity is finished directly.
								finishActivity();
							}

							break;
						default:
							break;
						}
					}
					else
					{
						// 错误等情况的显示
						showPublicFalureDialog(code, msg);

					}
				}
			});
		}
	}
}
