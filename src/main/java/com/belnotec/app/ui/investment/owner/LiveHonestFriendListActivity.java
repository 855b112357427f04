/*
 * Shows the user's friends as a letter-sorted list and lets them pick a target for
 * LiveHonestAuthZhuanRuActivity: a list row, themselves, or a phone number the server confirms.
 * allFreindsList is the one list behind the adapter, and every refresh clears and refills it in
 * place. It is refilled from the local database (on first load and on friend-change broadcasts,
 * filtered by the color chosen in a dialog) or from the server after a color is picked. deviceid,
 * address, map, SSID and MAC are read from the launching intent and passed unchanged to every
 * launch. An OK result from that screen is handed back to this activity's caller, and this
 * activity closes.
 */
package com.belnotec.app.ui.investment.owner;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.app.adapter.AZSortSimpleAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.IsBangBangUserEntity;
import com.belnotec.app.entity.MapList;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.dialog.ChangeGroupColorDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.SerchMsgPop;
import com.belnotec.app.ui.view.SideBar;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.AZSortUtil;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class LiveHonestFriendListActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request code shared by all three launches of LiveHonestAuthZhuanRuActivity; onActivityResult
	 * reacts only to this code.
	 */
	private static final int ZUANRANGCODE = 120;
	private Context mContext = this;
	private TextView chooseColorFriend;
	private ChangeGroupColorDialog mDialog =null;
	private TextView dialog;
	private SideBar sideBar;
	/**
	 * The adapter wraps this same list object, so refresh paths clear and refill it rather than
	 * replacing it, and then only need notifyDataSetChanged.
	 */
	private List<AZSortEntity> allFreindsList = new ArrayList<AZSortEntity>();
	private TrasHistoryListview friendListView;
	/**
	 * The string "1024" makes searchFriends read the whole friend table instead of a per-color
	 * query; the color handler overwrites it with the dialog's msg.arg1.
	 */
	private String color = "1024";
	private AZSortSimpleAdapter adapter;
	private EditText mCET;
	private ImageButton mIbSearch;
	private SerchMsgPop mSerchMsgPop;
	private BroadcastReceiver MyBroadcastReceiver;
	
	/**
	 * Set only at the end of initListView; until then a broadcast skips the list and popup refresh
	 * and only handles the type 9 case.
	 */
	private boolean isInit = false;
	private String deviceid="";
	private TextView mTvSelf;
	String SSID;
	String MAC;
	private String address = "";
	MapList list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On the friends-change action, refreshes the list and popup once initialized, then, if
		// the extras carry type 9, closes the popup and checks the sent mobile with request 1004,
		// the same check the search button runs.
		MyBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (isInit) {
					searchFriends();
					mSerchMsgPop.setFriendsAndContacts();
				}
				// getExtras() returns null for a broadcast without extras; the catch absorbs that
				// NullPointerException and any other failure so the receiver cannot crash the
				// activity.
				try {
					if(intent.getExtras().getInt("type") ==9){
						mSerchMsgPop.getPopupWindow().dismiss();
						String mobile = intent.getExtras().getString("mobile");
						RequestParams param = new RequestParams();
						param.addQueryStringParameter("mobile", mobile);
						httprequest(HttpRequest.HttpMethod.POST, 1004,
								param, "/user/isbbuser");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belnotec.app.ui_FRIENDS_CHANGE_ACTION");
		// From Android 13 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering this action.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(MyBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(MyBroadcastReceiver, filter);
		}
		
		// Added to both static lists here and removed from both in onDestroy.
		BaseApplication.findFriendsActivityList.add(this);
		BaseApplication.invitedActivityList.add(this);
		
		this.setContentView(R.layout.activity_live_friend_list);
		ActivityManager.getInstance_2()
		.addActivity(LiveHonestFriendListActivity.this);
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
	protected void FirstInitViews() {
		initHeaderView(R.id.poor_doing_mission_title_view, this);
		chooseColorFriend = (TextView)findViewById(R.id.chooseColorFriend);
		friendListView = (TrasHistoryListview)findViewById(R.id.friend_listView);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		mCET = (EditText) findViewById(R.id.telephoneBBNumber);
		mCET.setFilters(new InputFilter[] {Utility.getEmojiFilter()});

		mIbSearch = (ImageButton) findViewById(R.id.searchButton);
		mTvSelf = (TextView) findViewById(R.id.tv_self);
		mSerchMsgPop = new SerchMsgPop(mContext);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "邦众好友");
		// getExtras() is null when the launching intent has no extras, so this activity must
		// always be started with at least the deviceid extra.
		deviceid = getIntent().getExtras().getString("deviceid");
		address = getIntent().getExtras().getString("address");
		list = (MapList) getIntent().getSerializableExtra("map");
		SSID = getIntent().getStringExtra("SSID");
		MAC = getIntent().getStringExtra("MAC");

		mTvSelf.setOnClickListener(this);
		mIbSearch.setOnClickListener(this);
		chooseColorFriend.setOnClickListener(this);
		// position indexes allFreindsList directly, which holds only while the adapter shows that
		// list in the same order.
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LiveHonestFriendListActivity.this,LiveHonestAuthZhuanRuActivity.class);
				// Concatenating with "" turns any value into a string: a user id of 42 becomes
				// "42", and a null becomes "null".
				intent.putExtra("userId", allFreindsList.get(position).getUserid()+"");
				intent.putExtra("deviceid", deviceid+"");
				intent.putExtra("mobile", allFreindsList.get(position).getMobile()+"");
				intent.putExtra("name", allFreindsList.get(position).getName()+"");
				intent.putExtra("address", address+"");
				intent.putExtra("map", list);
				intent.putExtra("SSID", SSID);
				intent.putExtra("MAC", MAC);
				startActivityForResult(intent, ZUANRANGCODE);
			}
			
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled result leaves this list on screen; only RESULT_OK for ZUANRANGCODE is passed
		// up before closing.
		if(resultCode == RESULT_OK){
			if (requestCode == ZUANRANGCODE) {
				setResult(RESULT_OK);
				this.finish();
			}
		}
	}

	@Override
	protected void ThirdInitAction() {
		String[] arrColors = getResources().getStringArray(
				R.array.friends_nick_4_colors);
		// The dialog gets the handler, so a chosen color comes back as a message with what == 1
		// instead of a callback.
		mDialog = new ChangeGroupColorDialog(LiveHonestFriendListActivity.this,handler, arrColors);
		chooseColorFriend.setText("选择颜色好友:"+arrColors[0]);
		initPopupWindow();
		initListView();
	}
	private void initListView() {
		// The first load always reads the whole table, whatever color is set, matching the "1024"
		// default.
		List<AZSortEntity> temp =DBManger.getInstance(mContext).Search(AZSortEntity.class);
		allFreindsList.clear();
		// When the database returns null the sidebar stays unconfigured, but the adapter is still
		// built over the empty list, so onResume then shows its empty-list toast.
		if (temp != null) {
			sideBar.setTextView(dialog);
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					// Jumps to the first row of the touched letter's section; -1 means no friend
					// starts with that letter, so the list stays put.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						friendListView.setSelection(position);
					}
				}

			});
			allFreindsList.addAll(temp);
			mSerchMsgPop.setFriendsAndContacts();
			AZSortUtil.filledFriendsList(allFreindsList); 
		}

		adapter = new AZSortSimpleAdapter(mContext, allFreindsList);
		friendListView.setAdapter(adapter);
		isInit = true;
	}

	private void initPopupWindow() {

		// A non-focusable popup with INPUT_METHOD_NEEDED keeps the keyboard on the EditText while
		// the dropdown covers the list.
		mSerchMsgPop.getPopupWindow().setFocusable(false);
		mSerchMsgPop.getPopupWindow().setInputMethodMode(
				PopupWindow.INPUT_METHOD_NEEDED);
		mSerchMsgPop.getPopupWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mCET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				LogUtil.getLogger().d("arg0=" + arg0.toString());
				// Only the search button opens the popup; editing just closes it when
				// Utility.isData rejects the new text.
				if (!Utility.isData(arg0.toString())) {
					mSerchMsgPop.getPopupWindow().dismiss();
				}
				mCET.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// An empty list after resume shows one of two toasts, chosen by mApplication.initFreind.
		if (allFreindsList.size() == 0) {
			if (mApplication.initFreind) {
				showCustomToast("你还没有好友");
			} else {
				showCustomToast("数据暂未获取");
			}
		}
	}
	@Override
	public void onPause() {
		// Closes the dropdown before the activity leaves the foreground.
		mSerchMsgPop.getPopupWindow().dismiss();
		super.onPause();
	}

	/**
	 * arg1 carries the chosen color code and obj its label; the label is shown, then friends of
	 * that color are requested from the server with an empty time, and reply 8001 replaces the
	 * list.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				color = msg.arg1 + "";
				chooseColorFriend.setText("选择颜色好友："+(String)msg.obj);
				
				//刷新好友列表
				BaseApplication.getInstance().getFreindsListTime();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("color", color+"");
			  	params.addQueryStringParameter("time", "");
				httprequest(HttpRequest.HttpMethod.POST, 8001, params, "/sns/getfriends");
			}
			
		}
	};
	@Override  
    public void onDestroy() {
		super.onDestroy();
		mSerchMsgPop.getPopupWindow().dismiss();
		// mContext is this activity, so this pairs with the registerReceiver calls in onCreate.
		this.mContext.unregisterReceiver(MyBroadcastReceiver);
		BaseApplication.findFriendsActivityList.remove(mContext);
		BaseApplication.invitedActivityList.remove(mContext);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Numeric input must pass Utility.isPhoneNo, then both filters the popup locally and asks
		// the server through 1004; non-numeric input only filters the popup.
		case R.id.searchButton:
			if (Utility.isData(mCET.getText().toString())) {
				if (Utility.isNumeric(mCET.getText().toString())) {
					if (!Utility.isPhoneNo(mCET.getText().toString())) {
						showCustomToast("请输入完整手机号");
						return;
					}

					if (!mSerchMsgPop.getPopupWindow().isShowing()) {
						mSerchMsgPop.getPopupWindow().showAsDropDown(mCET, 0,
								0);

					}
					mSerchMsgPop.sortFriendAndContacts(mCET.getText()
							.toString());

					RequestParams param = new RequestParams();
					param.addQueryStringParameter("mobile", mCET.getText()
							.toString());
					httprequest(HttpRequest.HttpMethod.POST, 1004,
							param, "/user/isbbuser");
				} else {
					if (!mSerchMsgPop.getPopupWindow().isShowing()) {
						mSerchMsgPop.getPopupWindow().showAsDropDown(mCET, 0,
								0);
					}
					mSerchMsgPop.sortFriendAndContacts(mCET.getText()
							.toString());
				}

			} else {
				mSerchMsgPop.getPopupWindow().dismiss();
			}
			mCET.requestFocus();
			break;
		case R.id.chooseColorFriend://选择好友分组
			 if(mDialog != null){
				 mDialog.show();
			 }
			break;
			
		case R.id.tv_self:
			// Picking yourself sends your own userId and mobile with an empty name, plus the same
			// pass-through extras.
			Intent intent = new Intent(this,LiveHonestAuthZhuanRuActivity.class);
			intent.putExtra("userId", BaseApplication.getInstance().userId+"");
			intent.putExtra("deviceid", deviceid+"");
			intent.putExtra("mobile", BaseApplication.getInstance().mobile+"");
			intent.putExtra("name", "");
			intent.putExtra("address", address+"");
			intent.putExtra("map", list);
			intent.putExtra("SSID", SSID);
			intent.putExtra("MAC", MAC);
			startActivityForResult(intent, ZUANRANGCODE);
			break;

		}
	}
	private void searchFriends() {
		List<AZSortEntity> temp;
        if("1024".equals(color)){
        	temp=DBManger.getInstance(mContext).Search(
        				AZSortEntity.class);
        }else{
        	temp= DBManger.getInstance(mContext).SearchAZSortEntityByColor(color);
        }
        // A null query result keeps the previous list and adapter as they are.
        if(temp!=null){
        	allFreindsList.clear();
        	allFreindsList.addAll(temp);
			AZSortUtil.filledFriendsList(allFreindsList);

        	// The adapter can still be null if a refresh arrives before initListView created it.
        	if (adapter == null) {
        		adapter = new AZSortSimpleAdapter(mContext, allFreindsList);
        		friendListView.setAdapter(adapter);
        	} else {
        		adapter.notifyDataSetChanged();
        	}
        }
	}

	private void httprequest(HttpRequest.HttpMethod mtype, final int type,
			RequestParams params, String url) {
		// With no network a toast is shown and no request is sent, so no callback and no loading
		// dialog follow.
		getNetWorkUtils();
		if (!NetWorkUtils.CheckNetwork()) {
			showCustomToast("无网络请检查网络连接");
			return;
		}
		BBHttpClient.getInstance().get(mtype, type, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int currentType) {
						super.onStart(currentType);
						showLoadingDialog();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Called on every progress update; it relies on showLoadingDialog
						// tolerating repeated calls while the dialog is already shown.
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
						showCustomToast(error);

					}

					@Override
					public void onSuccess(ResponseInfo<String> response,
							int code, String message, String data, int type) {
						dismissLoadingDialog();
						// Replies with a nonzero code or no data only close the dialog, and
						// unknown types fall through to default.
						if (code == 0 && Utility.isData(data)) {
							switch (type) {

							case 8001:// 获取好友列表
								// Declared in the switch block's scope, so this local hides the
								// MapList field in later cases.
								List<AZSortEntity> list = ParseJson
										.parseJson2AZSortEntity(data);
								if (list != null) {
									allFreindsList.clear();
									allFreindsList.addAll(list);
									AZSortUtil
											.filledFriendsList(allFreindsList);
									if (adapter == null) {
										adapter = new AZSortSimpleAdapter(
												mContext, allFreindsList);
										friendListView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								}
								break;
							case 1004:
								IsBangBangUserEntity ent = ParseJson.parseJson2IsBangBangUserEntity(data);

								if (ent != null) {
									// isbbuser arrives as a string; a value of 1 opens the screen
									// for that user, and any other number shows a toast.
									if (Integer.parseInt(ent.getIsbbuser()) == 1) {
										Intent intent = new Intent(LiveHonestFriendListActivity.this,LiveHonestAuthZhuanRuActivity.class);
										intent.putExtra("userId", ent.getUserid()+"");
										intent.putExtra("deviceid", deviceid+"");
										intent.putExtra("mobile", ent.getMobile()+"");
										intent.putExtra("name", "");
										intent.putExtra("address", address+"");
										// Needs the qualified field, because a plain list here
										// would resolve to the List declared in case 8001.
										intent.putExtra("map", LiveHonestFriendListActivity.this.list);
										intent.putExtra("SSID", SSID);
										intent.putExtra("MAC", MAC);
										startActivityForResult(intent, ZUANRANGCODE);
									} else {
										showCustomToast("不是邦众用户");
									}
								}

								break;
							default:
								break;
							}
						}

					}
				});
	}
}
