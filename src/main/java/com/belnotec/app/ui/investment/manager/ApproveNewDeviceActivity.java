/*
 * Hosts a two-step flow in one container. initContent adds AddDeviceToDistrictStepOneFragment, and
 * changeContent replaces it with AddDeviceToDistrictStepTwoFragment, passing the given Bundle as
 * its arguments and adding the change to the back stack. mIntCurrentFragmentId counts the current
 * step, so the header back button either pops back to step one or finishes the activity.
 */
package com.belnotec.app.ui.investment.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;

public class ApproveNewDeviceActivity extends BaseActivity {
	/** 当前FragmentId */
	private int mIntCurrentFragmentId = 0;
	private BaseApplication mApplication = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.add_device_to_district_activity);
		super.onCreate(savedInstanceState);

		// 加入到Activity管理器
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	public void onHeadClick(int id) {
		if (id == R.id.bt_back) {
			// On step two (counter 2), the pop returns to step one and the counter becomes 1, so
			// the next header back finishes the activity.
			if (mIntCurrentFragmentId != 1) {
				getSupportFragmentManager().popBackStack();
				mIntCurrentFragmentId--;
			} else {
				defaultFinish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The device back key pops step two as well, so keep the step counter in line with it.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			mIntCurrentFragmentId--;
		}
		super.onBackPressed();
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.add_device_to_district, this);
		getHead().setCustomBack(true);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "添加设备至区");
		mApplication = (BaseApplication) getApplication();
		initContent();
	}

	@Override
	protected void ThirdInitAction() {

	}

	/** 初始化内容 */
	private void initContent() {
		AddDeviceToDistrictStepOneFragment groundMapFragment = new AddDeviceToDistrictStepOneFragment(
				mApplication, this, ApproveNewDeviceActivity.this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.add_device_to_district_contaner, groundMapFragment);
		transaction.commit();
		mIntCurrentFragmentId++;
	}

	/** 改变内容 */
	public void changeContent(Bundle bundle) {

		AddDeviceToDistrictStepTwoFragment addDeviceToDistrictStepTwoFragment = new AddDeviceToDistrictStepTwoFragment(
				mApplication, this, ApproveNewDeviceActivity.this);
		addDeviceToDistrictStepTwoFragment.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.add_device_to_district_contaner,
				addDeviceToDistrictStepTwoFragment);
		// Only this replacement goes on the back stack, because step one was added without
		// addToBackStack. Popping it therefore returns to step one.
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		mIntCurrentFragmentId++;
	}
}
