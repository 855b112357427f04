/*
 * Hosts a two-step flow in one container. initContent adds the first-step fragment, and
 * changeContent swaps in the second step on the back stack. onHeadClick either pops back or
 * finishes, using mIntCurrentFragmentId to choose. Both fragments reach the shared filter field
 * through getmEtInput, and it is cleared on every step change.
 */
package com.belnotec.app.ui.investment.owner;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.ClearEditText;
import com.belnotec.app.ui.view.HeaderView;

/**
 * 替换下线
 */
public class ReplaceReferralActivity extends BaseActivity {
	/**
	 * Step counter: 1 after initContent, 2 after changeContent, and back to 1 after a back press
	 * from step two.
	 */
	private int mIntCurrentFragmentId = 0;
	private BaseApplication mApplication = null;

	private ClearEditText mEtInput = null;

	public final ClearEditText getmEtInput() {
		return mEtInput;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_replace_referral);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	public void onHeadClick(int id) {
		if (id == R.id.bt_back) {
			// Only step two is on the back stack. At count 2, back pops to step one, drops the
			// count to 1 and clears the filter. At count 1 there is nothing to pop, so the
			// activity finishes.
			if (mIntCurrentFragmentId != 1) {
				getSupportFragmentManager().popBackStack();
				mIntCurrentFragmentId--;
				mEtInput.setText("");
			} else {
				defaultFinish();
			}
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.title_replace_referral, this);
		getHead().setCustomBack(true);
		mEtInput = (ClearEditText) findViewById(R.id.filter_edit);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "替换下线");
		mApplication = (BaseApplication) getApplication();
		initContent();
	}

	@Override
	protected void ThirdInitAction() {

	}

	private void initContent() {
		ReplaceReferralStepone fragment = new ReplaceReferralStepone(
				mApplication, this, this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.device_list_contaner, fragment);
		transaction.commit();
		// The first step is added without addToBackStack, so the count of 1 set here is the case
		// onHeadClick treats as the last step.
		mIntCurrentFragmentId++;
	}

	/**
	 * 第二步
	 * 
	 * @param bundle
	 */
	public void changeContent(Bundle bundle) {
		ReplaceReferralSteptwo fragment = new ReplaceReferralSteptwo(
				mApplication, this, this);
		fragment.setArguments(bundle);
		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.device_list_contaner, fragment);
		// Putting step two on the back stack is what lets popBackStack in onHeadClick bring step
		// one back.
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		mIntCurrentFragmentId++;
		// The filter text is cleared after the swap so the new step's list starts unfiltered.
		mEtInput.setText("");
	}
}
