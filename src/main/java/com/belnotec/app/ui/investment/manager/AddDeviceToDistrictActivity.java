/*
 * Runs a two-step flow inside one container: step one lists devices, and changeContent swaps in
 * step two carrying the chosen device ids. mIntCurrentFragmentId counts the visible step.
 * initContent sets it to 1, changeContent raises it, and the back-stack listener recomputes it
 * from the stack size whenever the stack changes. The header back button pops one step while the
 * counter is not 1, and finishes the activity on the first step.
 */
package com.belnotec.app.ui.investment.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;

public class AddDeviceToDistrictActivity extends BaseActivity {

	/**
	 * Step counter: 0 before any content, 1 once step one is added, 2 after changeContent pushes
	 * step two.
	 */
	private int mIntCurrentFragmentId = 0;

	private BaseApplication mApplication = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.add_device_to_district_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
		// Keep the step counter in line with the back stack, whichever back control popped it.
		getSupportFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {
					@Override
					public void onBackStackChanged() {
						// The first step is never on the back stack, so the step equals entries
						// plus one. For example, with step two pushed the count is 1 and the
						// counter is 2; once it is popped the count is 0 and the counter is 1.
						mIntCurrentFragmentId = getSupportFragmentManager()
								.getBackStackEntryCount() + 1;
					}
				});
	}

	@Override
	public void onHeadClick(int rid) {
		// go back one step, or finish on the first step
		if (rid == R.id.bt_back) {
			// With the counter at 2, popping removes step two. The back-stack listener then
			// recomputes the counter from the stack as well.
			if (mIntCurrentFragmentId != 1) {
				getSupportFragmentManager().popBackStack();
				mIntCurrentFragmentId--;
			} else {
				defaultFinish();
			}

		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.add_device_to_district, this);
		getHead().setCustomBack(true);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "设备添至区");
		mApplication = (BaseApplication) getApplication();
		initContent();
	}

	@Override
	protected void ThirdInitAction() {

	}

	/**
	 * Add a default content to the fragment;
	 */
	private void initContent() {
		AddDeviceToDistrictStepOneFragment defaultFragment = new AddDeviceToDistrictStepOneFragment(
				mApplication, this, this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.add_device_to_district_contaner,
				defaultFragment);
		// Added without addToBackStack, so popBackStack can never remove step one. Back from it
		// finishes the activity instead.
		fragmentTransaction.commit();
		mIntCurrentFragmentId++;
	}

	/**
	 * change the content fragment;
	 */
	public void changeContent(Bundle bundle) {
		// The bundle carries the "deviceids" JSON text built by step one, which step two reads
		// back under the same key.
		AddDeviceToDistrictStepTwoFragment fifthFragment = new AddDeviceToDistrictStepTwoFragment(
				mApplication, this, this);
		fifthFragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// The four animations are enter, exit, pop enter and pop exit, so popping back to step one
		// slides the other way.
		fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		fragmentTransaction.replace(R.id.add_device_to_district_contaner,
				fifthFragment);
		fragmentTransaction.addToBackStack(null);
		// commitAllowingStateLoss lets the swap run even after the activity state has been saved,
		// at the cost of losing it on restore.
		fragmentTransaction.commitAllowingStateLoss();
		mIntCurrentFragmentId++;
	}
}
