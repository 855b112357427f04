/*
 * Shows notices cached in mApplication.mNoticeList that have not yet been submitted for review,
 * and submits them all in one request. Each cached notice is a map holding a device list, start
 * and end dates, content and device positions. initListData turns these maps into NoticeEntity
 * items on every onResume, so notices added in SendNoticeActivty appear on return. A successful
 * submit (type 6015) clears the cache and, 1500 ms later, asks the hosting NoticeListActivity to
 * handle its back button.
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
import android.widget.ListView;

import com.belnotec.app.adapter.NoticeCacheListAdapter;
import com.belnotec.app.entity.NoticeEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeCacheListFragment extends BaseFragment {

	private ListView mLvNormalNoticeList = null;
	private View mEmptyDateLayout = null;
	private Button mBtSendNewNotice = null;
	private Button mBtCommitForValidate = null;
	private NoticeCacheListAdapter mAdapter = null;
	/**
	 * This is assigned by reference to mApplication.mNoticeList, so clearing the application list
	 * also empties this one.
	 */
	private List<Map<String, Object>> mNoticeList = null;

	public NoticeCacheListFragment() {
	}

	public NoticeCacheListFragment(Context context) {
		super(context);
	}

	public NoticeCacheListFragment(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getPageName("NoticeCacheListFragment");
		return inflater.inflate(R.layout.fragment_notice_list_cache, container,
				false);
	}

	@Override
	protected void FirstInitViews() {
		mLvNormalNoticeList = (ListView) findViewById(R.id.lv_notice_list_cache);
		mBtSendNewNotice = (Button) findViewById(R.id.bt_create_notice);
		mBtCommitForValidate = (Button) findViewById(R.id.bt_commit);
		mEmptyDateLayout = findViewById(R.id.tv_empty_data);
	}

	@Override
	protected void SecondInitEvents() {
		// 发布新的通知
		mBtSendNewNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(SendNoticeActivty.class);
			}
		});

		// 提交未审核的通知列表
		mBtCommitForValidate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With an empty cache, only a toast is shown and no request is sent.
				if (mApplication.mNoticeList.size() > 0) {
					List<NoticeEntity> cacheNoticesList = new ArrayList<NoticeEntity>();
					List<int[]> devicesPositionList = new ArrayList<int[]>();
					JSONObject mSendJson = new JSONObject();
					JSONArray jsonNotices = new JSONArray();
					// notice：[devicelist[]:设备列表,startdate:开始时间,enddate:结束时间,content:通知内容] 
					for (int i = 0; i < mApplication.mNoticeList.size(); i++) {
						JSONObject jsonObj = new JSONObject();
						Map<String, Object> noticeMap = mApplication.mNoticeList
								.get(i);

						// The casts require an ArrayList of strings under "devicelist", Longs
						// under the date keys and a String under the content key. A value of
						// another type throws ClassCastException and stops the whole submit.
						ArrayList<String> devicelist = (ArrayList<String>) noticeMap
								.get("devicelist");
						JSONArray jsonarr = new JSONArray(devicelist);

						NoticeEntity notice = new NoticeEntity();
						// A JSONException skips the rest of this notice, including adding it to
						// jsonNotices, and the loop goes on to the next notice.
						try {
							// 设备列表
							jsonObj.put("devicelist", jsonarr);

							notice.setStartdate((Long)noticeMap.get(NoticeEntity.KEY_DATE_START));
							jsonObj.put("startdate",notice.getStartdate());// 开始时间

							notice.setEnddate((Long)noticeMap.get(NoticeEntity.KEY_DATE_END));
							jsonObj.put("enddate",notice.getEnddate());// 结束时间
							
							notice.setContent((String) noticeMap.get(NoticeEntity.KEY_CONTENT));
							jsonObj.put("content", notice.getContent());// 通知内容

							jsonNotices.put(jsonObj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						cacheNoticesList.add(notice);
						int[] devicePositions = (int[]) noticeMap
								.get("devicePositions");
						devicesPositionList.add(devicePositions);
					}
					try {
						mSendJson.put("notices", jsonNotices);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					RequestParams params = new RequestParams();
					LogUtil.getLogger().i(mSendJson.toString());
					// The whole payload goes as one query-string parameter "notices", shaped like
					// {"notices":[{"devicelist":[...],"startdate":...,"enddate":...,"content":"..."}]}.
					params.addQueryStringParameter("notices", mSendJson.toString());
					httprequest(HttpRequest.HttpMethod.POST, 6015, params,
							"/maitaince/publishnotices");

				} else {
					showCustomToast("无未审核通知！");
				}
			}
		});

	}

	@Override
	protected void ThirdInitAction() {
	}

	private void httprequest(HttpRequest.HttpMethod me, final int type,
			final RequestParams params, String url) {
		// Without a network nothing is sent, and the cache is kept for a later try.
		if (checkAndShowNetworkState())
			BBHttpClient.getInstance().get(me, type, url,
					params, new RequestCallBack<String>() {
						@Override
						public void onStart(int next) {
							super.onStart(next);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							showCustomToast(arg0);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response,
								int code, String msg,
								String json, int type) {
							LogUtil.getLogger().d("onSuccess=" + json.toString());
							dismissLoadingDialog();
							// code==0则应答正确
							if (code == 0)
								switch (type) {
								case 6015:
									// The cache is cleared only on code 0. Failures leave it
									// intact, so the same notices can be submitted again.
									showCustomToast("审核成功！");
									// 发布通知成功后，清空未审核列表
									mApplication.mNoticeList.clear();
									// This runs 1500 ms later. The null check skips the back call
									// if the fragment has been detached by then.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											// 通过Activity的标题栏返回键处理返回
											if(getActivity()!=null)
												((NoticeListActivity)getActivity()).onHeadClick(R.id.bt_back);
										}
									}, 1500);
									break;
								}
							else
								showPublicFalureDialog(code, msg);
						}
					});
	}

	/**
	 * 初始化列表数据
	 */
	private void initListData() {
		mNoticeList = mApplication.mNoticeList;

		// 初始化通知列表
		if (mNoticeList.size() < 1) {
			// When the cache is empty, only the empty label changes, and an adapter set by an
			// earlier call stays attached to the list.
			mEmptyDateLayout.setVisibility(View.VISIBLE);
		} else {
			mEmptyDateLayout.setVisibility(View.GONE);
			
			List<NoticeEntity> cacheNoticesList = new ArrayList<NoticeEntity>();
			List<int[]> devicesPositionList = new ArrayList<int[]>();
			for (int i = 0; i < mNoticeList.size(); i++) {
				Map<String, Object> noticeMap = mNoticeList.get(i);
				
				NoticeEntity notice = new NoticeEntity();
				notice.setStartdate((Long)noticeMap.get(NoticeEntity.KEY_DATE_START)); // 开始时间
				notice.setEnddate((Long)noticeMap.get(NoticeEntity.KEY_DATE_END));	   // 结束时间
				notice.setContent((String) noticeMap.get(NoticeEntity.KEY_CONTENT));  // 通知内容
				cacheNoticesList.add(notice);
				
				int[] devicePositions = (int[]) noticeMap.get("devicePositions");
				devicesPositionList.add(devicePositions);
			}
			
			// Index i of devicesPositionList belongs to index i of cacheNoticesList, and both
			// follow the cache order. The positions are handed to the adapter right after it is
			// attached.
			mAdapter = new NoticeCacheListAdapter(mApplication, mContext, cacheNoticesList, this);
			mLvNormalNoticeList.setAdapter(mAdapter);
			mAdapter.setDevicePositions(devicesPositionList);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding here picks up notices added or removed while another screen was in front.
		initListData();
	}
}
