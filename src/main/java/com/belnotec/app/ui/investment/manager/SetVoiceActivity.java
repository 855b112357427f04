/*
 * Runs a two-level volume screen. A device-list fragment is added first, and changeContent
 * replaces it with a settings fragment that receives the caller's Bundle as its arguments.
 * mIntCurrentFragmentId counts the levels: 1 after initContent and 2 after changeContent. The
 * header back button pops the back stack and decrements the count unless it is 1, in which case it
 * finishes the activity. It reuses the private-password layout along with its title view and
 * container ids.
 */
package com.belnotec.app.ui.investment.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;

public class SetVoiceActivity extends BaseActivity {

	/**
	 * 0 before initContent and +1 for each fragment shown. Example: list gives 1, settings gives
	 * 2, back pops to 1, and back again finishes.
	 */
	private int mIntCurrentFragmentId = 0; // 用户控制点击返回键返回到上一界面
	private BaseApplication mApplication = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setprivatepwd);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:
			if (mIntCurrentFragmentId != 1) {
				// popBackStack runs asynchronously, but the counter is lowered at once.
				getSupportFragmentManager().popBackStack();
				mIntCurrentFragmentId--;
			} else {
				defaultFinish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.set_privatepwd_title_view, this);
		getHead().setCustomBack(true);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "音量调节");
		// Set before initContent, which passes it to the fragment constructors along with this
		// activity.
		mApplication = (BaseApplication) getApplication();
		initContent();
	}

	@Override
	protected void ThirdInitAction() {
	}

	private void initContent() {
		SetVoiceDeviceListFragment setVoiceDeviceListFragment = new SetVoiceDeviceListFragment(
				mApplication, SetVoiceActivity.this, SetVoiceActivity.this);
		FragmentManager fg = getSupportFragmentManager();
		FragmentTransaction transation = fg.beginTransaction();
		// The list fragment is added without a back-stack entry, so popping stops at it.
		transation.add(R.id.set_privatepwd_contaner,
				setVoiceDeviceListFragment);
		transation.commit();

		mIntCurrentFragmentId += 1;
	}

	public void changeContent(Bundle bundle) {
		SetVoiceSettingFragment setVoiceSettingFragment = new SetVoiceSettingFragment(
				mApplication, SetVoiceActivity.this, SetVoiceActivity.this);
		// The settings fragment gets whatever Bundle the caller passed, attached before the
		// commit.
		setVoiceSettingFragment.setArguments(bundle);
		FragmentManager fg = getSupportFragmentManager();
		FragmentTransaction transation = fg.beginTransaction();
		transation.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transation.replace(R.id.set_privatepwd_contaner,
				setVoiceSettingFragment);
		// This entry is what onHeadClick pops to get back to the list.
		transation.addToBackStack(null);
		transation.commitAllowingStateLoss();

		mIntCurrentFragmentId += 1;
	}
}
