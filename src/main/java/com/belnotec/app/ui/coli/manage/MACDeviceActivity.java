/*
 * Lets the user pick device entries, loaded from "/tier/showdevicesforview", into the shared
 * mApplication.macList. The list uses a MACAdapter with its flag set to true and is pre-checked
 * from entries already in macList. A ManagSearchPop is filled with the same data and filters it as
 * the user types in the search box. The OK button saves up to 50 checked items and returns result
 * code 11. Picking one entry in the popup appends it to macList and closes the screen.
 */
package com.belnotec.app.ui.coli.manage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnotec.app.adapter.MACAdapter;
import com.belnotec.app.entity.MACEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.ClearEditText;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.ManagSearchPop;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MACDeviceActivity extends BaseActivity {

	private ListView listView;
	private MACAdapter adapter;
	private ClearEditText search;
	private Button ok;
	private ManagSearchPop pop;
	private LinearLayout bottomLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view and pop are set up before super.onCreate. The later hooks dereference
		// the views and pop, so both must exist whenever the base class runs those hooks.
		setContentView(R.layout.activity_mac_device);
		pop = new ManagSearchPop(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.my_devices_title_view, this);
		listView = (ListView) findViewById(R.id.mac_list);
		search = (ClearEditText) findViewById(R.id.search);
		ok = (Button) findViewById(R.id.ok);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "管理");
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// adapter stays null until setData has run with a parsed list, so tapping OK
				// before data arrives does nothing.
				if(adapter !=null) {
					List<MACEntity> temp = adapter.getCheckedItems();
					// At most 50 selections are accepted: 51 checked items shows a toast and keeps
					// the screen open, while 50 passes. The accepted list replaces
					// mApplication.macList entirely before the screen finishes.
					if(temp.size()>50) showCustomToast("您选择的MAC不能超过50台");
					else {
						mApplication.macList = temp;
						setResult(11);
						defaultFinish();
					}
				}
			}
		});
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				LogUtil.getLogger().d("arg0="+arg0.toString());
				// Non-empty text, as judged by Utility.isData, opens the popup under the search
				// field if it is not already showing and filters it by that text. Empty text
				// closes the popup.
				if(Utility.isData(arg0.toString())){
					if(!pop.getPopupWindow().isShowing())
						pop.getPopupWindow().showAsDropDown(search,0,0);
					pop.sort(arg0.toString());
				}else{
					pop.getPopupWindow().dismiss();
				}
				//重新获取一下焦点
				search.requestFocus();
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		 pop.setOnSelectItem(new ManagSearchPop.OnSelectItem() {
				
				@Override
				public void selectItem(int index, Object object) {
					// A popup pick adds one entity to the shared mApplication.macList, creating
					// the list if it is absent. contains relies on MACEntity.equals, so an entry
					// already present is not added twice. The screen then closes through
					// defaultFinish without calling setResult.
					if(object instanceof MACEntity){
						if(mApplication.macList==null){
							mApplication.macList = new ArrayList<MACEntity>();
							mApplication.macList.add((MACEntity)object);
						}else{
							if(!mApplication.macList.contains((MACEntity)object))
							mApplication.macList.add((MACEntity)object);
						}
						defaultFinish();
					}
				}
			});
	}

	@Override
	protected void ThirdInitAction() {
		listView.setCacheColorHint(0);
		// INPUT_METHOD_NEEDED keeps the soft keyboard usable while the popup is up. ADJUST_RESIZE
		// resizes the popup so the keyboard does not cover it.
		pop.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);     
		pop.getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		 // GET with null params; 9003 is passed through as the request type.
		 httprequest(HttpRequest.HttpMethod.GET, 9003, null,"/tier/showdevicesforview");
	}
	
	private void httprequest(HttpRequest.HttpMethod mtype,int type,RequestParams params,String url){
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
		// A null parse result leaves adapter null and the popup without data.
		List<MACEntity> list = ParseJson.parseJson2MACEntity(json);
		if(list!=null){
			// The same parsed list backs both the adapter and the search popup, so a search covers
			// every loaded device.
			adapter = new MACAdapter(mApplication, this, list,true);
			listView.setAdapter(adapter);
			if(mApplication.macList!=null&&mApplication.macList.size()>0) {
				// initList runs only after the adapter exists and macList is non-empty, so it
				// checks selections stored by an earlier visit.
				adapter.initList(mApplication.macList);
			}
			pop.setData(list);
		}
	}
}
