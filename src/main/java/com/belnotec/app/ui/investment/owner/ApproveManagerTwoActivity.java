/*
 * Hosts a two-step flow in invest_main_contaner: step one shows a manager and their devices, and
 * step two opens after a device is picked there. mCurrentFragment records the step shown, 1 or 2,
 * and both the header back button and the hardware back key use it: on step one they finish the
 * screen, and on step two they go back to a new step-one fragment.
 */
package com.belnotec.app.ui.investment.owner;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

public class ApproveManagerTwoActivity extends BaseActivity implements View.OnClickListener{
	
	private ApproveManagerTwoStepOneFragment mStepOneFragment;
	private ApproveManagerTwoStepTwoFragment mStepTwoFragment;
	/**
	 * It stays 0 until initContent sets it to 1, and while it is 0 both back handlers do nothing.
	 */
	private int mCurrentFragment = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_approve_manager_two);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
	}
	
	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.invest_main_title_view, this);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "授权管理人");
		getHead().setCustomBack(true);
		initContent();
	}

	@Override
	protected void ThirdInitAction() {
		// The id goes into the step-one fragment's static field. initContent has already queued
		// that fragment, but commit() only schedules the transaction, so the fragment's request,
		// which reads managerId, runs later.
		ApproveManagerTwoStepOneFragment.managerId = getIntent().getStringExtra("id");
	}
	
	private void initContent(){
		mCurrentFragment = 1;
		mStepOneFragment = new ApproveManagerTwoStepOneFragment(mApplication, this, this);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.invest_main_contaner, mStepOneFragment);
		transaction.commit();
	}
	
	/**
	 * Returning to step one builds a new fragment instead of popping the back stack, so its
	 * manager request is sent again.
	 */
	public void changeContent2One() {
		mCurrentFragment = 1;
		mStepOneFragment = new ApproveManagerTwoStepOneFragment(mApplication, this, this);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
		transaction.replace(R.id.invest_main_contaner, mStepOneFragment);
		transaction.addToBackStack(null);
		// commitAllowingStateLoss lets the swap go through even after the activity state has been
		// saved, where commit() would throw.
		transaction.commitAllowingStateLoss();
	}
	
	public void changeContent2Two() {
		mCurrentFragment = 2;
		mStepTwoFragment = new ApproveManagerTwoStepTwoFragment(mApplication, this, this);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
		transaction.replace(R.id.invest_main_contaner, mStepTwoFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onHeadClick(int id) {
		if(id == R.id.bt_back){
			switch (mCurrentFragment) {
			case 1:
				defaultFinish();
				break;
			case 2:
				changeContent2One();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (mCurrentFragment) {
			case 1:
				defaultFinish();
				break;
			case 2:
				changeContent2One();
				break;
			default:
				break;
			}
			// For the back key, super.onKeyDown is skipped, so the default back handling does not
			// run on top of the switch above.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
