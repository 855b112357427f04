/*
 * Lists the user's work groups from the local database, optionally narrowed to one color chosen in
 * ChangeGroupColorDialog, and opens ChatGroupActivity when a row is tapped. The field mList is
 * handed to GroupListAdapter, so searchGroupList refills it in place and each caller then calls
 * notifyDataSetChanged. A receiver registered in createView requeries the list on group add,
 * delete or rename broadcasts, and only repaints rows on group message broadcasts. Text typed in
 * the filter field drives SerchMsgPop, a drop-down search over the groups. ThirdInitAction relies
 * on the views and popup that FirstInitViews assigns.
 */
package com.belnotec.app.ui.friends.jobgroup;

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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.app.adapter.GroupListAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.GroupEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.dialog.ChangeGroupColorDialog;
import com.belnotec.app.ui.view.ClearEditText;
import com.belnotec.app.ui.view.SerchMsgPop;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** @Description 群组列表 */
public class GroupListFragment extends BaseFragment implements View.OnClickListener {
	private ListView mListView;// 列表
	private TextView mTvChangeColor;

	private ClearEditText mCET;
	private SerchMsgPop mSerchMsgPop;
	public static final int RESULT_CODE = 3;
	private GroupListAdapter adapter;
	// 可以同步的List
	private List<GroupEntity> mList = Collections.synchronizedList(new ArrayList<GroupEntity>());
	private ChangeGroupColorDialog mDialog = null;
	/**
	 * Current filter: "1024" makes searchGroupList load every group, and any other value goes to
	 * the by-color query. It is overwritten from arg1 of the dialog's message.
	 */
	private String color = "1024";
	private static final int REQUEST_CODE = 2;

	/**
	 * Set only once initListView has built the adapter; the receiver checks it so that an early
	 * add, delete or rename broadcast never touches a null adapter.
	 */
	private boolean isInit = false;
	private MyBroadcastReceiver mMyBroadcastReceiver;

