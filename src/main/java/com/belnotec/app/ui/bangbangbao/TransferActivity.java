/*
 * Hosts a two-step transfer flow in the transfer_contaner view. initContent adds the first-step
 * fragment. changeContent replaces it with a second-step fragment that receives the transfer
 * details as arguments and goes on the back stack. The header back button pops that stack to
 * return to step one, or finishes the activity when the stack is empty. mCurrentFragmentId follows
 * these moves through setCurrentFragment.
 */
package com.belnotec.app.ui.bangbangbao;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;

public class TransferActivity extends BaseActivity implements HeaderView.OnHeadClickListener {

	private TransferFirstStepFragment mTransferFirstStepFragment = null;
	private TransferSecondStepFragment mTransferSecondStepFragment = null;

	/**
	 * Read in onCreate from the Integer extra "type", so the launching intent must supply it.
	 */
	private int mIntType = 0;

	public int getType() {
		return mIntType;
	}

	/**
	 * Assigned in SecondInitEvents just before initContent runs, so the first-step fragment
	 * receives the assigned value.
	 */
	private BaseApplication mApplication = null;

	private int mCurrentFragmentId = 0;
	public static int CURRENT_FRAGMENT_STEP_ONE = 0;
	/**
	 * Evaluates to 1; the two ids mark which step is shown.
	 */
	public static int CURRENT_FRAGMENT_STEP_TWO = CURRENT_FRAGMENT_STEP_ONE + 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.transfer_activity);
		super.onCreate(savedInstanceState);
		mIntType = (Integer) getIntent().getExtras().get("type");

		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:
			// Only changeContent adds to the back stack, so a non-empty stack means step two is
			// shown, and popping returns to step one.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				LogUtil.getLogger().d("onHeadClick");
				getSupportFragmentManager().popBackStack();
				setCurrentFragment(CURRENT_FRAGMENT_STEP_ONE);
			} else {
				defaultFinish();
			}
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.transfer_title_view, this);
		getHead().setCustomBack(true);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "转账");

		mApplication = (BaseApplication) getApplication();
		initContent();
	}

	@Override
	protected void ThirdInitAction() {

	}

	private void initContent() {
		// When the container already holds a fragment, for example one the fragment manager
		// restored after recreation, nothing is added, so a second first-step fragment is not
		// stacked on top.
		if (getSupportFragmentManager().findFragmentById(R.id.transfer_contaner) != null) {
			return;
		}
		mTransferFirstStepFragment = new TransferFirstStepFragment(mApplication, this, this);
		FragmentTransaction mTs;
		mTs = getSupportFragmentManager().beginTransaction();
		mTs.add(R.id.transfer_contaner, mTransferFirstStepFragment);
		mTs.commit();
		setCurrentFragment(CURRENT_FRAGMENT_STEP_ONE);
	}

	public void changeContent(String name, String phoneno, String money, String userid, int type,String nikeName) {
		mTransferSecondStepFragment = new TransferSecondStepFragment(mApplication, this, this);
		FragmentTransaction mTs = getSupportFragmentManager().beginTransaction();
		// 设置transaction的切换动画
		mTs.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);

		Bundle mBundle = new Bundle();
		mBundle.putString("name", name);
		mBundle.putString("phoneno", phoneno);
		// The amount goes under the key "price" and the type under "initType"; these are the keys
		// the second step must read.
		mBundle.putString("price", money);
		mBundle.putString("userid", userid);
		mBundle.putInt("initType", type);
		mBundle.putString("nikeName", nikeName);
		
		mTransferSecondStepFragment.setArguments(mBundle);

		mTs.replace(R.id.transfer_contaner, mTransferSecondStepFragment);
		mTs.addToBackStack(null);
		// Unlike commit, this does not throw if the activity's state has already been saved, but
		// the transaction can then be lost on restore.
		mTs.commitAllowingStateLoss();
		setCurrentFragment(CURRENT_FRAGMENT_STEP_TWO);
	}

	public void setCurrentFragment(int id) {
		mCurrentFragmentId = id;
	}
}
