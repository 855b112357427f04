/*
 * Shows the device list used to pick which devices will reject ad types, as a standalone screen.
 * onCreate binds the views and listeners and sends a single GET with request code 6019. The shared
 * callback passes a status-0 response to doinit, which builds the selectable list or switches to
 * the empty state. Select-all and clear-all swap which of their two labels is visible. Next hands
 * the selection on through a static list on SetEuipmentTypeStepTwoReduceFragment and then starts
 * SetEquipmentRejectAdTypeActivity.
 */
package com.belnotec.app.ui.investment.manager;

import android.os.Bundle;
import android.view.View;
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
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 *设置拒收广告
 */
public class SetEuipmentTypeStepOneActivity  extends BaseActivity implements View.OnClickListener{
	private LinearLayout linear_layout;
	private  TrasHistoryListview mTList;
	private TextView mTV_selectAll,mTV_unSelectAll;
	private Button mBTNext;
	private RelativeLayout mEmpty_layout;
	private EquipmentListAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_set_privatepwd_one);
		initHeaderView(R.id.set_equipment_main_title_, this);
		mTList = (TrasHistoryListview) findViewById(R.id.set_privatepwd_one_list);
		this.mTV_selectAll = (TextView) this.findViewById(R.id.tv_set_privatepwd_one_selectall);
		this.mTV_unSelectAll = (TextView) this.findViewById(R.id.tv_set_privatepwd_one_unselectall);
		this.mBTNext = (Button) this.findViewById(R.id.bt_set_privatepwd_one_next);
		this.mEmpty_layout=(RelativeLayout)this.findViewById(R.id.empty_data);
		this.linear_layout=(LinearLayout)this.findViewById(R.id.linear_layout);
		 linear_layout.setVisibility(View.VISIBLE);
		 getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG,"拒绝广告类型");
		getHead().setCustomBack(true);
		mTV_selectAll.setOnClickListener(this);
		mTV_unSelectAll.setOnClickListener(this);
		this.mBTNext.setOnClickListener(this);
		
		// Request code 6019 comes back as type in onSuccess and is the only code handled here. If
		// checkAndShowNetworkState fails, no request is sent and adapter stays null, so every
		// button below falls through its null check and does nothing.
		httprequest(HttpRequest.HttpMethod.GET, 6019, null, "/maitaince/getrejectaddevicelist");
		
	}

	/**
	 * All setup happens in onCreate, so the three base-class init hooks stay empty.
	 */
	@Override
	protected void FirstInitViews() {

	}

	@Override
	protected void SecondInitEvents() {

		
	}

	@Override
	protected void ThirdInitAction() {

		
	}
	
	
	@Override
	public void onHeadClick(int viewid) {
		switch (viewid) {
		case R.id.bt_back:
			defaultFinish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//设备选择全部
		case R.id.tv_set_privatepwd_one_selectall:
			// adapter stays null until a non-empty list has loaded, so taps before that are
			// ignored.
			if (!(adapter==null)) {
				adapter.selectAll();
				mTV_selectAll.setVisibility(View.INVISIBLE);
				mTV_unSelectAll.setVisibility(View.VISIBLE);
			}
			break;
		//设备取消全部
		case R.id.tv_set_privatepwd_one_unselectall:
			if (!(adapter==null)) {
				adapter.unSelectAll();
				mTV_selectAll.setVisibility(View.VISIBLE);
				mTV_unSelectAll.setVisibility(View.INVISIBLE);
			}
			break;
			//提交当前页面所选设备到下一页面
		case R.id.bt_set_privatepwd_one_next:
			if (!(adapter==null)) 
			{
				// getSelectData is called twice, and the list handed on comes from the second
				// call. An empty selection shows a toast and stays on this screen.
				if (adapter.getSelectData().size()>0) {
					// This is a static hand-off. SetEuipmentTypeStepTwoAddFragment reads this
					// field to build the deviceids it submits, so it must be filled before that
					// screen's confirm button is pressed.
					SetEuipmentTypeStepTwoReduceFragment.mList = adapter.getSelectData();
					this.startActivity(SetEquipmentRejectAdTypeActivity.class);

				}else
				{
					showShortToast("请选择设备");
				}
			}
			break;
		default:
			break;
		}
		
	}
	private void doinit(String json){
	List<RefuseadGroupEntity> list = ParseJson.parseJson2EquipmentTypeEntity2(json);
		
		if (!(list==null)&&(list.size()>0)) 
		{
			adapter    = new EquipmentListAdapter	(null,this, list);
			
			mTList.setAdapter(adapter);
			// The header is inflated with the list as parent but attachToRoot false, so it gets
			// the list's layout params without being added as a child.
			mTList.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.include_item_device_list, mTList,false));

			
		}else
		{
			// On a null or empty parse result, the empty layout is shown and Next and select-all
			// are disabled. Clear-all stays enabled but is inert because adapter is still null.
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBTNext.setEnabled(false);
			mTV_selectAll.setEnabled(false);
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
			public void onSuccess(ResponseInfo<String> arg0,int arg1, String arg2,String arg3, int type) {
				LogUtil.getLogger().d("onSuccess="+arg3.toString());
				dismissLoadingDialog();
				// arg1 is the status code, and 0 means success. Any other value opens the shared
				// failure dialog with the message in arg2. arg3 is the response body handed to the
				// parser.
				if (arg1 ==0) {
					switch (type) {
										
					case 6019:
						doinit(arg3);
						break;
						
					default:
						break;
					}
				}
				
				else
					showPublicFalureDialog(arg1,arg2);
			}
		});
	}
	
	

}
