/*
 * Host activity for the two-step phone number change. It loads step one into the container, swaps
 * in step two on request, and handles the header back button from the current step. The old number
 * comes from the oldPhoneNo extra, and the fragments read it through getOldBindPhoneNo. The back
 * behaviour depends on mCurrentFragmentId, which changes only through setCurrentFragment.
 */
package com.belnotec.app.ui.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;

public class BindPhoneNoActivity extends BaseActivity implements
		HeaderView.OnHeadClickListener {
	/**
	 * Holds 0 for step one or 1 for step two; onHeadClick uses it to choose between popping back
	 * to step one and closing.
	 */
	private int mCurrentFragmentId = 0;
	public static int CURRENT_FRAGMENT_STEP_ONE = 0;
	public static int CURRENT_FRAGMENT_STEP_TWO = CURRENT_FRAGMENT_STEP_ONE +1;;
	private BindPhoneNoStepOneFragment mStepOneFragment;
	private BindPhoneNoStepTwoFragment mStepTwoFragment;
	private String mOldPhoneString;
	private BaseApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.bind_phoneno_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
		// mOldPhoneString stays null when the intent carries no extras, and becomes "" when extras
		// exist without the key.
		if (this.getIntent().getExtras() != null) {
			mOldPhoneString = this.getIntent().getExtras()
					.getString("oldPhoneNo", "");
		}

	}

	@Override
	public void onHeadClick(int button) {
		getHead();
		switch (button) {
		case R.id.bt_back:
			if (mCurrentFragmentId == CURRENT_FRAGMENT_STEP_TWO) {
				LogUtil.getLogger().d("onHeadClick");
				getSupportFragmentManager().popBackStack();
			} else {
				defaultFinish();
			}
			break;

		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.bind_phone_title_view, this);
		// Custom back is enabled so the header's back button reaches onHeadClick and is not
		// handled by the header itself.
		getHead().setCustomBack(true);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "更换手机号");
		mApplication = (BaseApplication) getApplication();
		initContent();
	}

	@Override
	protected void ThirdInitAction() {

	}

	private void initContent() {
		mStepOneFragment = new BindPhoneNoStepOneFragment(mApplication, this,
				this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.bind_phoneno_contaner, mStepOneFragment);
		transaction.commit();
	}

	public void changeContent() {
		mStepTwoFragment = new BindPhoneNoStepTwoFragment(mApplication, this,
				this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.bind_phoneno_contaner, mStepTwoFragment);
		// Adding step two to the back stack lets the popBackStack in onHeadClick bring step one
		// back with the reverse slide animation.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void setCurrentFragment(int fragmentId) {
		mCurrentFragmentId = fragmentId;
	}

	public String getOldBindPhoneNo() {
		return mOldPhoneString;
	}

}
