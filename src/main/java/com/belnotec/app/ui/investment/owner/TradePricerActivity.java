/*
 * Hosts the three trade-pricing steps in one container and switches between them. mCurrentFragment
 * records the visible step (1 to 3). The header back button and the hardware back key both use it
 * to go one step back, finishing the activity from step one. Each changeContent2 method sets the
 * step number and header title, creates a new fragment instance and replaces the container content
 * with slide animations. Step two calls changeContent2Three, and step three calls
 * changeContent2One after a successful submit.
 */
package com.belnotec.app.ui.investment.owner;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

public class TradePricerActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Stays 0 until initContent sets it to 1; while it is 0, both back handlers do nothing.
	 */
	private int mCurrentFragment =0;
	private TradePriceStepOneFragment mStepOneFragment;
	private TradePriceStepTwoFragment mStepTwoFragment;
	private TradePriceStepThreeFragment mStepThreeFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setpartition);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		if(id==R.id.bt_back){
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
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.set_partition_title_view, TradePricerActivity.this);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "交易定价");
		getHead().setCustomBack(true);
		initContent();
	}

	@Override
	protected void ThirdInitAction() {
		
	}
	
	/**
	 * The first step is added rather than replaced, is not put on the back stack and is committed
	 * with a plain commit().
	 */
	private void initContent() {
		mCurrentFragment = 1;
		mStepOneFragment = new TradePriceStepOneFragment(mApplication, this, this);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.set_partition_contaner, mStepOneFragment);
		transaction.commit();
	}
	
	public void changeContent2One() {
		mCurrentFragment = 1;
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "交易定价");
		// A new instance each time means a step does not keep the earlier input when the user
		// comes back to it.
		mStepOneFragment = new TradePriceStepOneFragment(mApplication, this, this);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.set_partition_contaner, mStepOneFragment);
		transaction.addToBackStack(null);
		// Allowing state loss lets the switch go through even after state has been saved, for
		// example when step three's delayed return to step one fires.
		transaction.commitAllowingStateLoss();
	}
	
	public void changeContent2Two() {
		mCurrentFragment = 2;
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "设置定价");
		mStepTwoFragment = new TradePriceStepTwoFragment(mApplication, this, this);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.set_partition_contaner, mStepTwoFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}
	
	public void changeContent2Three() {
		mCurrentFragment = 3;
		// Step three shows the same title as step one, while step two has its own.
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "交易定价");
		mStepThreeFragment = new TradePriceStepThreeFragment(mApplication, this, this);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.set_partition_contaner, mStepThreeFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled through mCurrentFragment and the method returns false for it;
		// any other key goes to the superclass.
		boolean bool = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
			default:
				break;
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
}
