/*
 * Shows a filtered list fetched from "/tier/showchildlist", together with three tier counts, and
 * lets the user change the filter through a ColorSelectDialog. createView builds the dialog,
 * FirstInitViews binds the views, SecondInitEvents wires the filter button and dialog picks, and
 * ThirdInitAction sets the initial label and sends the first request. Each pick stores a new value
 * in `color` and sends the request again. A successful response is parsed into CommerceColiEntity
 * to fill the count labels and list. An empty or failed response hides the scroll view.
 */
package com.belnotec.app.ui.coli.manage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnotec.app.adapter.CommerceColiListAdapter;
import com.belnotec.app.entity.CommerceColiEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.dialog.ColorSelectDialog;
import com.belnotec.app.ui.view.NoScrollListView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class CommerceColiFragment extends BaseFragment {

	public CommerceColiFragment() {
	}

	public CommerceColiFragment(BaseApplication mApplication, Activity ac, Context context) {
		super(mApplication, ac, context);
	}

	public CommerceColiFragment(Context context) {
		super(context);
	}
	
	/**
	 * Serves both as the button that opens the filter dialog and as the label showing the chosen
	 * filter name.
	 */
	private TextView changeColor	;
	private TextView twoRight;
	private TextView threeRight;
	private TextView frouRight;
	private NoScrollListView msgList;
	/**
	 * colorsName and colors are parallel arrays indexed by the dialog position. Position 2 shows
	 * "蓝色好友" and sends "2" as the color parameter, so both arrays must keep the same length and
	 * order.
	 */
	private final String[] colorsName = {"全部","红色好友","蓝色好友","黑色好友","非邦众好友"};
	private static final String[] colors = {"1024","0","2","1","-1"};
	/**
	 * The filter value requestData sends. It starts at "1024", the value paired with colorsName[0]
	 * "全部", which matches the label ThirdInitAction sets.
	 */
	private String color = "1024";
	private ScrollView mScrollView;
	private ColorSelectDialog colorDialog;
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getPageName("CommerceColiFragment");
		// The dialog is created here with the colorsName entries; SecondInitEvents registers its
		// item listener on this instance, so it must exist first.
		colorDialog = new ColorSelectDialog(getActivity(), colorsName);
		return inflater.inflate(R.layout.fragment_commerce_coli, container,false);
	}

	@Override
	protected void FirstInitViews() {
		changeColor = (TextView) findViewById(R.id.changeColor);
		twoRight = (TextView) findViewById(R.id.twoRight);
		threeRight = (TextView) findViewById(R.id.threeRight);
		frouRight = (TextView) findViewById(R.id.frouRight);
		msgList = (NoScrollListView) findViewById(R.id.commerce_coli_list);
		mScrollView = (ScrollView) findViewById(R.id.layout);
	}

	@Override
	protected void SecondInitEvents() {
		changeColor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The isShowing check stops repeated taps from calling show on a dialog that is
				// already open.
				if(colorDialog!=null && !colorDialog.isShowing()) {
					colorDialog.show();
				}
			}
		});
		colorDialog.setOnColorItenClickListener(new ColorSelectDialog.onColorItenClickListener() {
			
			@Override
			public void onItemClick(ColorSelectDialog dialog, int position, long id) {
				// Each pick stores the new filter, updates the label and requests again at once,
				// so the list follows the last selection.
				color = colors[position];
				changeColor.setText(colorsName[position]);
				requestData();
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
		msgList.setCacheColorHint(0);
		changeColor.setText(colorsName[0]);
		// The first load uses the default filter "1024".
		requestData();
	}
	
	private void requestData() {
		RequestParams params = new RequestParams();
		// The filter goes in the query string even though the method is POST.
		params.addQueryStringParameter("color", color);
		// 9002 is passed through to BBHttpClient as the request type; the path selects the
		// endpoint.
		httprequest(HttpRequest.HttpMethod.POST, 9002, params,"/tier/showchildlist");
	}
	
	private void httprequest(HttpRequest.HttpMethod mtype,int type,RequestParams params,String url){
		// When checkAndShowNetworkState returns false, nothing is sent and no callback runs, so
		// the screen keeps its previous content.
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
					// Hiding the scroll view on failure keeps results from an earlier filter from
					// staying visible.
					mScrollView.setVisibility(View.GONE);
					dismissLoadingDialog();
					showCustomToast(error);
				}

				@Override
				public void onSuccess(ResponseInfo<String> response,int code,String message,String body,int type) {
					dismissLoadingDialog();
					LogUtil.getLogger().i(body);
					// Only code 0 fills the screen; any other code goes to showPublicFalureDialog
					// with the server's message.
					if(code==0){
						if(!Utility.isData(body)){
							showCustomToast("没有数据");
							mScrollView.setVisibility(View.GONE);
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

	private void setData(String json) {
		// A null parse result hides the content. Otherwise each count label gets a "人" suffix (a
		// count of 12 shows "12人"), and a new adapter over the first-tier list replaces the old
		// one.
		CommerceColiEntity entity = ParseJson.parseJson(CommerceColiEntity.class, json);
		if(entity!=null) {
			mScrollView.setVisibility(View.VISIBLE);
			twoRight.setText(entity.getTwoTierCnt()+"人");
			threeRight.setText(entity.getThreeTierCnt()+"人");
			frouRight.setText(entity.getFourTierCnt()+"人");
			CommerceColiListAdapter adapter = new CommerceColiListAdapter(mApplication, getActivity(), entity.getOneTierList());
			msgList.setAdapter(adapter);
		} else mScrollView.setVisibility(View.GONE);
	}
}
