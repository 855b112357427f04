/*
 * Shows a password management menu with two rows. One opens ModifyLoginPassActivity to change the
 * login password, and the other opens FindLoginPassActivity to recover it.
 */
package com.belnotec.app.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

/**
 * 密码管理界面
 */
public class PasswordMangerActivity extends BaseActivity implements HeaderView.OnHeadClickListener,View.OnClickListener{

	private LinearLayout mSetLoginPasslayout;
	private LinearLayout mGetLoginPasslayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.password_manger_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.password_manger_title_view, this);
		mSetLoginPasslayout = (LinearLayout)findViewById(R.id.ll_set_login_password__layout);
		mGetLoginPasslayout = (LinearLayout)findViewById(R.id.ll_get_login_password__layout);
		
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "密码管理");
		// Both rows share this activity's onClick, which tells them apart by view id.
		mSetLoginPasslayout.setOnClickListener(this);
		mGetLoginPasslayout.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_set_login_password__layout://设置登录密码
			startActivity(ModifyLoginPassActivity.class);
			break;
			
		case R.id.ll_get_login_password__layout://找回登录密码
			// The static flag is set before the start call, so it is already true when the
			// recovery flow begins from this menu.
			FindLoginPassStepOneFragment.isFromMine = true;
			startActivity(FindLoginPassActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onHeadClick(int id) {
		
	}

}
