/*
 * Shows the friends stored in the local database and returns the tapped friend's display name and
 * mobile number to the caller. SecondInitEvents loads the rows once and passes them through
 * AZSortUtil.filledData. One adapter holds them and is shared by the item click, the keyword
 * filter and the letter side bar. When the table gives null or nothing, only the empty-data layout
 * is made visible and no listeners are attached. The back key and the header back button both
 * close with RESULT_CANCELED.
 */
package com.belnotec.app.ui.bangbangbao;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.BBFriendsListAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.ClearEditText;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.SideBar;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.AZSortUtil;

import java.util.List;

/**
 * 邦众好友列表，选中后返回好友名称和手机号
 */
public class BBFriendsListActivity extends BaseActivity {
	private ClearEditText mEtKeyWords = null;
	private TrasHistoryListview mLvFriendsList = null;
	private SideBar mSideBar = null;
	private TextView mAZShow = null;
	private RelativeLayout mRlEmptyLayout = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bbfriends_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		// Only the back button cancels; other header ids are ignored.
		if (id == R.id.bt_back) {
			setResult(RESULT_CANCELED);
			defaultFinish();
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.bbfriends_list_title_view, this);
		getHead().setCustomBack(true);
		mEtKeyWords = (ClearEditText) findViewById(R.id.filter_edit);
		mLvFriendsList = (TrasHistoryListview) findViewById(R.id.lv_delete_privateuser);
		mSideBar = (SideBar) findViewById(R.id.sidrbar);
		mAZShow = (TextView) findViewById(R.id.dialog);
		findViewById(R.id.rl_operate_bar).setVisibility(View.GONE);

		mRlEmptyLayout = (RelativeLayout) findViewById(R.id.empty_data);

	}

	@Override
	protected void SecondInitEvents() {

		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "邦众好友");

		// Search runs up to three separate queries here. A null result and an empty list both lead
		// to the empty layout.
		if (DBManger.getInstance(this).Search(AZSortEntity.class) != null
				&& DBManger.getInstance(this).Search(AZSortEntity.class).size() > 0) {
			final List<AZSortEntity> friendsList = AZSortUtil.filledData(DBManger.getInstance(this).Search(
					AZSortEntity.class));
			if (friendsList != null && friendsList.size() > 0) {
				final BBFriendsListAdapter adapter = new BBFriendsListAdapter(this, friendsList);

				mLvFriendsList.setAdapter(adapter);
				mLvFriendsList.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.azlist_item_head,
						mLvFriendsList, false));

				mLvFriendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						Intent intent = new Intent();
						AZSortEntity entity = (AZSortEntity) adapter.getItem(position);
						// A non-empty alias wins over the nickname. A null alias also takes this
						// branch, so "strName" is then null.
						if (!"".equals(entity.getAlias())) {
							intent.putExtra("strName", entity.getAlias());
						} else {
							intent.putExtra("strName", entity.getNickname());
						}
						intent.putExtra("strPhoneno", entity.getMobile());
						// Result code 1 plus the two extras marks a pick; the other exits return
						// RESULT_CANCELED.
						setResult(1, intent);
						defaultFinish();

					}

				});

				mEtKeyWords.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

						// Each change refilters the full friendsList into the same adapter, so
						// clearing the text brings all rows back.
						ClearEditText.filterData(s.toString(), friendsList, adapter);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				mSideBar.setTextView(mAZShow);

				mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {

						// Only the first char of the touched letter is used. A result of -1 means
						// no section starts with it, and the list stays where it is.
						int position = adapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							mLvFriendsList.setSelection(position);
						}
					}
				});
			} else {
				mRlEmptyLayout.setVisibility(View.VISIBLE);
			}
		} else {
			mRlEmptyLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void ThirdInitAction() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through onHeadClick and is consumed, so the cancel result is set before
			// the screen closes.
			onHeadClick(R.id.bt_back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
