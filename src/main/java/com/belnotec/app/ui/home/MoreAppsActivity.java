/*
 * Static screen whose layout lists more apps for download, with a header carrying a fixed title.
 * onHeadClick is empty, so header buttons do nothing here, and nothing on the page is wired to
 * events in this class.
 */
package com.belnotec.app.ui.home;

import android.os.Bundle;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

public class MoreAppsActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_more_apps);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onHeadClick(int id) {
		
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.moreapps_title_view, MoreAppsActivity.this);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "更多App应用下载");
	}

	@Override
	protected void ThirdInitAction() {
		
	}
	
}
