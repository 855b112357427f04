/*
 * A screen with a list backed by LiveHonestAuthAdapter and a button that opens
 * LiveHonestAuthProgressActivity. Its header uses a custom back action that calls defaultFinish.
 */
package com.belnotec.app.ui.investment.owner;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belnotec.app.adapter.LiveHonestAuthAdapter;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

public class LiveHonestAuthActivity extends BaseActivity implements View.OnClickListener {

	// 控件变量
	private Button mBt;
	private ListView mListView;
	
	// 适配器对象
	private LiveHonestAuthAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_live_auth);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		switch (id) {
		// The header is set with setCustomBack(true), so the back button's click arrives here and
		// closes the screen through defaultFinish.
		case R.id.bt_back:
			defaultFinish();
			break;

		default:
			break;
		}	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the progress screen; this screen stays underneath.
		case R.id.bt_authnew:
			startActivity(LiveHonestAuthProgressActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.invest_main_title_view, this);
		mListView = (ListView)findViewById(R.id.lv_contener);
		mBt = (Button)findViewById(R.id.bt_authnew);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG,"现场诚实性认证");
		getHead().setCustomBack(true);
		mBt.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		// The adapter is created in ThirdInitAction, after FirstInitViews has bound mListView, and
		// its third argument is passed as null.
		mAdapter = new LiveHonestAuthAdapter(mApplication, this, null);
		mListView.setAdapter(mAdapter);
	}
	
}
