/*
 * Final step of the reject-ad setup: lists the ad types a device can reject and submits the chosen
 * ones for the devices picked in step one. ThirdInitAction fetches the type list with code 6020,
 * and doinit turns it into a selectable adapter or the empty state. The confirm button calls
 * dosubmit, which pairs the selected type ids with the device ids held in
 * SetEuipmentTypeStepTwoReduceFragment.mList and posts them with code 6021. A status-0 reply to
 * that post shows a toast and closes the host activity after a short delay.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.EquipmentADListAdapter;
import com.belnotec.app.entity.EquipmentADEntity;
import com.belnotec.app.entity.RefuseadEntity;
import com.belnotec.app.entity.EquipmentADGroupEntity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetEuipmentTypeStepTwoAddFragment extends BaseFragment implements View.OnClickListener{

	private TrasHistoryListview mTList;
	private TextView mTV_selectAll,mTV_unSelectAll;
	private Button mBTNext;
	private RelativeLayout mEmpty_layout;
	private EquipmentADListAdapter adapter;
	/**
	 * This is the only constructor. It forwards the application, activity and context to
	 * BaseFragment.
	 */
	public SetEuipmentTypeStepTwoAddFragment(BaseApplication app,Activity activity,Context context)
	{
		super(app,activity,context);
		
	}
	
	
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_set_privatepwd_one1_item2, container, false);
	}

	@Override
	protected void FirstInitViews() {
		mBTNext = (Button) findViewById(R.id.bt_set_privatepwd_one_next);
		mTV_selectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_selectall);
		mTV_unSelectAll = (TextView) findViewById(R.id.tv_set_privatepwd_one_unselectall);
		mTList = (TrasHistoryListview) findViewById(R.id.set_privatepwd_one_list);
		mEmpty_layout = (RelativeLayout) findViewById(R.id.empty_data);


	}

	@Override
	protected void SecondInitEvents() {
		mTV_selectAll.setOnClickListener(this);
		mTV_unSelectAll.setOnClickListener(this);
		mBTNext.setOnClickListener(this);
		// This fragment submits rather than moving to another page, so the shared next button is
		// relabelled as a confirm action.
		mBTNext.setText("确定");
	}

	@Override
	protected void ThirdInitAction() {

		// The 6020 response fills the ad-type list through doinit. Until it succeeds, adapter is
		// null and all three buttons stay inert.
		httprequest(HttpRequest.HttpMethod.GET, 6020, null, "/maitaince/getrejectadlist");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		//选择全部
		case R.id.tv_set_privatepwd_one_selectall:
			if (!(adapter==null)) {
				adapter.selectAll();
				mTV_selectAll.setVisibility(View.INVISIBLE);
				mTV_unSelectAll.setVisibility(View.VISIBLE);
			}
			break;
		//取消全部
		case R.id.tv_set_privatepwd_one_unselectall:
			if (!(adapter==null)) {
				adapter.unSelectAll();
				mTV_selectAll.setVisibility(View.VISIBLE);
				mTV_unSelectAll.setVisibility(View.INVISIBLE);
			}
			break;
			//提交所选类型
		case R.id.bt_set_privatepwd_one_next:
			if (!(adapter==null)) 
			{
				// Only the adapter is checked here. dosubmit itself returns without any message
				// when nothing is selected.
				dosubmit();

			}
			break;
		default:
			break;
		}
	}

	private void dosubmit()
	{
		RequestParams params=new RequestParams();
		JSONObject deviceIdgroup=new JSONObject();
		JSONArray adjson=new JSONArray();
		// With a null or empty selection, no request is built or sent.
		if (!(adapter.getSelectData()==null)&&(adapter.getSelectData().size()>0)) 
		{
			JSONArray devicejson=new JSONArray();
			// the devices chosen in step one, kept by the reduce tab
			for (RefuseadEntity device : SetEuipmentTypeStepTwoReduceFragment.mList) {
				devicejson.put(device.getAdid());
			}
			try {
				deviceIdgroup.put("deviceids", devicejson);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			
			List<EquipmentADEntity> adgronp=adapter.getSelectData();
			for (int i = 0; i < adgronp.size(); i++) 
			{
			// Each selected entry's getDeviceid is taken as the ad type id sent to the server.
			adjson.put(adgronp.get(i).getDeviceid());

			}
			JSONObject adgronpjson=new JSONObject();
			try {
				adgronpjson.put("addrefusetypelist", adjson);
			} catch (JSONException e) 
			{

				e.printStackTrace();
			}

			// Each parameter carries a whole JSON object as text, wrapping the array under the
			// same key as the parameter. For example, two selected types become
			// addrefusetypelist={"addrefusetypelist":[id1,id2]}.
			params.addQueryStringParameter("addrefusetypelist",adgronpjson.toString());
			params.addQueryStringParameter("deviceids",deviceIdgroup.toString());

			// The POST goes through the same client entry point as the GET, and the method is
			// chosen by mtype. Code 6021 routes a status-0 reply to doSUCCESS.
			httprequest(HttpRequest.HttpMethod.POST, 6021, params, "/maitaince/updaterejectdevicead");
		}
	}


	private void httprequest(HttpRequest.HttpMethod mtype,final int type,RequestParams params,String url) {
		if (!checkAndShowNetworkState()) {
			return ;
		}
		BBHttpClient.getInstance().get(mtype, type,url, params, new RequestCallBack<String>(){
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
			public void onSuccess(ResponseInfo<String> arg0, int arg1, String arg2, String arg3, int type) {
				LogUtil.getLogger().d("onSuccess="+arg3.toString());
				dismissLoadingDialog();

				if (arg1 ==0) {
					// type is the request code passed into httprequest. 6020 loads the list and
					// 6021 confirms the submit, and other codes are ignored.
					switch (type) {

					case 6020:
						doinit(arg3);
						break;
					case 6021:
						doSUCCESS();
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



	private void doSUCCESS() {
		showCustomToast("设置成功");

		// The 1500 ms delay leaves the success toast visible before the host activity closes. The
		// null check covers the fragment being detached within that time, when getActivity returns
		// null.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				Activity activity = getActivity();
				if (activity != null) {
					activity.finish();
				}
			}
		}, 1500);
	}

	private void doinit(String json) {

		List<EquipmentADGroupEntity> list= ParseJson.parseJson2EquipmentADTypeEntity(json);

		if (!(list==null)&&(list.size()>0)) 
		{
			// Replacing the adapter on each successful load also resets any earlier selection.
			adapter = new EquipmentADListAdapter(null,getActivity(),list);
			mTList.setAdapter(adapter);
			mTList.setPinnedHeaderView(mActivity.getLayoutInflater().inflate(R.layout.include_item_device_list, mTList,false));
		}
		else
		{
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBTNext.setEnabled(false);
			mTV_selectAll.setEnabled(false);
		}
	}


}
