/*
 * Full-screen guide pages shown in a ScrollViewPager with touch scrolling enabled. The adapter
 * calls back onStartBangBangClick when its start control is pressed. The intent extras saved in
 * onCreate decide whether that press opens LoginActivity; the screen closes either way.
 */
package com.belnotec.app.ui.home;

import android.os.Bundle;
import android.view.WindowManager;

import com.belnotec.app.adapter.UserGuiDeAdapter;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.loginandrgister.LoginActivity;
import com.belnotec.app.ui.view.ScrollViewPager;

public class UserGuiDeActivity extends BaseActivity implements UserGuiDeAdapter.onStartBangBangClickListener{
	private ScrollViewPager mSvpPager;
	private UserGuiDeAdapter mUserGuiDeAdapter;
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_userguide);
		ActivityManager.getInstance_2().addActivity(this);
		 // Kept so the same extras can be passed on to LoginActivity.
		 bundle= getIntent().getExtras();
		super.onCreate(savedInstanceState);
	}
	

	@Override
	protected void FirstInitViews() {
		mSvpPager=(ScrollViewPager) findViewById(R.id.userguide_svp_pager);
		
	}

	@Override
	protected void SecondInitEvents() {
		 mSvpPager.setEnableTouchScroll(true);
		 mUserGuiDeAdapter=new UserGuiDeAdapter(this);
		 mSvpPager.setAdapter(mUserGuiDeAdapter);
		 // Registers this activity for the adapter's start-button callback; until this runs the
		 // press reaches no listener.
		 mUserGuiDeAdapter.setStartBangBangClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		
	}

	@Override
	public void onHeadClick(int id) {
		
	}

	@Override
	public void onStartBangBangClick() {
		// Without extras, for example when this screen is not reached from the launch screen,
		// pressing start only closes the guide.
		if (getIntent().getExtras() != null) {
			startActivity(LoginActivity.class, bundle);
		}
		finish();
	}

}
