/*
 * Runs a two-step flow for setting a private password on devices. Step one, the device picker, is
 * added to the container during setup. Step two, the password form, replaces it when step one
 * calls changeContent2Two. mCurrentFragment records which step is showing, and both the header
 * back button and the hardware Back key read it to choose between finishing the activity and
 * putting step one back. Each fragment gets this activity as both its Activity and its Context,
 * and step one casts getActivity() back to this class to move forward.
 */
package com.belnotec.app.ui.investment.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

public class SetPrivatePasswordActivity extends BaseActivity implements View.OnClickListener {
	private static final int SetPrivatePwdStepNum01 = 1;

	private static final int SetPrivatePwdStepNum02 = 2;

	private SetPrivatePwdStepOneFragment mStepOneFragment;

	private SetPrivatePwdStepTwoFragment mStepTwoFragment;

	/**
	 * Starts at step one. initContent and both switch methods set it before their transaction, so
	 * the back handlers always see the step that was last requested.
	 */
	private int mCurrentFragment = SetPrivatePwdStepNum01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setprivatepwd);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:
			// From step two, back builds a new step-one fragment instead of popping the back
			// stack, so its adapter starts out null and earlier selections are not carried over.
			switch (mCurrentFragment) {
			case SetPrivatePwdStepNum01:
				defaultFinish();
				break;
			case SetPrivatePwdStepNum02:
				changeContent2One();
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.set_privatepwd_title_view, this);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "设置私有密码");
		getHead().setCustomBack(true);
		initContent();
	}

	@Override
	protected void ThirdInitAction() {

	}

	private void initContent() {
		mCurrentFragment = SetPrivatePwdStepNum01;
		// The new fragment gets this activity both as its Activity and as its Context.
		mStepOneFragment = new SetPrivatePwdStepOneFragment(mApplication,
				this, SetPrivatePasswordActivity.this);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Step one is added, not replaced, and not put on the back stack, so it is the container's
		// first content.
		transaction.add(R.id.set_privatepwd_contaner, mStepOneFragment);
		transaction.commit();
	}

	/**
	 * 点击下一步切换到第二步
	 */
	public void changeContent2Two() {
		// Set before the transaction, so a back press during the slide animation already counts as
		// step two.
		mCurrentFragment = SetPrivatePwdStepNum02;
		mStepTwoFragment = new SetPrivatePwdStepTwoFragment(mApplication, this,
				SetPrivatePasswordActivity.this);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.set_privatepwd_contaner, mStepTwoFragment);
		// Every switch pushes a back-stack entry, but this class's back handling never pops it and
		// instead pushes a new step-one transaction.
		transaction.addToBackStack(null);
		// commitAllowingStateLoss lets the swap go ahead even after the activity's state has been
		// saved, where commit() would throw, but the swap may then be missing after a restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 点击返回切换到第一步
	 */
	public void changeContent2One() {
		mCurrentFragment = SetPrivatePwdStepNum01;
		mStepOneFragment = new SetPrivatePwdStepOneFragment(mApplication, this,
				SetPrivatePasswordActivity.this);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.set_privatepwd_contaner, mStepOneFragment);
		transaction.addToBackStack(null);
		// Same transaction shape and animations as changeContent2Two, so going back also slides
		// and adds its own back-stack entry.
		transaction.commitAllowingStateLoss();
	}

	/* (non-Javadoc)键盘监听
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (mCurrentFragment) {
			case SetPrivatePwdStepNum01:
				defaultFinish();
				break;
			case SetPrivatePwdStepNum02:
				changeContent2One();
			default:
				break;
			}

			// super is skipped for Back, so the framework's own Back handling is not started and
			// the step switch above is the whole response.
			return false;
		}
		// Every key other than Back keeps the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