	/**
	 * ChangeGroupColorDialog is given this handler; what == 1 carries the chosen color code in
	 * arg1 and its label in obj, and the list is then reloaded for that color. The delayed resume
	 * refresh is also posted here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				color = msg.arg1 + "";
				mTvChangeColor.setText("选择颜色好友：" + (String) msg.obj);
				searchGroupList(color);
				adapter.notifyDataSetChanged();
			}
		}
	};

	private final Runnable mResumeRunnable = new Runnable() {
		@Override
		public void run() {
			doResum();
		}
	};

	public GroupListFragment() {
		super();
	}

	public GroupListFragment(Context mActivity) {
		super(mActivity);
	}

	public GroupListFragment(BaseApplication mApplication, Activity mFragmentActivity, Context context) {
		super(mApplication, mFragmentActivity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 统计页面
		getPageName("GroupListFragment");
		LogUtil.getLogger().d("createView");
		// Dropping any earlier receiver first means a repeated createView leaves one registration,
		// not two that would each reload the list per broadcast.
		if (mMyBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mMyBroadcastReceiver);
		}
		mMyBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belnotec.app.ui_GROUP_CHANGE_NAME_ACTION");
		filter.addAction("com.belnotec.app.ui_ADD_DELETE_GROUP_ACTION");
		filter.addAction("com.belnotec.app.ui_GROUP_MSG_ACTION");
		getActivity().registerReceiver(mMyBroadcastReceiver, filter);

		return inflater.inflate(R.layout.fragment_chatgroup, container, false);
	}

	@Override
	protected void FirstInitViews() {
		mListView = (ListView) findViewById(R.id.lv_chataccount);
		mTvChangeColor = (TextView) findViewById(R.id.tv_chat_group_changecolor);
		mCET = (ClearEditText) findViewById(R.id.filter_edit);
		mSerchMsgPop = new SerchMsgPop(getActivity());
		mSerchMsgPop.getPopupWindow().setFocusable(false);
		mSerchMsgPop.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); // 设置弹出窗体需要软键盘
		mSerchMsgPop.getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 再弹出窗体中结合EditText显示
	}

	@Override
	protected void SecondInitEvents() {
		mTvChangeColor.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(getActivity(), ChatGroupActivity.class);
				// arg2 indexes mList directly, which lines up with the rows because the adapter
				// was built on this same list.
				intent.putExtra("groupid", mList.get(arg2).getGroupid());
				intent.putExtra("groupname", mList.get(arg2).getGroupname());
				intent.putExtra("role", mList.get(arg2).getRole());
				intent.putExtra("GroupUrl", mList.get(arg2).getHeadUrl());
				// A RESULT_CODE answer to this request makes onActivityResult reload the list.
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		mCET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				LogUtil.getLogger().d("arg0=" + arg0.toString());
				// Non-empty text (per Utility.isData) shows the popup once and re-sorts its groups
				// on every change; empty text hides it.
				if (Utility.isData(arg0.toString())) {
					if (!mSerchMsgPop.getPopupWindow().isShowing()) {
						mSerchMsgPop.getPopupWindow().showAsDropDown(mCET, 0, 0);
					}
					mSerchMsgPop.sortGroup(arg0.toString());
				} else {
					mSerchMsgPop.getPopupWindow().dismiss();
				}
				// The popup was made non-focusable in FirstInitViews; requesting focus keeps
				// typing going into this field while it is shown.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			switch (resultCode) {
			case RESULT_CODE:
				// Reloads with the current color so changes reported by ChatGroupActivity appear.
				searchGroupList(color);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		default:
			break;
		}
	}

	@Override
	protected void ThirdInitAction() {
		String[] arrColors = getResources().getStringArray(R.array.friends_list_colors);
		mDialog = new ChangeGroupColorDialog(getActivity(), handler, arrColors);
		// The first color name labels the starting state, before any color has been picked.
		mTvChangeColor.setText("选择颜色好友：" + arrColors[0]);
		initListView();
		mSerchMsgPop.setGroups();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_chat_group_changecolor:
			if (mDialog != null) {
				mDialog.show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// The refresh runs 1.5 seconds after resuming; onPause removes it, so it does not fire
		// once the fragment is paused.
		handler.postDelayed(mResumeRunnable, 1500L);
		super.onResume();
	}

	private void doResum() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		mSerchMsgPop.setGroups();
		// When the list is empty, mApplication.initGroup picks the toast: true gives "no work
		// groups yet", false gives "data not fetched yet".
		if (mList.size() == 0) {
			if (mApplication.initGroup) {
				showCustomToast("你还没有工作群");
			} else {
				showCustomToast("数据暂未获取");
			}
		}
	}

	/** 初始列表数据 */
	private void initListView() {
		// mList is filled before the adapter is created, so the first layout already shows the
		// groups.
		searchGroupList(color);
		adapter = new GroupListAdapter(mApplication, getActivity(), mList);
		mListView.setAdapter(adapter);
		isInit = true;
	}

	/** 初始列表集合 */
	private void searchGroupList(String color) {
		if ("1024".equals(color)) {
			List<GroupEntity> temp = DBManger.getInstance(getActivity()).searchGroupEntity();
			// A null result keeps the previous contents instead of emptying the list.
			if (temp != null) {
				mList.clear();
				mList.addAll(temp);
			}
		} else {
			List<GroupEntity> temp = DBManger.getInstance(getActivity()).searchGroupEntityByColor(color);
			if (temp != null) {
				mList.clear();
				mList.addAll(temp);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSerchMsgPop.getPopupWindow().dismiss();
		getActivity().unregisterReceiver(mMyBroadcastReceiver);
	}

	@Override
	public void onPause() {
		// Cancels a doResum that is still pending from onResume.
		handler.removeCallbacks(mResumeRunnable);
		if (mSerchMsgPop != null) {
			mSerchMsgPop.getPopupWindow().dismiss();
		}
		super.onPause();
	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Add, delete and rename change which groups exist or what they are called, so the
			// list is requeried and the popup's groups rebuilt; a group message only needs
			// existing rows repainted.
			if ("com.belnotec.app.ui_ADD_DELETE_GROUP_ACTION".equals(arg1.getAction())
					|| "com.belnotec.app.ui_GROUP_CHANGE_NAME_ACTION".equals(arg1.getAction())) {
				if (isInit) {
					searchGroupList(color);
					adapter.notifyDataSetChanged();
					mSerchMsgPop.setGroups();
				}
			} else if ("com.belnotec.app.ui_GROUP_MSG_ACTION".equals(arg1.getAction())) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
