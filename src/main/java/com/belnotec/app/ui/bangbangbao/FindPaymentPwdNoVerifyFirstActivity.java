/*
 * Hosts a two-step flow for recovering the payment password: a verification-code fragment, then a
 * reset fragment. intCurrentFragmentId tracks the step. initContent sets it to
 * CURRENT_FRAGMENT_STEP_ONE (21), and toResetFragment sets it to CURRENT_FRAGMENT_STEP_TWO (22)
 * after replacing the first fragment and pushing that change onto the back stack. The header back
 * button pops the stack and decrements the id on step two, and finishes the activity on step one.
 */
package com.belnotec.app.ui.bangbangbao;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;

public class FindPaymentPwdNoVerifyFirstActivity extends BaseActivity implements HeaderView.OnHeadClickListener {

	private FindPaymentPwdNoVerifyFirstVerifyCodeFragment mFPPNoVerifyFirstVerifyCodeFragment = null;
	private FindPaymentPwdNoVerifyFirstResetFragment mFPPNoVerifyFirstResetFragment = null;
	private BaseApplication mApplication = null;
	public static int CURRENT_FRAGMENT_STEP_ONE = 21;
	/**
	 * Step two is defined as step one plus one, so the single decrement on back lands exactly on
	 * step one.
	 */
	public static int CURRENT_FRAGMENT_STEP_TWO = CURRENT_FRAGMENT_STEP_ONE + 1;
	private int intCurrentFragmentId = 0;

	public int getintCurrentFragmentId() {
		return intCurrentFragmentId;
	}

	public void setintCurrentFragmentId(int intCurrentFragmentId) {
		this.intCurrentFragmentId = intCurrentFragmentId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.find_payment_pass_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);

	}

	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:
			// Example: at 22, back pops the reset fragment and sets 21. The next back sees step
			// one and finishes the activity.
			if (intCurrentFragmentId != CURRENT_FRAGMENT_STEP_ONE) {
				LogUtil.getLogger().d("onHeadClick");
				getSupportFragmentManager().popBackStack();
				setintCurrentFragmentId(getintCurrentFragmentId() - 1);
				Log.i("执行back", "onHeadClick");
			} else {
				defaultFinish();
			}
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.find_payment_pass_title_view, this);

		getHead().setCustomBack(true);

	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "找回支付密码");
		mApplication = (BaseApplication) getApplication();
		initContent();
	}

	@Override
	protected void ThirdInitAction() {
	}

	private void initContent() {
		mFPPNoVerifyFirstVerifyCodeFragment = new FindPaymentPwdNoVerifyFirstVerifyCodeFragment(mApplication, this, this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The first fragment is added without addToBackStack, so popping the stack can never
		// remove it.
		fragmentTransaction.add(R.id.find_payment_pass_contaner, mFPPNoVerifyFirstVerifyCodeFragment);

		fragmentTransaction.commit();
		setintCurrentFragmentId(CURRENT_FRAGMENT_STEP_ONE);

	}

	public void toResetFragment() {
		mFPPNoVerifyFirstResetFragment = new FindPaymentPwdNoVerifyFirstResetFragment(mApplication, this, this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		fragmentTransaction.replace(R.id.find_payment_pass_contaner, mFPPNoVerifyFirstResetFragment);
		fragmentTransaction.addToBackStack(null);
		// commitAllowingStateLoss lets this replace go through even after the activity's state has
		// been saved, at the cost of losing it if the state is restored.
		fragmentTransaction.commitAllowingStateLoss();
		setintCurrentFragmentId(CURRENT_FRAGMENT_STEP_TWO);
	}

}
