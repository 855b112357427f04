/*
 * Hosts three tabs in a RadioGroup and swaps a fragment into R.id.content for each one:
 * CommerceColiFragment, MACDeviceFragment and ColiTransferFragment. Each tab change builds a fresh
 * fragment and replaces the current one inside an animated transaction that is added to the back
 * stack. The first tab's fragment is loaded at start, and the back key closes the whole activity.
 */
package com.belnotec.app.ui.coli.manage;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

public class ManagActivity extends BaseActivity {
	
	private RadioGroup mRadioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private CommerceColiFragment mCommerceColiFragment;
	private MACDeviceFragment mMACDeviceFragment;
	private ColiTransferFragment mColiTransferFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_manag);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.my_devices_title_view, this);
		mRadioGroup = (RadioGroup) findViewById(R.id.tab);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "管理");
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radiogroup, int checked) {
				// Switches on the checked button id. The matching changeContent method swaps the
				// fragment, the selected tab's text turns white and the other two use
				// list_item_name_more.
				int id = radiogroup.getCheckedRadioButtonId();
				switch(id) {
					case R.id.radioButton1:
						changeContentOne();
						radioButton1.setTextColor(getResources().getColor(R.color.white));
						radioButton2.setTextColor(getResources().getColor(R.color.list_item_name_more));
						radioButton3.setTextColor(getResources().getColor(R.color.list_item_name_more));
						break;
					case R.id.radioButton2:
						changeContentTwo();
						radioButton1.setTextColor(getResources().getColor(R.color.list_item_name_more));
						radioButton2.setTextColor(getResources().getColor(R.color.white));
						radioButton3.setTextColor(getResources().getColor(R.color.list_item_name_more));
						break;
					case R.id.radioButton3:
						changeContentThree();
						radioButton1.setTextColor(getResources().getColor(R.color.list_item_name_more));
						radioButton2.setTextColor(getResources().getColor(R.color.list_item_name_more));
						radioButton3.setTextColor(getResources().getColor(R.color.white));
						
						break;
				}
			}
		});

	}

	@Override
	protected void ThirdInitAction() {
		// Shows the first tab's fragment at start.
		changeContentOne();
	}
	
	public void changeContentOne(){
		// A new fragment instance is made on each switch, so returning to a tab runs its setup and
		// network request again.
		mCommerceColiFragment = new CommerceColiFragment(mApplication, this, this);
		FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
				R.anim.slide_right_in, R.anim.slide_right_out);
		fragmentTransaction.replace(R.id.content, mCommerceColiFragment);
		// Every tab switch is pushed onto the back stack.
		fragmentTransaction.addToBackStack(null);
		// commitAllowingStateLoss does not throw if the activity state has already been saved, but
		// the transaction may then be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	public void changeContentTwo(){
		mMACDeviceFragment = new MACDeviceFragment(mApplication, this, this);
		FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
				R.anim.slide_right_in, R.anim.slide_right_out);
		fragmentTransaction.replace(R.id.content, mMACDeviceFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	public void changeContentThree(){
		mColiTransferFragment = new ColiTransferFragment(mApplication, this, this);
		FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
				R.anim.slide_right_in, R.anim.slide_right_out);
		fragmentTransaction.replace(R.id.content, mColiTransferFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes the activity directly, so stacked fragment transactions are not popped one
		// by one. Returning true for every key code consumes all key-up events.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			defaultFinish();
		}
		return true;
	}
}
