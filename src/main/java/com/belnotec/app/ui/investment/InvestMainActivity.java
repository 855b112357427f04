/*
 * Hosts two tabs in one container and switches between InvestFragment and ColiFragment. Each tab
 * button disables itself and turns gray while its tab is shown, so the current tab cannot be
 * selected again. The header back button and the hardware back key both call defaultFinish.
 */
package com.belnotec.app.ui.investment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.coli.ColiFragment;
import com.belnotec.app.ui.view.HeaderView;

public class InvestMainActivity extends BaseActivity implements View.OnClickListener{

	private InvestFragment mStepOneFragment;
	private ColiFragment mStepTwoFragment;
	private Button mBtInvest,mBtColi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invest_main);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onHeadClick(int id) {
		if(id==R.id.bt_back){
			defaultFinish();
		}
	}
	
	@Override
	public void onClick(View arg0) {
		
		switch (arg0.getId()) {
		
		case R.id.bt_invest_main_invest:
			mBtInvest.setTextColor(getResources().getColor(R.color.white));
			mBtColi.setTextColor(getResources().getColor(R.color.list_item_name_more));
			changeContent2One();
			break;
		case R.id.bt_invest_main_coil:
			mBtInvest.setTextColor(getResources().getColor(R.color.list_item_name_more));
			mBtColi.setTextColor(getResources().getColor(R.color.white));
			changeContent2Two();
			break;

		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.invest_main_title_view, this);
		
		mBtInvest=(Button) findViewById(R.id.bt_invest_main_invest);
		mBtColi=(Button) findViewById(R.id.bt_invest_main_coil);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "抢投资捞下线");
		getHead().setCustomBack(true);
		// initContent uses the buttons looked up in FirstInitViews, so it relies on that method
		// having run first.
		initContent();
	}

	@Override
	protected void ThirdInitAction() {
		mBtInvest.setOnClickListener(this);
		mBtColi.setOnClickListener(this);
	}
	
	// 投资
	private void initContent() {
		// The first fragment is added rather than replaced and is not put on the back stack, since
		// the container starts empty.
		mBtInvest.setEnabled(false);
		mBtColi.setEnabled(true);
		mBtInvest.setBackgroundResource(R.color.gray);
		mBtColi.setBackgroundResource(R.color.white);
		mStepOneFragment = new InvestFragment(mApplication, this, this);
		FragmentTransaction trsaction = getSupportFragmentManager()
				.beginTransaction();
		trsaction.add(R.id.invest_main_contaner, mStepOneFragment);
		trsaction.commit();
	}
	
	// 投资
	public void changeContent2One() {
		mBtInvest.setEnabled(false);
		mBtColi.setEnabled(true);
		mBtInvest.setBackgroundResource(R.color.gray);
		mBtColi.setBackgroundResource(R.color.white);
		// Each switch builds a new fragment instance instead of reusing the stored one, so the
		// invest tab reloads and reruns its rights query.
		mStepOneFragment = new InvestFragment(mApplication, this, this);
		FragmentTransaction trsaction = getSupportFragmentManager()
				.beginTransaction();
		trsaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out,R.anim.slide_left_in,R.anim.slide_left_out);
		trsaction.replace(R.id.invest_main_contaner, mStepOneFragment);
		trsaction.addToBackStack(null);
		// commitAllowingStateLoss does not throw if the activity has already saved its state, at
		// the cost of the change being lost on restore.
		trsaction.commitAllowingStateLoss();
	}
	
	
	// 捞下线
	public void changeContent2Two() {
		mBtInvest.setEnabled(true);
		mBtColi.setEnabled(false);
		mBtColi.setBackgroundResource(R.color.gray);
		mBtInvest.setBackgroundResource(R.color.white);
		mStepTwoFragment = new ColiFragment(mApplication, this, this);
		FragmentTransaction trsaction = getSupportFragmentManager()
				.beginTransaction();
		// The enter and exit animations mirror those in changeContent2One, so the two tabs slide
		// in opposite directions.
		trsaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,R.anim.slide_right_in,R.anim.slide_right_out);
		trsaction.replace(R.id.invest_main_contaner, mStepTwoFragment);
		trsaction.addToBackStack(null);
		trsaction.commitAllowingStateLoss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back is consumed by finishing the activity, so the fragments that the tab switches put
		// on the back stack are never popped by this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			defaultFinish();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
