/*
 * Runs a three-step flow in one container and records the visible step in mCurrentFragment. Each
 * changeContent2* method builds a fresh step fragment, replaces the container with slide
 * animations, and records its step number. Going back is done by replacing forward with the
 * previous step, not by popping. The header back button and the hardware back key both map step 3
 * to 2, step 2 to 1, and step 1 to finishing the activity.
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

/**
 * 添加私有用户
 */
public class AddPrivateUserActivity extends BaseActivity implements
		View.OnClickListener {

	private AddPrivateUserStepOneFragment mStepOneFragment;
	private AddPrivateUserStepThreeFragment mStepThreeFragment;
	private AddPrivateUserStepTwoFragment mStepTwoFragment;

	/**
	 * 0 before initContent, then 1, 2 or 3 for the step on screen.
	 */
	private int mCurrentFragment = 0; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_deleteprivateuser);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onHeadClick(int rid) {
		// go back one step, or finish on the first step
		if (rid == R.id.bt_back) {
			// Any value other than 1 to 3, such as 0 before initContent, does nothing.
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
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.delete_privateuser_title_view, this);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "添加私有用户");
		getHead().setCustomBack(true);
		initContent();
	}

	@Override
	protected void ThirdInitAction() {

	}

	/**
	 * Add a default content to the fragment;
	 */
	private void initContent() {
		mCurrentFragment = 1;
		mStepOneFragment = new AddPrivateUserStepOneFragment(mApplication,
				this, this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.delete_privateuser_contaner,
				mStepOneFragment);
		// The first step is added without the back stack, and it sets the step to 1 before the
		// fragment is shown.
		fragmentTransaction.commit();
	}

	/**
	 * change the content fragment;
	 */
	public void changeContent2One() {
		mCurrentFragment = 1;
		// A new instance is built each time, so returning to a step starts from fresh fragment
		// state.
		mStepOneFragment = new AddPrivateUserStepOneFragment(mApplication,
				this, this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		fragmentTransaction.replace(R.id.delete_privateuser_contaner,
				mStepOneFragment);
		// Each switch is pushed, even when moving backward, so the stack grows by one entry per
		// change. The back handlers here replace forward and never pop it.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();

	}

	/**
	 * change the content fragment;
	 */
	public void changeContent2Two() {
		mCurrentFragment = 2;
		mStepTwoFragment = new AddPrivateUserStepTwoFragment(mApplication,
				this, this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		fragmentTransaction.replace(R.id.delete_privateuser_contaner,
				mStepTwoFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();

	}

	/**
	 * change the content fragment;
	 */
	public void changeContent2Three() {
		mCurrentFragment = 3;
		mStepThreeFragment = new AddPrivateUserStepThreeFragment(mApplication,
				this, this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		fragmentTransaction.replace(R.id.delete_privateuser_contaner,
				mStepThreeFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The back key is handled here without calling super, so the default back behaviour does
		// not run. The step mapping matches onHeadClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = false;
			switch (mCurrentFragment) {
			case 1:
				this.defaultFinish();
				break;
			case 2:
				changeContent2One();
				break;
			case 3:
				changeContent2Two();
				break;
			}
		} else {
			// All other keys keep the base class behaviour.
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
}
