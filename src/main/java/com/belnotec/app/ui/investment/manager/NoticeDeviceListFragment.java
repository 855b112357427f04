/*
 * Lets the user pick which of their devices receive a notice, then publishes it. Each onResume
 * requests the user's active devices of type "1" (request 6025), parses them into groups and binds
 * a new DeviceListAdapter. It then restores any selected positions that the hosting
 * SendNoticeActivty holds. The adapter is given mHandler, and messages 11 and 12 on it enable or
 * disable the next button. Next builds a JSON payload from the fragment arguments and the selected
 * device ids and sends it as request 6015; on success the activity finishes after 1.5 seconds.
 * When offline or when a request fails, the empty layout shows and select-all and next are
 * disabled.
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
import com.belnotec.app.entity.DeviceEntity;
import com.belnotec.app.entity.DeviceGroupEntity;
import com.belnotec.app.entity.NoticeEntity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>
 * Description:通知功能设备列表
 * 
 */
public class NoticeDeviceListFragment extends BaseFragment implements
		View.OnClickListener
{

	private TrasHistoryListview mLvDeviceList = null; 
	private Button mBtNext = null; // 下一步按钮

	private TextView mTvSelectAll = null; // 全选按钮
	private TextView mTvUnSelectAll = null; // 全不选按钮

	private View mEmptyLayout = null; // 空视图

	private DeviceListAdapter mAdapter = null;

	/**
	 * Runs on the thread that creates the fragment, so the adapter can post selection changes that
	 * touch the button safely from the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			// 11 means at least one usable selection exists, so next becomes clickable.
			case 11:
				mBtNext.setEnabled(true);
				break;
			case 12:
				mBtNext.setEnabled(false);
				break;
			default:
				break;
			}
		}
	};

	public NoticeDeviceListFragment(BaseApplication liApplication,
			Activity activity, Context context)
	{
		super(liApplication, activity, context);
	}

	public NoticeDeviceListFragment(Context context)
	{
		super(context);
	}

	public NoticeDeviceListFragment()
	{
		super();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		getPageName("NoticeDeviceListFragment");
		return inflater.inflate(R.layout.fragment_set_privatepwd_one,
				container, false);
	}

	@Override
	protected void FirstInitViews()
	{
		mLvDeviceList = (TrasHistoryListview) findViewById(R.id.set_privatepwd_one_list);
		mTvSelectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_selectall);
		mTvUnSelectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_unselectall);
		mBtNext = (Button) findViewById(R.id.bt_set_privatepwd_one_next);
		// Next stays disabled until the adapter reports a selection through mHandler.
		mBtNext.setEnabled(false);

		mEmptyLayout = findViewById(R.id.empty_data);
	}

	@Override
	protected void SecondInitEvents()
	{
		mTvSelectAll.setOnClickListener(this);
		mTvUnSelectAll.setOnClickListener(this);
		mBtNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_set_privatepwd_one_selectall:
			if (null != mAdapter)
			{
				mAdapter.selectAll();
				// Only one of the two toggles is visible at a time, so tapping select-all swaps it
				// for unselect-all.
				mTvSelectAll.setVisibility(View.INVISIBLE);
				mTvUnSelectAll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_set_privatepwd_one_unselectall:
			if (null != mAdapter)
			{
				mAdapter.unSelectAll();
				mTvSelectAll.setVisibility(View.VISIBLE);
				mTvUnSelectAll.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.bt_set_privatepwd_one_next:
			// mAdapter only exists after a successful device load, so next does nothing before
			// that.
			if (null != mAdapter)
			{
				doNext(); // 下一步

			}
			break;
		}

	}

	/** 下一步 **/
	private void doNext()
	{

		// Only the adapter's selected entries are sent; an empty selection still produces an empty
		// devicelist array.
		List<DeviceEntity> selectDevices = mAdapter.getSelectData();

		ArrayList<String> devicesIdList = new ArrayList<String>();
		for (int i = 0; i < selectDevices.size(); i++)
		{
			devicesIdList.add(selectDevices.get(i).getDeviceid());
		}

		// The arguments must carry the content and both dates; Bundle.getLong yields 0 for a
		// missing key, so absent dates are sent as 0.
		Bundle Bundle = getArguments();//从通知内容页，接收所传过来的内容。
		// The payload has one notices entry with quoted content, enddate and startdate as raw
		// numbers, and devicelist as this array, e.g. ids "a" and "b" give ["a","b"].
		JSONArray jsonArray = new JSONArray(devicesIdList);//将所选中的设备id转换成数组

		//发送通知传给服务器
		String json = "{\"notices\":[{\"content\":"+JSONObject.quote(Bundle.getString(NoticeEntity.KEY_CONTENT))+",\"enddate\":"+Bundle.getLong(NoticeEntity.KEY_DATE_END)+",\"devicelist\":"+jsonArray+",\"startdate\":"+Bundle.getLong(NoticeEntity.KEY_DATE_START)+"}]}";
		
	
		RequestParams params = new RequestParams();
		// The whole JSON text travels as a single query parameter on a GET request.
		params.addQueryStringParameter("notices", json);
		
		// 6015 comes back as currentType, which is how onSuccess tells the publish reply from the
		// device-list reply.
		httprequest(6015, params, "/maitaince/publishnotices");
		
	}

	@Override
	protected void ThirdInitAction()
	{

	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		RequestParams param = new RequestParams();	
		
		param.addQueryStringParameter("deviceType", "1");
		
		// Only active devices are requested, so disabled devices never receive the notice.
		param.addQueryStringParameter("isactive", "1"); // 0停用的设备不发送通知
		
		httprequest(6025, param, "/maitaince/getmydevicesmanager");
		
	}

	private void httprequest(int type, RequestParams params, String url)
	{
		// When the network check fails no request is made and the page falls back to its empty,
		// disabled state.
		if (!checkAndShowNetworkState())
		{
			mEmptyLayout.setVisibility(View.VISIBLE);
			mTvSelectAll.setEnabled(false);
			mBtNext.setEnabled(false);
		} else
		{
			BBHttpClient.getInstance().get(type, url, params,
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
							
							mEmptyLayout.setVisibility(View.VISIBLE);
							mTvSelectAll.setEnabled(false);
							mBtNext.setEnabled(false);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo, int state, String info, String extra,
								int currentType)
						{
							
							LogUtil.getLogger().d("onSuccess=" + responseInfo.result);
							dismissLoadingDialog();
							// A state of 0 is success; any other value goes to the shared failure
							// dialog with the server's message.
							if(state==0)
							{
								switch (currentType)
								{	
									case 6025:
										
										initdata(extra);//获取自己的设备数据成功
										
										break;
										
									case 6015:
										showCustomToast("发送成功");

										// Finishing is delayed 1500 ms so the success toast is
										// seen before the activity closes.
										new Handler().postDelayed(new Runnable() {
										    public void run() {
										    	finishActivity();
										    }
										}, 1500);
										
										break;
								}
								
							}else 
							{
								showPublicFalureDialog(state, info);
							}
						
						}
					});
		}
	}

	/** 解析数据并显示 **/
	private void initdata(String data)
	{
		// extra carries the device data; it is parsed into groups of devices for the sectioned
		// list.
		List<DeviceGroupEntity> groupEntities = ParseJson
				.parseJson2DeviceEntity(data);
		// At least one group is needed to build the list; null or empty results show the empty
		// layout instead.
		if (null != groupEntities && groupEntities.size() >= 1)
		{
			mEmptyLayout.setVisibility(View.GONE);
			mTvSelectAll.setEnabled(true);
			// A fresh adapter replaces the old one on every resume, so selections come back only
			// through the positions restored below.
			mAdapter = new DeviceListAdapter(mApplication, mContext,
					groupEntities);
			mAdapter.setHandler(mHandler);
			mLvDeviceList.setAdapter(mAdapter);
			// The pinned header reuses the device-list item layout as the floating section header.
			mLvDeviceList.setPinnedHeaderView(getActivity().getLayoutInflater()
					.inflate(R.layout.include_item_device_list, mLvDeviceList, false)); 
			// 初始化已经选中的设备；确定和取消，第二次进入需要保存状态。
			SendNoticeActivty activty = (SendNoticeActivty) getActivity();
			if (null != activty)
			{
				// Positions saved by the activity let a user who returns to this page see their
				// earlier choices.
				int[] posArray = activty.getmArrPositions();
				if (null != posArray)
				{
					mAdapter.setSelectPosition(posArray);
				}
			}
		} else
		{
			mEmptyLayout.setVisibility(View.VISIBLE);

		}
	}

	

}
