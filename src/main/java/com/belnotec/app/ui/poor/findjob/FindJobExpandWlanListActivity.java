/*
 * Lists the Wi-Fi hotspots reported by the router and lets the user connect to one or delete a
 * saved one. The first load in ThirdInitAction and both pull-to-refresh gestures send the same GET
 * request (type 10017) through httprequest, and its onSuccess passes the parsed data to
 * initListData, which rebuilds the adapter. Tapping a row stores its index and opens
 * showPwdInputDialog. That dialog's buttons POST a connect request (10020) or a delete request
 * (10021), and a successful delete fetches the list again. refreshState, set by the pull handlers,
 * tells initListData which refresh indicator to close.
 */
package com.belnotec.app.ui.poor.findjob;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.belnotec.app.adapter.BFWiFiHotspotAdapter;
import com.belnotec.app.entity.WifiHotspotEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.SimpleWebPageActivity;
import com.belnotec.app.ui.dialog.WifiInfoDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class FindJobExpandWlanListActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	private ListView mLvWlanList = null;
	private List<WifiHotspotEntity> mList = null;
	private BFWiFiHotspotAdapter mAdapter = null;
	private Button  mBtRefuse = null;
	private WifiInfoDialog mDialog = null;
	/**
	 * Index of the row tapped last; it stays -1 until the first tap. updateListData writes a
	 * one-entry reply into this slot.
	 */
	private int mIntUpdatePosition = -1;
	private AbPullToRefreshView mwlan_content = null;
	/**
	 * true表示是刷新，false表示是加载更多
	 */
	private boolean refreshState = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_findjob_expand_wlan_list);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onHeadClick(int id) {
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.findjob_expand_wlan_list_title_view, this);
		mLvWlanList = (ListView) findViewById(R.id.lv_wlan_list);
		mBtRefuse = (Button) findViewById(R.id.bt_refuse_task);
		mwlan_content=(AbPullToRefreshView) findViewById(R.id.lv_wlan_content);
		//设置监听
		mwlan_content.setOnHeaderRefreshListener(this);
		mwlan_content.setOnFooterLoadListener(this);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_FEELING_MSG, "拓展通道");
		mLvWlanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position indexes mList directly, so the adapter must show rows in
				// mList order.
				WifiHotspotEntity entity = mList.get(position);
				mIntUpdatePosition = position;
				showPwdInputDialog(entity);
			}
		});
		
		mBtRefuse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				defaultFinish();
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
		httprequest(HttpRequest.HttpMethod.GET, 
				10017,
				null,
				RequestConstant.getRouterMethodUrl("/net_cfg", "get_wifis") );
		
	}
	
	private void httprequest(HttpRequest.HttpMethod mtype,int type,RequestParams params,
			String url){
		// If this check fails, no request is sent and no callback runs, so nothing here closes a
		// pull indicator.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().getRouter(mtype, 
					type, 
					url, 
					params, 
					new RequestCallBack<String>(){
				
				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
					showLoadingDialog();
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					super.onLoading(total, current, isUploading);
					showLoadingDialog();
				}
				@Override
				public void onFailure(HttpException exception, String message) {
					dismissLoadingDialog();
					// A failure cannot tell which gesture started the request, so it closes both
					// the header and the footer indicator.
					mwlan_content.onHeaderRefreshFinish();
					mwlan_content.onFooterLoadFinish();
					showCustomToast(exception);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo,
						int resultCode, String msg, String data, int requestType) {
					dismissLoadingDialog();
					// Code 0 is routed by request type, code 3 opens a web page, and any other
					// code shows a failure toast.
					if (resultCode == 0) {
						switch (requestType) {
						case  10017:
							initListData(data);
							break;
						case  10023:
							updateListData(data);
							break;
						case  10020:
							showCustomToast("发送成功，请等待服务器提示结果!");
							break;
						case  10021:
							showCustomToast("删除成功");
							// The reload reuses the current refreshState, so initListData closes
							// whichever indicator the last pull chose.
							httprequest(HttpRequest.HttpMethod.GET, 
									10017,
									null,
									RequestConstant.getRouterMethodUrl("/net_cfg", "get_wifis") );
							break;
						}
					} else if (resultCode == 3) {
						Bundle mBundle = new Bundle();
						mBundle.putString("strTitle", "WiFi认证界面");
						mBundle.putString("strUrl", "http://www.hotspot-portal.example");
						startActivity(SimpleWebPageActivity.class, mBundle);
					} else {
						showCustomToast("发送失败");
					}
				}
			});
		}
			
	}
	
	private void initListData(String data){
		// The parsed list replaces mList and a new adapter is built, so a footer load replaces the
		// rows rather than appending to them.
		mList = ParseJson.parseJson2WifiHotspotEntity(data);
		if (null != mList && mList.size() >= 1) {
			mAdapter = new BFWiFiHotspotAdapter(mApplication, FindJobExpandWlanListActivity.this, mList);
			mLvWlanList.setAdapter(mAdapter);
			if(refreshState){
				mwlan_content.onHeaderRefreshFinish();
			}else{
				mwlan_content.onFooterLoadFinish();
			}
		} else {
			// A null or empty result closes both indicators, because either gesture may have
			// started the request.
			mwlan_content.onHeaderRefreshFinish();
			mwlan_content.onFooterLoadFinish();
			showCustomToast("请求数据为空！");
		}
	}
	
	private void updateListData(String data){
		List<WifiHotspotEntity> mList2 = ParseJson.parseJson2WifiHotspotEntity(data);
		if (null != mList2 && mList2.size() >= 1) {
			// A one-entry reply replaces only the tapped row. For example, with 5 rows and a tap
			// on row 2, mList[2] is swapped. A longer reply replaces the whole list.
			if(mList2.size() == 1){
				mList.set(mIntUpdatePosition, mList2.get(0));
			}else{
				mList = mList2;
			}
			// This needs the adapter built by an earlier successful initListData.
			mAdapter.update(mList);
			mwlan_content.onHeaderRefreshFinish();
			mwlan_content.onFooterLoadFinish();
		} else {
			showCustomToast("请求数据错误！");
		}
	}
	
	private void showPwdInputDialog(final WifiHotspotEntity entity){
		mDialog =new WifiInfoDialog(FindJobExpandWlanListActivity.this, entity);
		DialogInterface.OnClickListener  btCancelListener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			
		};
		DialogInterface.OnClickListener btDelListener =  new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				httprequest(HttpRequest.HttpMethod.POST, 10021, 
						null, 
						RequestConstant.getRouterMethodUrl("/net_cfg", "wifi_del",entity.getEssid()));
			}
		};
		DialogInterface.OnClickListener btLinkListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog passed to this handler is cast to WifiInfoDialog to read the typed
				// password.
				String strPwd = ((WifiInfoDialog) dialog).getPassword();
				// A password is required only for networks without a saved password. On this
				// branch the dialog is not dismissed, so the user can retry.
				if (!entity.isPasswd_saved() && "".equals(strPwd) ) {
					// 非免密 密码为空
					showCustomToast("请输入WiFi密码");
				} else {
					dialog.dismiss();
					// The URL carries the user id, MAC, ESSID and password. The password may be
					// empty for a saved network.
					String outUrl = RequestConstant.getRouterMethodUrl("/net_cfg",
							"wifi_dhclient", mApplication.userId, entity.getMac(),
							entity.getEssid(), strPwd);
					httprequest(HttpRequest.HttpMethod.POST,10020,
							null, outUrl);
				}
			}
		};
		
		// There are three layouts. Saved and connected gives cancel and delete. Saved but not
		// connected adds link. Unsaved gives cancel and link, so delete appears only for saved
		// networks.
		if (entity.isPasswd_saved()) {
			// 免密连接
			if (entity.isConnect()) {
				mDialog.getDialog(entity.getEssid(),"取消",btCancelListener,
						"删除",btDelListener);
				mDialog.setTitle(entity.getEssid());
				mDialog.setTitleLineVisibility(View.VISIBLE);
			} else {
				mDialog.getDialog(entity.getEssid(),"","取消",btCancelListener,
						"删除",btDelListener,"链接",btLinkListener);
			}
		} else {
			//非免密
			mDialog.getDialog(entity.getEssid(),"取消",btCancelListener,
					"链接",btLinkListener);
			mDialog.setTitle(entity.getEssid());
			mDialog.setTitleLineVisibility(View.VISIBLE);
		}
		mDialog.show();
	}
	
	/**
	 * Clears the connect flag on every entry, sets it on the entry at position, then pushes the
	 * list to the adapter.
	 */
	private void updateSingleListData(int position) {
		if (mList.size() > 0 && mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				WifiHotspotEntity wifiHotspotEntity = mList.get(i);
				if (wifiHotspotEntity.isConnect()) {
					wifiHotspotEntity.setConnect(false);
					mList.set(i, wifiHotspotEntity);
				}
			}

			WifiHotspotEntity wifiHotspotEntity = mList.get(position);
			wifiHotspotEntity.setConnect(true);
			mList.set(position, wifiHotspotEntity);
		}
		mAdapter.update(mList);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The footer gesture reloads the full list; the false flag only makes initListData close
		// the footer indicator.
		refreshState = false;
		httprequest(HttpRequest.HttpMethod.GET, 
				10017,
				null,
				RequestConstant.getRouterMethodUrl("/net_cfg", "get_wifis") );
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A header pull sends the same request as the first load and closes the header indicator
		// on success.
		refreshState = true;
		httprequest(HttpRequest.HttpMethod.GET, 
				10017,
				null,
				RequestConstant.getRouterMethodUrl("/net_cfg", "get_wifis") );
	}
}
