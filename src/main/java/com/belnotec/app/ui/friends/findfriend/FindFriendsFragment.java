/*
 * Shows the user's friends as an A–Z list with a letter side bar, a search box that drives a
 * dropdown popup, and a menu to filter friends by color. The list is first loaded from the local
 * database in initListView. A color picked in ChangeGroupColorDialog reaches the handler, which
 * asks the server for that color's friends. A broadcast with the friends-change action reloads the
 * list from the database using the current color. All these paths clear and refill the one shared
 * allFreindsList, which the adapter and the item-click listener both read, then create or notify
 * the adapter.
 */
package com.belnotec.app.ui.friends.findfriend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.app.adapter.AZSortSimpleAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.dialog.ChangeGroupColorDialog;
import com.belnotec.app.ui.friends.message.ChatOne2OneActivity;
import com.belnotec.app.ui.investment.InvestMainActivity;
import com.belnotec.app.ui.view.ClearEditText;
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

@SuppressLint("ValidFragment")
public class FindFriendsFragment extends BaseFragment implements View.OnClickListener {

	private TextView chooseColorFriend;
	private LinearLayout findSubordinate;
	private LinearLayout addFriendCreateGroup;
	private LinearLayout add_friend;
	private TrasHistoryListview friendListView;

	/** 搜索栏悬停在中央的Textview */
	private TextView dialog;
	/** 侧边栏组件 */
	private SideBar sideBar;
	/** Textchanged */
	private ClearEditText mCET;

	/** popupwindow */
	private SerchMsgPop mSerchMsgPop;

	/** 弹出选择好友 */
	private ChangeGroupColorDialog mDialog = null;

	/** 查看所有好友数据集合 */
	private List<AZSortEntity> allFreindsList = new ArrayList<AZSortEntity>();

	private AZSortSimpleAdapter adapter;

	/**
	 * Current color filter: while it equals "1024", searchFriends loads every friend, otherwise
	 * only friends whose color matches this string; the handler overwrites it with the chosen
	 * arg1.
	 */
	private String color = "1024";

	/**
	 * Set only at the end of initListView, so broadcasts that arrive before the list and adapter
	 * exist are ignored.
	 */
	private boolean isInit = false;

	public FindFriendsFragment(BaseApplication baseApplication, Activity context1, Context context2) {
		super(baseApplication, context1, context2);
	}

