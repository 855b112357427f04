/*
 * Loads the same device list as MACDeviceActivity from "/tier/showdevicesforview" and shows it
 * read-only through a MACAdapter with its flag set to false. There is no selection, search or
 * shared application state here. createView inflates the layout, FirstInitViews binds the list,
 * and ThirdInitAction prepares it and sends the request. A code-0 response with data is parsed by
 * parseJson2MACEntity into the adapter.
 */
package com.belnotec.app.ui.coli.manage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnotec.app.adapter.MACAdapter;
import com.belnotec.app.entity.MACEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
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

public class MACDeviceFragment extends BaseFragment {

	public MACDeviceFragment() {
	}

	public MACDeviceFragment(Context context) {
		super(context);
	}

	public MACDeviceFragment(BaseApplication mApplication, Activity ac,
			Context context) {
		super(mApplication, ac, context);
	}
	private ListView listView;
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getPageName("MACDeviceFragment");
		return inflater.inflate(R.layout.fragment_mac_device, container,false);
	}

	@Override
	protected void FirstInitViews() {
		listView = (ListView) findViewById(R.id.macList);
	}

	@Override
	protected void SecondInitEvents() {
	}

	@Override
	protected void ThirdInitAction() {
		listView.setCacheColorHint(0);
		 // GET with null params; 9003 is passed through as the request type.
		 httprequest(HttpRequest.HttpMethod.GET, 9003, null,"/tier/showdevicesforview");
	}
	
	private void httprequest(HttpRequest.HttpMethod mtype,int type,RequestParams params,String url){
		// When offline, no request is made and the list stays empty.
		if(checkAndShowNetworkState()){
			BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
					showLoadingDialog();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					showLoadingDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissLoadingDialog();
					showCustomToast(error);
				}

				@Override
				public void onSuccess(ResponseInfo<String> response,int code,String message,String body,int type) {
					dismissLoadingDialog();
					LogUtil.getLogger().i(body+"ok");
					// Any code other than 0 goes to showPublicFalureDialog with the server's
					// message; the list is left untouched.
					if(code==0){
						if(!Utility.isData(body)){
							showCustomToast("没有数据");
						}else{
							setData(body);
						}
					}else{
						showPublicFalureDialog(code, message);
					}
				}
			});
		}
	}

	
	private void setData(String json){
		// A null parse result leaves any earlier adapter in place.
		List<MACEntity> list = ParseJson.parseJson2MACEntity(json);
		if(list!=null){
			MACAdapter adapter = new MACAdapter(mApplication, getActivity(), list,false);
			listView.setAdapter(adapter);
		}
	}
}
