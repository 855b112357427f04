/*
 * Hosts the three partition screens in one container and records which one is shown in
 * mCurrentFragment (1 list, 2 new, 3 edit). SecondInitEvents calls initContent, which adds step
 * one. Each changeContent2X method then builds a new fragment, sets the header title and replaces
 * the container with a slide animation. Both the header back button and the hardware back key
 * return from step two or three to step one, and they finish the activity from step one.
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

public class SetPartitionActivity extends BaseActivity implements
		View.OnClickListener {
	/** 当前显示的FRAGMENT,可能的值为 1，2，3 */
	private int mCurrentFragment = 1;
	private SetPartitionOneFragment mStepOneFragment;
	private SetPartitionTwoFragment mStepTwoFragment;
	private SetPartitionThreeFragment mStepThreeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the header and container views are already
		// in place when base creation runs.
		setContentView(R.layout.activity_setpartition);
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
				changeContent2One();
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.set_partition_title_view, this);
	}

	@Override
	protected void SecondInitEvents() {
		// initContent sets the header style, so the header set up by initHeaderView must already
		// be initialised.
		getHead().setCustomBack(true);
		initContent();
	}

	@Override
	protected void ThirdInitAction() {
	}

	/**
	 * 显示默认的FRAGMENT
	 */
	public void initContent() {
		// The container is empty at start, so step one is added rather than replaced, and without
		// animation.
		mCurrentFragment = 1;
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "设置分区");
		mStepOneFragment = new SetPartitionOneFragment(mApplication, this, this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.set_partition_contaner, mStepOneFragment);
		transaction.commit();
	}

	public void changeContent2One() {
		mCurrentFragment = 1;
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "设置分区");
		// A fresh step-one fragment is made on every return, so it builds its views and runs its
		// init steps again instead of reusing earlier state.
		mStepOneFragment = new SetPartitionOneFragment(mApplication, this, this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.set_partition_contaner, mStepOneFragment);
		// commitAllowingStateLoss lets the switch go through even after the activity's state has
		// been saved, as when a delayed callback from step three triggers it.
		transaction.commitAllowingStateLoss();
	}

	public void changeContent2Two() {
		mCurrentFragment = 2;
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "新建分区");
		mStepTwoFragment = new SetPartitionTwoFragment(mApplication, this, this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.set_partition_contaner, mStepTwoFragment);
		transaction.commitAllowingStateLoss();
	}

	public void changeContent2Three() {
		mCurrentFragment = 3;
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "修改分区");
		mStepThreeFragment = new SetPartitionThreeFragment(mApplication, this,
				this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.set_partition_contaner, mStepThreeFragment);
		transaction.commitAllowingStateLoss();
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
			case 3:
				changeContent2One();
				break;
			}
			// Back follows the same step rules as onHeadClick, and the base onKeyDown is not
			// called for it.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
