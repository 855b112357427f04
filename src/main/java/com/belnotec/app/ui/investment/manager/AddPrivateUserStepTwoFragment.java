/*
 * Second wizard step. It loads the stored contacts from the local database, prepares them with
 * AZSortUtil.filledData for an alphabetical index, and shows them with a pinned header, a letter
 * side bar, a text filter and multi-select. Listeners are attached only when data exists, so their
 * callbacks always have an adapter. The adapter posts messages 11 and 12 to mHandler to toggle
 * Next. Next stores the selection in the static AddPrivateUserStepThreeFragment.mAZList and asks
 * the activity to show step three.
 */
package com.belnotec.app.ui.investment.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.AZSortAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.view.ClearEditText;
import com.belnotec.app.ui.view.SideBar;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.AZSortUtil;
import com.belnotec.app.utils.LogUtil;

import java.util.List;

/**
 * 选择私密用户展示的Fragment ①初始化布局 ②初始化事件 ③初始化数据
 * 
 * @ClassName AddPrivateUserStepTwoFragment
 * 
 */
public class AddPrivateUserStepTwoFragment extends BaseFragment implements
		View.OnClickListener {

	private SideBar sideBar;
	private TextView dialog;
	private TrasHistoryListview sortListView;
	private ClearEditText mClearEditText;
	private AZSortAdapter adapter;
	private TextView mTvSelectAll, mTvUnSelectAll;
	private List<AZSortEntity> SourceDateList;
	private Button mBtNext;
	private RelativeLayout mEmpty_layout;

	public AddPrivateUserStepTwoFragment() {
		super();
	}

	public AddPrivateUserStepTwoFragment(Context context) {
		super(context);
	}

	public AddPrivateUserStepTwoFragment(BaseApplication application,
			Activity mActivity, Context mContext) {
		super(application, mActivity, mContext);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		getPageName("AddPrivateUserStepTwoFragment");
		return inflater.inflate(R.layout.fragment_delete_privateuser,
				container, false);
	}

	private void initViews() {
		// Reads all stored AZSortEntity rows, then passes them through filledData before display.
		SourceDateList = DBManger.getInstance(getActivity()).Search(
				AZSortEntity.class);
		SourceDateList = AZSortUtil.filledData(SourceDateList);
		// With no contacts, the else branch shows the empty state and disables Next and
		// select-all, and none of the listeners are attached.
		if (SourceDateList != null && SourceDateList.size() > 0) {
			sideBar.setTextView(dialog);
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					// Jumps to the first row for the touched letter's first character; -1 means
					// the letter has no entries, so the list does not move.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			});
			adapter = new AZSortAdapter(getActivity(), SourceDateList);
			sortListView.setAdapter(adapter);
			sortListView.setPinnedHeaderView(getActivity().getLayoutInflater()
					.inflate(R.layout.azlist_item_head, sortListView, false));
			adapter.setHandler(mHandler);

			sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					// Tapping a row calls selectMany for that position, so several users can be
					// selected.
					adapter.selectMany(position);
				}
			});
			mClearEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Each text change filters the full SourceDateList into the adapter, so
					// deleting characters brings rows back.
					ClearEditText.filterData(s.toString(), SourceDateList,
							adapter);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		} else {
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBtNext.setEnabled(false);
			mTvSelectAll.setEnabled(false);
		}
	}

	@Override
	protected void FirstInitViews() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sortListView = (TrasHistoryListview) findViewById(R.id.lv_delete_privateuser);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// 选择所有
		mTvSelectAll = (TextView) findViewById(R.id.tv_delete_privateuser_selectall);
		mBtNext = (Button) findViewById(R.id.bt_delete_privateuser_next);
		// 取消所有选择
		mTvUnSelectAll = (TextView) findViewById(R.id.tv_delete_privateuser_unselectall);
		mEmpty_layout = (RelativeLayout) findViewById(R.id.empty_data);
		// Next stays disabled until the adapter sends message 11.
		mBtNext.setEnabled(false);
	}

	@Override
	protected void SecondInitEvents() {
		mTvSelectAll.setOnClickListener(this);
		mBtNext.setOnClickListener(this);
		mTvUnSelectAll.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		// Loading and listener setup run here, after the views are bound in FirstInitViews.
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete_privateuser_selectall:
			if (adapter != null) {
				adapter.selectAll();
				mTvSelectAll.setVisibility(View.INVISIBLE);
				mTvUnSelectAll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_delete_privateuser_unselectall:
			if (adapter != null) {
				adapter.unSelectAll();
				mTvSelectAll.setVisibility(View.VISIBLE);
				mTvUnSelectAll.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.bt_delete_privateuser_next:
			if (adapter != null) {
				// At least one user must be selected; otherwise a toast asks for one.
				if (adapter.getSelectData().size() > 0) {
					// Step three reads this static list in initViews and dosubmit, so it must be
					// set before changeContent2Three runs.
					AddPrivateUserStepThreeFragment.mAZList = adapter.getSelectData();
					((AddPrivateUserActivity) getActivity()).changeContent2Three();
				} else {
					showCustomToast("请至少选择一个好友");
				}
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Message 11 enables Next and 12 disables it; other codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				mBtNext.setEnabled(true);
				break;
			case 12:
				mBtNext.setEnabled(false);
				break;
			}
		}
	};
}
