/*
 * Hosts the two-step private-channel setup in a single container: step one (device selection) is
 * added on start. The step fragments call changeContent2Two and changeContent2One to move between
 * steps. mCurrentFragment records the visible step, so both the header back button and the
 * hardware back key finish the activity from step one and return to step one from step two. Each
 * switch builds a fresh fragment instance and replaces the container contents with a slide
 * animation.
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
 * @ClassName: SetPrivateLineActivity
 * @Description:设置私有通道
 */
public class SetPrivateLineActivity extends BaseActivity implements View.OnClickListener
{

	private SetPrivateLineOneFragment mStepOneFragment;
	private SetPrivateLineTwoFragment mStepTwoFragment;
	/**
	 * Holds 1 or 2; written by every content method and read by both back handlers to decide
	 * between finishing and returning to step one.
	 */
	private int mCurrentFragment = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_setpartition);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		}
	}

	@Override
	protected void FirstInitViews()
	{
		// 初始化标题
		initHeaderView(R.id.set_partition_title_view, this);
	}

	@Override
	protected void SecondInitEvents()
	{
		getHead().setCustomBack(true);
		// The first step is added here, after FirstInitViews has set up the header that
		// initContent restyles.
		initContent();
	}

	@Override
	protected void ThirdInitAction()
	{

	}

	/**
	 * 初始化内容为第一页
	 */
	public void initContent()
	{
		mCurrentFragment = 1;
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "设置私有通道");
		mStepOneFragment = new SetPrivateLineOneFragment(mApplication, this, SetPrivateLineActivity.this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Uses add rather than replace, with no back stack entry, because this is the first
		// fragment placed in the empty container.
		fragmentTransaction.add(R.id.set_partition_contaner, mStepOneFragment);
		fragmentTransaction.commit();

	}

	/**
	 * 替换内容为第一页
	 */
	public void changeContent2One()
	{
		mCurrentFragment = 1;
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "设置私有通道");
		mStepOneFragment = new SetPrivateLineOneFragment(mApplication, this, SetPrivateLineActivity.this);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		// Each switch is recorded on the back stack, so returning from step two through this
		// method pushes a new entry instead of popping the earlier one. commitAllowingStateLoss
		// lets the transaction run even after the activity's state has been saved, as can happen
		// from a delayed or network callback.
		fragmentTransaction.replace(R.id.set_partition_contaner, mStepOneFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 替换内容为第二页
	 */
	public void changeContent2Two()
	{
		mCurrentFragment = 2;
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "设置私有通道");
		mStepTwoFragment = new SetPrivateLineTwoFragment(mApplication, this, SetPrivateLineActivity.this);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		fragmentTransaction.replace(R.id.set_partition_contaner, mStepTwoFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onHeadClick(int id)
	{
		switch (id)
		{
		case R.id.bt_back:
			// Same routing as the hardware back key in onKeyDown: finish on step one, go back to
			// step one on step two.
			switch (mCurrentFragment)
			{
			case 1:
				defaultFinish();
				break;
			case 2:
				changeContent2One();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is routed through the same step logic as the header back button and the
		// method then returns false; every other key is passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			switch (mCurrentFragment)
			{
			case 1:
				defaultFinish();
				break;
			case 2:
				changeContent2One();
				break;
			default:
				break;
			}
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		return false;

	}

}