	/**
	 * Shows a toast and sends nothing when there is no network. On success with code 0 and usable
	 * data, the parsed friends replace allFreindsList. If parsing returns null, the old list
	 * stays. A nonzero code goes to the shared failure dialog. The type argument is passed
	 * unchanged to BBHttpClient.
	 */
	private void httprequest(HttpRequest.HttpMethod mtype, final int type, RequestParams params, String url) {
		getNetWorkUtils();
		if (!NetWorkUtils.CheckNetwork()) {
			showCustomToast("无网络请检查网络连接");
		} else {
			String getUrl = url;
			BBHttpClient.getInstance().get(mtype, type, getUrl, params, new RequestCallBack<String>() {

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
				public void onFailure(HttpException exception, String message) {

					dismissLoadingDialog();
					showCustomToast(exception);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, int code, String msg, String data, int extra) {

					dismissLoadingDialog();
					if (code == 0) {
						if (Utility.isData(data)) {
							List<AZSortEntity> list = ParseJson.parseJson2AZSortEntity(data);
							if (list != null) {
								allFreindsList.clear();
								allFreindsList.addAll(list);
								AZSortUtil.filledFriendsList(allFreindsList);
								if (adapter == null) {
									adapter = new AZSortSimpleAdapter(getActivity(), allFreindsList);
									friendListView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						showPublicFalureDialog(code, msg);
					}
				}
			});
		}
	}

	/**
	 * Reacts only to messages with what == 1, carrying the color value in arg1 and its label in
	 * obj. The color becomes a string, so arg1 = 3 gives color "3". It then posts /sns/getfriends
	 * with that color and an empty time.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				color = msg.arg1 + "";
				chooseColorFriend.setText("选择颜色好友：" + (String) msg.obj);
				BaseApplication.getInstance().getFreindsListTime();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("color", color);
				params.addQueryStringParameter("time", "");
				httprequest(HttpRequest.HttpMethod.POST, 8001, params, "/sns/getfriends");
			}
		}
	};

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getPageName("FindFriendsFragment");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.belnotec.app.ui_FRIENDS_CHANGE_ACTION");
		// Registered against the host activity, so onDestroy must unregister it, or the activity
		// keeps a dead receiver.
		getActivity().registerReceiver(MyBroadcastReceiver, myIntentFilter);
		// Adds the host activity to static lists on the application class; onDestroy removes it
		// again.
		BaseApplication.findFriendsActivityList.add(getActivity());
		BaseApplication.invitedActivityList.add(getActivity());
		return inflater.inflate(R.layout.fragment_findfriend, container, false);
	}

	@Override
	protected void FirstInitViews() {

		chooseColorFriend = (TextView) findViewById(R.id.chooseColorFriend);
		findSubordinate = (LinearLayout) findViewById(R.id.findSubordinate);
		addFriendCreateGroup = (LinearLayout) findViewById(R.id.addFriendCreateGroup);
		add_friend = (LinearLayout) findViewById(R.id.add_friend);
		friendListView = (TrasHistoryListview) findViewById(R.id.friend_listView);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		mCET = (ClearEditText) findViewById(R.id.filter_edit);
		mSerchMsgPop = new SerchMsgPop(getActivity());
	}

	@Override
	protected void SecondInitEvents() {

		chooseColorFriend.setOnClickListener(this);
		findSubordinate.setOnClickListener(this);
		addFriendCreateGroup.setOnClickListener(this);
		add_friend.setOnClickListener(this);
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The click position indexes allFreindsList directly, which is the same list the
				// adapter shows.
				Bundle b = new Bundle();
				b.putString("userId", allFreindsList.get(position).getUserid());
				startActivity(ChatOne2OneActivity.class, b);
			}
		});
	}

	@Override
	protected void ThirdInitAction() {

		// The first entry labels the menu at start, while color stays "1024" until the user makes
		// a choice. The dialog keeps the handler so it can post the chosen color back.
		String[] arrColors = getResources().getStringArray(R.array.friends_nick_4_colors);
		mDialog = new ChangeGroupColorDialog(getActivity(), handler, arrColors);
		chooseColorFriend.setText("选择颜色好友:" + arrColors[0]);
		initPopupWindow();
		initListView();
	}

	@SuppressWarnings("deprecation")
	private void initListView() {

		// When the database returns null, the list stays empty and no side-bar listener is set. An
		// adapter is still built so later refreshes can just notify it.
		List<AZSortEntity> temp = DBManger.getInstance(getActivity()).Search(AZSortEntity.class);
		allFreindsList.clear();
		if (temp != null) {
			sideBar.setTextView(dialog);
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					// getPositionForSection returns -1 when no friend starts with the touched
					// letter, so the list is left where it is.
					if (position != -1) {
						friendListView.setSelection(position);
					}
				}

			});
			allFreindsList.addAll(temp);
			// The popup's friend members are refreshed before the list is processed, matching the
			// order in the broadcast receiver.
			mSerchMsgPop.setFriendMembers();
			// Runs over the whole list only after all database rows have been added.
			AZSortUtil.filledFriendsList(allFreindsList);
		}
		adapter = new AZSortSimpleAdapter(getActivity(), allFreindsList);
		friendListView.setAdapter(adapter);
		isInit = true;
	}

	private void initPopupWindow() {

		// Not focusable, so the edit text keeps typing focus while the dropdown shows.
		mSerchMsgPop.getPopupWindow().setFocusable(false);
		mSerchMsgPop.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mSerchMsgPop.getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mCET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				LogUtil.getLogger().d("arg0=" + arg0.toString());
				// Non-empty text shows the popup under the search box once, then filters it by the
				// text on every change. Clearing the text hides it.
				if (Utility.isData(arg0.toString())) {
					if (!mSerchMsgPop.getPopupWindow().isShowing()) {
						mSerchMsgPop.getPopupWindow().showAsDropDown(mCET, 0, 0);
					}
					mSerchMsgPop.sortFriend(arg0.toString());
				} else {
					mSerchMsgPop.getPopupWindow().dismiss();
				}
				// Gives focus back to the search box after the popup is shown or dismissed.
				mCET.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty list gets one of two messages. initFreind tells "no friends yet" apart from
		// "data not fetched yet".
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
		// Dismisses the popup before pausing so it does not stay shown over the next screen.
		mSerchMsgPop.getPopupWindow().dismiss();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSerchMsgPop.getPopupWindow().dismiss();
		// Pairs with the registration in createView. Without it, a second unregister or a
		// lingering receiver would follow the activity.
		getActivity().unregisterReceiver(MyBroadcastReceiver);
		BaseApplication.findFriendsActivityList.remove(getActivity());
		BaseApplication.invitedActivityList.remove(getActivity());
	}

	/**
	 * The color menu opens only after ThirdInitAction has built mDialog. The two add buttons share
	 * one target activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 好友颜色选择菜单
		case R.id.chooseColorFriend:
			if (mDialog != null) {
				mDialog.show();
			}
			break;
		case R.id.findSubordinate:
			startActivity(InvestMainActivity.class);
			break;
		// 添加好友
		case R.id.add_friend:
			startActivityCustom(false);
			break;
		// 创建群组
		case R.id.addFriendCreateGroup:
			startActivityCustom(true);
			break;
		}
	}

	/**
	 * Opens AddFriendsGroupActivity with the "group" flag: true from the create-group button,
	 * false from the add-friend button.
	 */
	public void startActivityCustom(boolean isTrue) {
		Bundle bundle1 = new Bundle();
		bundle1.putBoolean("group", isTrue);
		startActivity(AddFriendsGroupActivity.class, bundle1);

	}

	private BroadcastReceiver MyBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads friends for the current color, then refreshes the popup's members and
			// filters it again with whatever text is in the search box.
			if (isInit) {
				searchFriends();
				mSerchMsgPop.setFriendMembers();
				String name = mCET.getText().toString();
				mSerchMsgPop.sortFriend(name);
			}
		}
	};

	/**
	 * Picks the query by color: "1024" loads all rows, any other value such as "3" calls
	 * SearchAZSortEntityByColor("3"). A null result keeps the current list and adapter untouched.
	 */
	private void searchFriends() {
		List<AZSortEntity> temp;
		if ("1024".equals(color)) {
			temp = DBManger.getInstance(getActivity()).Search(AZSortEntity.class);
		}else{
			temp = DBManger.getInstance(getActivity()).SearchAZSortEntityByColor(color);
		}
		if (temp != null) {
			allFreindsList.clear();
			allFreindsList.addAll(temp);
			AZSortUtil.filledFriendsList(allFreindsList);
			
			if (adapter == null) {
				adapter = new AZSortSimpleAdapter(getActivity(), allFreindsList);
				friendListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
