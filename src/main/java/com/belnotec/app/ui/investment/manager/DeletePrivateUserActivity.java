/*
 * Hosts a three-step flow for removing private users inside one fragment container, swapping in a
 * new step fragment each time the step changes. mCurrentFragment records the visible step and is
 * the only state the back handling reads. The header back button and the hardware back key both
 * move one step back, and at step one they close the activity. Step fragments move forward by
 * calling the public changeContent2* methods on this activity, which set the step number before
 * replacing the container.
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

/** 
 * @ClassName: DeletePrivateUserActivity 
 * @Description: 删除私有用户
 */
public class DeletePrivateUserActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Visible step: 0 until initContent runs, then 1, 2 or 3; any other value makes back presses
	 * do nothing.
	 */
	private int mCurrentFragment = 0;
	private DeletePrivateUserStepOneFragment mStepOneFragment;
	private DeletePrivateUserStepTwoFragment mStepTwoFragment;
	private DeletePrivateUserStepThreeFragment mStepThreeFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place for whatever the base
		// class does in its own onCreate.
		setContentView(R.layout.activity_deleteprivateuser);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int tag) {
		switch(tag){
		case R.id.bt_back:
			// Same step-back mapping as onKeyDown; keep the two switches in step when a step is
			// added or removed.
			switch(mCurrentFragment)
			{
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
		initHeaderView(R.id.delete_privateuser_title_view, this);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG,"删除私有用户");
		getHead().setCustomBack(true);
		initContent();
	}

	@Override
	protected void ThirdInitAction() {
	}
	
	/**
	 *@Description: 初始化Fragment选择内容
	 */
	private void initContent() {
		// The first step is added, not replaced, and gets no back-stack entry, so it is the
		// container's base content.
		mCurrentFragment=1;
		mStepOneFragment = new DeletePrivateUserStepOneFragment(mApplication,this,this);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.delete_privateuser_contaner, mStepOneFragment);
		transaction.commit();  
	}
	
	/**
	 *@Description: 切换Fragment内容
	 */
	public void changeContent2One() {
		mCurrentFragment=1;
		mStepOneFragment = new DeletePrivateUserStepOneFragment(mApplication,this,this);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();  
		// Enter and exit animations for this replace, followed by the enter and exit animations
		// used when a back-stack pop reverses it.
		transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
		transaction.replace(R.id.delete_privateuser_contaner, mStepOneFragment);
		transaction.addToBackStack(null);
		// commitAllowingStateLoss lets the switch run even after the activity state was saved, at
		// the cost that the change may be lost if the activity is later restored.
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 *@Description: 切换Fragment内容
	 */
	public void changeContent2Two() {
		mCurrentFragment=2;
		// Used both by step one's Next button and by back from step three; each call builds a new
		// instance rather than reusing mStepTwoFragment.
		mStepTwoFragment = new DeletePrivateUserStepTwoFragment(mApplication,this,this);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();  
		transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
		transaction.replace(R.id.delete_privateuser_contaner, mStepTwoFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 *@Description: 切换Fragment内容
	 */
	public void changeContent2Three() {
		mCurrentFragment=3;
		mStepThreeFragment = new DeletePrivateUserStepThreeFragment(mApplication,this,this);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();  
		transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
		transaction.replace(R.id.delete_privateuser_contaner, mStepThreeFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch(mCurrentFragment)
			{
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
			// Returning false without calling super keeps the back key away from the default
			// handling; e.g. at step 3 a press only shows step two and sets mCurrentFragment to 2.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
