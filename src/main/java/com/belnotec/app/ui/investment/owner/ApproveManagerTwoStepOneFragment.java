/*
 * Step one of the manager flow asks the server for the manager in the static managerId and shows
 * their phone, device counts and two device lists. The reply is shown only if the local DBManger
 * store holds a record for that id, whose nickname gives the name line. Tapping a device in either
 * list stores its id in ApproveManagerTwoStepTwoFragment.deviceid and asks the host
 * ApproveManagerTwoActivity to switch to step two, so this fragment works only inside that
 * activity.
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

import com.belnotec.app.adapter.AdSimpleAdapter;
import com.belnotec.app.adapter.RouterSimpleAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.AuthManagerEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class ApproveManagerTwoStepOneFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * It is static so the host activity can set it from its intent; ThirdInitAction sends it as
	 * the managerid query parameter.
	 */
	public static String managerId;
	
	private TextView mTV_Manager;
	private TextView mTV_phone;
	private TextView mTV_ADNum;
	private TextView mTV_RouterNum;
	private ListView mLV_ad;
	private ListView mLV_router;
	private AdSimpleAdapter ADadapter;
	private RouterSimpleAdapter RouterAdapter;
	
	/**
	 * The framework needs a public no-argument constructor to recreate a fragment.
	 */
	public ApproveManagerTwoStepOneFragment(){
		
	}
	
	public ApproveManagerTwoStepOneFragment(Context con) {
		super(con);
	}

	public ApproveManagerTwoStepOneFragment(BaseApplication application,
			Activity activity,Context con) {
		super(application, activity, con);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		return inflater.inflate(R.layout.fragment_approve_manager_two_one, container, false);
	}
	
	private void initViews(String json){
		// With no local record for managerId, the method returns having shown nothing, even when
		// the server reply holds data.
		List<AZSortEntity> mList = DBManger.getInstance(BaseApplication.getInstance()).SearchByUserId(AZSortEntity.class, managerId);
		if(mList != null && mList.size() > 0){
			mTV_Manager.setText("管理人: " + mList.get(0).getNickname());
			final AuthManagerEntity ame = ParseJson.parseJson2AuthManagerEntity(json);
			// The device fields and lists are filled only when Utility.isData accepts the parsed
			// entity's toString().
			if(Utility.isData(ame.toString())){
				mTV_phone.setText("电话: " + ame.getMobile());
				mTV_ADNum.setText("广告机: " + ame.getAddeviceNum());
				mTV_RouterNum.setText("路由器: " + ame.getRouterNum());
				// Each adapter gets the list from the parsed reply, so a row's position maps
				// straight to an index in the same list in the click handlers below.
				ADadapter = new AdSimpleAdapter(null, getActivity(), ame.getAddevicelist());
				RouterAdapter = new RouterSimpleAdapter(null, getActivity(), ame.getRouterlist());
				mLV_ad.setAdapter(ADadapter);
				mLV_router.setAdapter(RouterAdapter);
				mLV_ad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The picked id goes through a static field because step two is built by
						// the activity with no arguments.
						ApproveManagerTwoStepTwoFragment.deviceid = ame.getAddevicelist().get(position).getDeviceId();
						((ApproveManagerTwoActivity) getActivity()).changeContent2Two();
					}
				});
				mLV_router.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ApproveManagerTwoStepTwoFragment.deviceid = ame.getRouterlist().get(position).getDeviceId();
						((ApproveManagerTwoActivity) getActivity()).changeContent2Two();
					}
				});
			}
		}
		
	}

	@Override
	protected void FirstInitViews() {
		mTV_Manager = (TextView) findViewById(R.id.tv_manager);
		mTV_phone = (TextView) findViewById(R.id.tv_manager_phone);
		mTV_ADNum = (TextView) findViewById(R.id.tv_manager_ad_num);
		mTV_RouterNum = (TextView) findViewById(R.id.tv_manager_router_num);
		mLV_ad = (ListView) findViewById(R.id.lv_approvemanager_Two_AD);
		mLV_router = (ListView) findViewById(R.id.lv_approvemanager_Two_router);
	}

	@Override
	protected void SecondInitEvents() {
	}

	@Override
	protected void ThirdInitAction() {
		// The request is sent once per fragment instance, so each return to step one loads fresh
		// data.
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("managerid", managerId);
		httprequest(HttpRequest.HttpMethod.POST,
				7004, param, "/owner/querymanagerinfo");
	}

	@Override
	public void onClick(View view) {
	}
	
	private void httprequest(HttpRequest.HttpMethod mtype, int type,
			RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url,
					params, new RequestCallBack<String>() {
						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							dismissLoadingDialog();
							showCustomToast(exception);
							
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo,
								int resultCode, String resultMsg, String resultJson,
								int requestType) {
							dismissLoadingDialog();
							LogUtil.getLogger().d(
									"onSuccess=" + resultJson.toString());
							// A reply that arrives after the fragment has been detached is
							// dropped, because initViews and the failure dialog both need the host
							// activity.
							if (getActivity() == null) {
								return;
							}
							// A resultCode of 0 is success, and only request 7004 fills the views;
							// other codes show the host's shared failure dialog.
							if (resultCode == 0) {
								switch (requestType) {
								case 7004:
									initViews(resultJson);
									break;

								default:
									break;
								}
							} else {
								((BaseActivity) getActivity()).showPublicFalureDialog(resultCode, resultMsg);
							}
						}
					});
		}
	}

}
