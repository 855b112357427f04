/*
 * Runs the steps for setting rejected ad types by area inside one fragment container, starting
 * with the step-one fragment and moving to the step-two fragment. mCurrentFragment records the
 * current step. Both the header back button and the hardware back key route through it: step 1
 * finishes, step 2 rebuilds step one and step 3 rebuilds step two. Each move builds a fresh
 * fragment with replace and pushes a back-stack entry, including moves backward. Back navigation
 * goes through these methods, not through the fragment back stack.
 */
package com.belnotec.app.ui.investment.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

public class SetAdAreaTypeActivity extends BaseActivity implements
		View.OnClickListener {
	private SetEuipmentADTypeStepOneFragment mStepOneFragment;
	private SetEuipmentAreaTypeStepTwoFragment mStepTwoFragment;
	/**
	 * Step index: 0 until initContent, 1 for step one, 2 for step two; both back handlers also map
	 * 3 to step two.
	 */
	private int mCurrentFragment = 0;// 当前的index

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because FirstInitViews looks up the header view,
		// which needs a layout to exist.
		setContentView(R.layout.set_equipment_type_mian_activity);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:
			switch (mCurrentFragment) {
			case 1:
				defaultFinish();
				break;
			case 2:
				changeContent2One();
				break;
			case 3:
				changeContent2Two();
				break;
			
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.set_equipment_main_title_view, this);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG,
				"拒绝广告类型");
		getHead().setCustomBack(true);
		initContent();
	}

	@Override
	protected void ThirdInitAction() {
	}

	private void initContent() {
		mCurrentFragment = 1;
		mStepOneFragment = new SetEuipmentADTypeStepOneFragment(mApplication,
				SetAdAreaTypeActivity.this, this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The first fragment is added without a back-stack entry, so the initial screen is the
		// base of the container.
		transaction.add(R.id.set_equipment_main_contaner, mStepOneFragment);
		transaction.commit();
	}

	public void changeContent2One() {
		mCurrentFragment = 1;
		mStepOneFragment = new SetEuipmentADTypeStepOneFragment(mApplication,
				SetAdAreaTypeActivity.this, this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.set_equipment_main_contaner, mStepOneFragment);
		// Even a move back to step one is pushed as a new entry, so each step change adds to the
		// back stack.
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	public void changeContent2Two() {
		mCurrentFragment = 2;
		mStepTwoFragment = new SetEuipmentAreaTypeStepTwoFragment(
				mApplication,  SetAdAreaTypeActivity.this, this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.set_equipment_main_contaner, mStepTwoFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, super.onKeyDown is never called, so the Activity's default back
		// handling does not run; navigation follows mCurrentFragment instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (mCurrentFragment) {
			case 1:
				defaultFinish();
				return false;
			case 2:
				changeContent2One();
				return false;
			case 3:
				changeContent2Two();
				return false;
			
			}
			return false;
		}
		// Every key other than back gets the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
