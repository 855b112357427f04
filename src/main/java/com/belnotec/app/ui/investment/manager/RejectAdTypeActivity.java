/*
 * Shows the server's list of devices that reject ad types and links to the two screens that set
 * those rejections, one by equipment and one by area. ThirdInitAction sends a GET tagged with
 * request type 6019, and the callback sends a successful 6019 reply to doinit. doinit either fills
 * the pinned-header list or shows the empty layout. Both setup buttons stay enabled only while the
 * list has data; they are turned off when there is no network or the list comes back empty.
 */
package com.belnotec.app.ui.investment.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belnotec.app.adapter.RejectAdAdapter;
import com.belnotec.app.entity.RefuseadGroupEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.manage.ActivityManager;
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

public class RejectAdTypeActivity extends BaseActivity implements
		View.OnClickListener {
	private TrasHistoryListview mTList;
	private Button mBTSetEquipment;
	private Button mBTSetArea;
	private RelativeLayout mEmpty_layout;
	private RejectAdAdapter adapter; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because FirstInitViews looks views up with
		// findViewById, which finds nothing until a layout is set.
		setContentView(R.layout.reject_ad_type_activity);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:
			defaultFinish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_reject_ad_type_set_equipment:
			startActivity(SetEuipmentTypeStepOneActivity.class);
			break;
		case R.id.bt_reject_ad_type_set_area:
			startActivity(SetAdAreaTypeActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.reject_ad_type_activity_title_view, this);
		mEmpty_layout = (RelativeLayout) findViewById(R.id.empty_data);
		mTList = (TrasHistoryListview) findViewById(R.id.bt_reject_ad_Listview);
		mBTSetEquipment = (Button) findViewById(R.id.bt_reject_ad_type_set_equipment);
		mBTSetArea = (Button) findViewById(R.id.bt_reject_ad_type_set_area);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG,
				"拒绝广告类型");
		mBTSetEquipment.setOnClickListener(this);
		mBTSetArea.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		// The request type 6019 is handed back to onSuccess, whose switch uses it to send the
		// reply to doinit; a GET here takes no parameters, so null is passed.
		httprequest(HttpRequest.HttpMethod.GET, 6019, null,
				"/maitaince/getrejectaddevicelist");
	}

	/**
	 * A null or empty parsed list is treated like no data: the empty layout shows and both buttons
	 * are disabled. Otherwise a new adapter is built on each call and replaces any earlier one.
	 */
	private void doinit(String json) {
		List<RefuseadGroupEntity>  data=ParseJson.parseJson2EquipmentTypeEntity2(json);
		if(data!=null&&data.size()>0){
			mEmpty_layout.setVisibility(View.INVISIBLE);
			mBTSetEquipment.setEnabled(true) ;
			mBTSetArea.setEnabled(true) ;
			adapter=new RejectAdAdapter(null, this, data) ;
			mTList.setAdapter(adapter); 
			 // The header row is inflated with attachToRoot false, so the list, not the inflater,
			 // controls where the pinned header is drawn.
			 mTList.setPinnedHeaderView(getLayoutInflater().inflate(
					 R.layout.include_item_device_list, mTList, false));
		}else{
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBTSetEquipment.setEnabled(false) ;
			mBTSetArea.setEnabled(false) ;
		}
		
	}

	private void httprequest(HttpRequest.HttpMethod mtype, int type,
			RequestParams params, String url) {
		// With no network nothing is sent, and the screen falls into the same empty,
		// buttons-disabled state as an empty reply.
		if (!checkAndShowNetworkState()) {
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBTSetEquipment.setEnabled(false) ;
			mBTSetArea.setEnabled(false) ;
			return;
		}
		BBHttpClient.getInstance().get(mtype, type, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int type) {
						super.onStart(type);
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a transport failure the only action is a toast built from the
						// exception.
						showCustomToast(arg0);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int retCode, String retMsg, String retData, int type) {
						LogUtil.getLogger().d("onSuccess=" + retData.toString());
						dismissLoadingDialog();
						// Only retCode 0 is success; any other code shows the shared failure
						// dialog with the server's message, and the payload is not parsed.
						if (retCode == 0) {
							switch (type) {
							case 6019:
								doinit(retData);
								break;
							default:
								break;
							}
						} else {
							showPublicFalureDialog(retCode, retMsg);
						}

					}

				});

	}
}
