/*
 * Hosts the two steps of payment-password recovery in one container: a user-info fragment first,
 * then a verify-code fragment. SecondInitEvents adds the first step without a back-stack entry.
 * toResetFragment replaces it with the second step and records a back-stack entry.
 * intCurrentFragmentStep tracks which step is shown, and the header back button uses it to pop
 * back to step one or to finish the activity.
 */
package com.belnotec.app.ui.bangbangbao;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;

/**
 * 【找回支付密码】
 * ----先验证用户信息
 * ----再输入手机验证码
 */ 
public class FindPaymentPwdVerifyActivity extends BaseActivity implements HeaderView.OnHeadClickListener {

	/**
	 * Step two is step one plus one, so a back press lowers the counter by exactly one.
	 */
	public static int CURRENT_FRAGMENT_STEP_ONE = 11;
	public static int CURRENT_FRAGMENT_STEP_TWO = CURRENT_FRAGMENT_STEP_ONE + 1;
	
	private FindPaymentPwdVerifyUserInfoFragment mFPPVerifyUserInfoFragment = null;
	private FindPaymentPwdVerifyCodeFragment mFPPVerifyCodeFragment = null;
	private BaseApplication mApplication = null;
	
	/**
	 * Stays 0 until the first fragment is added.
	 */
	private int intCurrentFragmentStep = 0;

	public int getintCurrentFragmentId() {
		return intCurrentFragmentStep;
	}

	public void setintCurrentFragmentId(int intCurrentFragmentId) {
		this.intCurrentFragmentStep = intCurrentFragmentId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.find_payment_pass_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	public void onHeadClick(int id) {
		if (id == R.id.bt_back) {
			// At step two (12), the pop brings back the user-info fragment and the counter drops
			// to 11. At step one, the back stack is empty, so the activity finishes instead.
			if (intCurrentFragmentStep != CURRENT_FRAGMENT_STEP_ONE) {
				LogUtil.getLogger().d("onHeadClick");
				getSupportFragmentManager().popBackStack();
				setintCurrentFragmentId(getintCurrentFragmentId() - 1);
			}else{
				defaultFinish();
			}
		}
	}

	@Override
	protected void FirstInitViews() {
		// 头部标题
		initHeaderView(R.id.find_payment_pass_title_view, this);
		getHead().setCustomBack(true);
	}

	@Override
	protected void SecondInitEvents() {
		// 头部标题
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "找回支付密码");
		mApplication = (BaseApplication) getApplication();
		
		 toUserInfoFragment();
	}

	@Override
	protected void ThirdInitAction() {

	}
	
	/**
	 * 切换Fragment至用户信息验证页面
	 */
	private void toUserInfoFragment() {
		mFPPVerifyUserInfoFragment = new FindPaymentPwdVerifyUserInfoFragment(mApplication, this, this);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Added with no back-stack entry, so this step cannot be popped and back from it finishes
		// the activity.
		ft.add(R.id.find_payment_pass_contaner, mFPPVerifyUserInfoFragment);
		ft.commit();
		setintCurrentFragmentId(CURRENT_FRAGMENT_STEP_ONE);
	}
	
	/**
	 * 切换Fragment为输入验证码
	 */
	public void toResetFragment() {
		mFPPVerifyCodeFragment = new FindPaymentPwdVerifyCodeFragment(mApplication, this, this);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The first pair slides views left when moving forward; the second pair, sliding right,
		// runs when the back stack is popped.
		ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
		ft.replace(R.id.find_payment_pass_contaner, mFPPVerifyCodeFragment);
		ft.addToBackStack(null);
		ft.commit();
		// Must match the back-stack entry added above so that onHeadClick pops it instead of
		// finishing.
		setintCurrentFragmentId(CURRENT_FRAGMENT_STEP_TWO);
	}
}
