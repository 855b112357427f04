/*
 * Shows a menu screen with two buttons, one opening the add-private-user screen and the other the
 * delete-private-user screen. The header back button finishes it. It registers itself with
 * ActivityManager on create and makes no network calls of its own.
 */
package com.belnotec.app.ui.investment.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

public class SetPrivateUserActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mBTAdd, mBTDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setprivateuser);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		switch (id) {
		// Only the header back id is handled, and other header ids are ignored.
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
		case R.id.bt_setprivateuser_add:
			startActivity(AddPrivateUserActivity.class);
			break;
		case R.id.bt_setprivateuser_delete:
			startActivity(DeletePrivateUserActivity.class);
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.active_setprivateuser_title_view, this);
		mBTAdd = (Button) findViewById(R.id.bt_setprivateuser_add);
		mBTDelete = (Button) findViewById(R.id.bt_setprivateuser_delete);
	}

	@Override
	protected void SecondInitEvents() {
		// The header is titled and given a custom back, and the two buttons are wired only after
		// FirstInitViews has looked them up.
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "设置私有用户");
		getHead().setCustomBack(true);
		mBTAdd.setOnClickListener(this);
		mBTDelete.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {

	}

}
