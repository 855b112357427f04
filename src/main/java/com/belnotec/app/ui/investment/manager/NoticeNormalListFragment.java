/*
 * Shows the published notices and opens SendNoticeActivty to write a new one. Each onResume
 * fetches the notice list (request 6009) and binds a NormalNoticeAdapter over the parsed groups,
 * or shows the empty text when none come back. httprequest is public and the adapter is handed
 * this fragment; its callback also handles types 6018, 6026 and 6027, none of which are sent from
 * here. Each success of those types reloads the list: 6018 through onResume, the others by
 * requesting 6009 directly. Non-zero result codes open the shared failure dialog, and no request
 * is sent when the network check fails.
 */
package com.belnotec.app.ui.investment.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnotec.app.adapter.NormalNoticeAdapter;
import com.belnotec.app.entity.NoticeGroupEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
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
 * <p/>
 * Description: 通知的正常列表界面
 * 
 */
public class NoticeNormalListFragment extends BaseFragment
{
	private TrasHistoryListview mLvNormalNoticeList = null; 
	private Button mBtSendNewNotice = null; // 发送一个新的内容
	private NormalNoticeAdapter mAdapter = null;
	private TextView mTvEmptyData = null;

	public NoticeNormalListFragment(BaseApplication liApplication,
			Activity activity, Context context)
	{
		super(liApplication, activity, context);
	}

	public NoticeNormalListFragment(Context context)
	{
		super(context);
	}

	public NoticeNormalListFragment()
	{
		super();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		getPageName("NoticeNormalListFragment");			
		return inflater.inflate(R.layout.fragment_notice_list_normal,
				container, false);
	}

	@Override
	protected void FirstInitViews()
	{
		mLvNormalNoticeList = (TrasHistoryListview) findViewById(R.id.lv_notice_list);
		mBtSendNewNotice = (Button) findViewById(R.id.bt_create_notice);
		mTvEmptyData = (TextView) findViewById(R.id.tv_empty_data);
	}

	@Override
	protected void SecondInitEvents()
	{
		mBtSendNewNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Sending happens in its own activity, so this list refreshes through onResume
				// when the user comes back.
				startActivity(SendNoticeActivty.class, null);		 // 进入发送通知              
			}
		});
	}

	@Override
	protected void ThirdInitAction()
	{
		
	}

	/**
	 * params may be null; the list fetch passes none.
	 */
	public void httprequest(HttpRequest.HttpMethod me, int type, RequestParams params,
			String url)
	{
		if (checkAndShowNetworkState())
		{
			BBHttpClient.getInstance().get(me, type, url, params,
					new RequestCallBack<String>()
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
							dismissLoadingDialog();
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo,
								int messageCode, String messageInfo,
								String messageData, int currentType)
						{
							
							LogUtil.getLogger().d("onSuccess=" + messageData.toString());
							dismissLoadingDialog();

							// A messageCode of 0 is success; currentType then picks the reply's
							// handling.
							if (messageCode == 0)
							{
								switch (currentType)
								{
								case 6009:
									initListData(messageData);
									break;
								case 6018: // 删除一个通知成功
									showCustomToast("删除成功！");
									// Calling onResume re-runs the list fetch, so the deleted
									// notice drops out of the view.
									onResume();
									break;
									case 6026:
										httprequest(HttpRequest.HttpMethod.GET, 6009, null,"/maitaince/getnoticelist");
										break;
										
									case 6027://停用或者使用状态
										// After a notice is enabled or disabled the whole list is
										// reloaded to show its new state.
										httprequest(HttpRequest.HttpMethod.GET, 6009, null,"/maitaince/getnoticelist");
										break;
								}
							} else
							{
								showPublicFalureDialog(messageCode,messageInfo);
							}
						}
					});
		}
	}

 
	/**
	 * The list and the empty text are switched together, so exactly one of them is visible after
	 * each load.
	 */
	private void initListData(String info)
	{
		List<NoticeGroupEntity> mNoticeGroupEntities = ParseJson.parseJson2NoticeGroupEntity(info);
		
		// At least one group is needed to build the list; a null or empty parse shows the empty
		// text.
		if(null != mNoticeGroupEntities  && mNoticeGroupEntities.size() >= 1)
		{
			mLvNormalNoticeList.setVisibility(View.VISIBLE);
			mTvEmptyData.setVisibility(View.GONE);
			// A new adapter is built on each load, given this fragment so list items can call back
			// into it.
			mAdapter = new NormalNoticeAdapter(mApplication,mContext, mNoticeGroupEntities, this);
			mLvNormalNoticeList.setAdapter(mAdapter);
			mLvNormalNoticeList.setPinnedHeaderView( getActivity().getLayoutInflater()
					.inflate(R.layout.include_item_device_list, mLvNormalNoticeList, false)); 
		}else 
		{
			mLvNormalNoticeList.setVisibility(View.GONE);
			mTvEmptyData.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		//获取通知列表
		httprequest(HttpRequest.HttpMethod.GET, 6009, null,"/maitaince/getnoticelist");
	}
}
