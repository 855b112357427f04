/*
 * Lists the cards in mApplication.mCardList so the user can pick one for withdrawal, and hands the
 * choice back to the caller. A row tap sets result code 10 with the row index under "itemPosition"
 * and finishes. The caller therefore has to read that index against the same list.
 */
package com.belnotec.app.ui.bangbangbao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnotec.app.adapter.WithdrawalsCreditCardListAdapter;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;

public class ChangeCradListActivity extends BaseActivity implements HeaderView.OnHeadClickListener {

	private WithdrawalsCreditCardListAdapter mAdapter;
	private ListView mListView;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.withdrawals_creditcard_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	/**
	 * Header clicks are ignored on this screen.
	 */
	@Override
	public void onHeadClick(int id) {
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.withdrawals_card_title_view, this);

		mListView = (ListView) findViewById(R.id.lv_withdrawals_card_list);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "提现");

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.getLogger().d("itemPosition=" + position);
				Intent data = new Intent();
				data.putExtra("itemPosition", position);
				setResult(10, data);
				finish();
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
		// The adapter is fed the application-wide card list, so the returned positions index into
		// mApplication.mCardList.
		mAdapter = new WithdrawalsCreditCardListAdapter(mApplication, this, mApplication.mCardList);
		mListView.setAdapter(mAdapter);

	}

}
