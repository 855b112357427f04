/*
 * Loads the owner's devices that are not yet activated and shows them in a list. Each time the
 * fragment resumes it sends a GET to "/owner/mydevicenotactived" with isactive=0. A response with
 * code 0 is parsed into device entities by initData, which either fills the list or shows the
 * empty-data text. Tapping a row opens MyDeviceInactivatedDetailActivity for that device. The
 * fragment reuses the district list layout and hides that layout's button row.
 */
package com.belnotec.app.ui.investment.owner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.app.adapter.MyDeviceListAdapter;
import com.belnotec.app.entity.MyDeciceEntity;
import com.belnotec.app.entity.MyDeviceGroupEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 我的机器 未激活列表
 */
public class MyDeviceListInactivedFragment extends BaseFragment {

	private ListView                     mLvMyDeviceListInctivate = null;
	private List<MyDeviceGroupEntity>    mDevices                 = null;
	/**
	 * Holds the list from the latest successful load; each response replaces it.
	 */
	private List<MyDeciceEntity>         myDeciceEntities         = null;
	private MyDeviceListAdapter          mAdapter                 = null;
	private TextView                     mTvEmptyData;                         //未激活的机器列表返回data为空的时候显示
	private TextView                     mTvBBWebsite;                         //帮帮官网提示

	public MyDeviceListInactivedFragment(Context activity) {
		super(activity);
	}
	
	public MyDeviceListInactivedFragment() {
	}

	public MyDeviceListInactivedFragment(BaseApplication application,
			Activity manageractivity, Context busActivity) {
		super(application, manageractivity, busActivity);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false so the inflater returns the view without adding it to container;
		// the fragment framework attaches it.
		return inflater.inflate(R.layout.district_list_fragment, container, false);
	}

	@Override
	protected void FirstInitViews() {
		mLvMyDeviceListInctivate = (ListView) findViewById(R.id.lv_district_list);
		findViewById(R.id.tr_button_tab).setVisibility(View.GONE);//隐藏地域列表的 ListView 下面的几个按钮
		mTvEmptyData             =  (TextView) findViewById(R.id.tv_empty_data);
		mTvBBWebsite             =  (TextView) findViewById(R.id.tv_bb_website);
		// The website hint is visible before any data arrives; initData hides it again only when
		// the list is empty.
		mTvBBWebsite             .  setVisibility(View.VISIBLE);
	}

	@Override
	protected void SecondInitEvents() {
		
	}

	@Override
	protected void ThirdInitAction() {
	}

	@Override
	public void onResume() {
		// The request is sent from onResume rather than once at creation, so the list reloads
		// every time the fragment comes back, for example after returning from the detail screen.
		super.onResume();
		RequestParams requestParams = new RequestParams();
		requestParams        .addQueryStringParameter("isactive", "0");
		// 7009 is passed through as the request type and comes back as requestType in onSuccess,
		// where it selects initData.
		httprequest(HttpRequest.HttpMethod.GET,7009,requestParams,"/owner/mydevicenotactived");		
		
	}
	private void httprequest(final HttpRequest.HttpMethod method, final int type,
			RequestParams params, String methodName) {
		// When the network check fails nothing is sent, and the list keeps whatever it showed
		// before.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(method, type, methodName,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0,
								int code, String message, String data, int requestType) {
							LogUtil.getLogger().d("onSuccess="+data.toString());
							dismissLoadingDialog();
		                // Only code 0 counts as success; any other code shows the server's message
		                // through showPublicFalureDialog.
		                if (code==0) {
							switch (requestType) {
                               case 7009:
                            	   initData(data);
                                   break;
                               default:
                            	   break;
							  }
						} else {
							MyDeviceListInactivedFragment.this.showPublicFalureDialog(code, message);
						}
		            }
		     });
		}

	}
	private void initData(String data) {
		myDeciceEntities = ParseJson.parseJson2MyDeciceEntity(data);
		// A null result and an empty list both take the else branch and show the empty-data text.
		if (myDeciceEntities != null && myDeciceEntities.size()>=1) {
			mTvEmptyData.setVisibility(View.GONE);
			mTvBBWebsite.setVisibility(View.VISIBLE);
			// A new adapter is built on every load instead of updating the old one, so the list
			// always reflects the latest response.
			mAdapter = new MyDeviceListAdapter(mApplication,mContext,myDeciceEntities);
			mLvMyDeviceListInctivate.setAdapter(mAdapter);
			// a row opens its device's detail screen
			mLvMyDeviceListInctivate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					// The detail screen receives the device MAC under the key "strDeviceid", taken
					// from the adapter item at the tapped position.
					bundle.putString("strDeviceid", mAdapter.getItem(position).getDeviceMac());
					startActivity(MyDeviceInactivatedDetailActivity.class, bundle);
				}
			});
		} else {
			mTvEmptyData.setVisibility(View.VISIBLE);
			mTvBBWebsite.setVisibility(View.GONE);
		}
		
	}
}
