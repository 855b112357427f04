/*
 * Hosts the second recovery path. Two server timestamps passed as intent extras decide whether 24
 * hours have passed since recovery was submitted. If so, the flow starts at the verify-code
 * fragment; if not, it shows a timer fragment and exposes the remaining time through
 * getLongRemainTime. intCurrentFragmentId tracks the step number so the header's back button can
 * either pop the back stack and count down by one, or finish the activity at step one.
 * initTimeData must run before the first fragment is chosen, because isEnd decides that fragment
 * and the step numbers set later.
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

public class FindPaymentPwdNoVerifySecondActivity extends BaseActivity implements HeaderView.OnHeadClickListener
{
	private BaseApplication mApplication;
	/**
	 * The step ids run 31, 32, 33 one after another, so onHeadClick can step back by subtracting
	 * one.
	 */
	public static int CURRENT_FRAGMENT_STEP_ONE = 31;
	public static int CURRENT_FRAGMENT_STEP_TWO = CURRENT_FRAGMENT_STEP_ONE + 1;
	public static int CURRENT_FRAGMENT_STEP_THIRD =  CURRENT_FRAGMENT_STEP_TWO + 1;
	private FindPaymentPwdTimerFragment mFPPTimerFragment = null;
	private FindPaymentPwdNoVerifySecondVerifyCodeFragment mFPPNoVerifySecondVerifyCodeFragment = null;
	private FindPaymentPwdEnsureFragment mFPPEnsureFragment = null;
	/**
	 * Stays 0 until the first fragment is shown.
	 */
	private int intCurrentFragmentId = 0;//当前fragment的id，用于返回判断；0为默认值
	/**
	 * Set to true only by initTimeData, and only when the full day has passed.
	 */
	private boolean isEnd = false;
	/**
	 * Left at 0 when isEnd is true, because the remaining time is computed only in the
	 * not-yet-ended branch.
	 */
	private long longRemainTime = 0;//剩余时长（毫秒）
	
	
	
	public int getintCurrentFragmentId()
	{
		return intCurrentFragmentId;
	}
	public void setintCurrentFragmentId(int intCurrentFragmentId)
	{
		this.intCurrentFragmentId = intCurrentFragmentId;
	}
	public long getLongRemainTime()
	{
		return longRemainTime;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.find_payment_pass_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	public void onHeadClick(int id)
	{
		if(id == R.id.bt_back)
		{
			// Example: on the timer path, back at step 33 (ensure) pops to 32 (verify code); at 31
			// there is nothing pushed, so the activity finishes instead.
			if(intCurrentFragmentId != CURRENT_FRAGMENT_STEP_ONE)
			{
		        LogUtil.getLogger().d("onHeadClick");
		        getSupportFragmentManager().popBackStack();
				setintCurrentFragmentId(getintCurrentFragmentId() -1);
				
			}else
			{
				defaultFinish();
			}
		}
	}

	@Override
	protected void FirstInitViews()
	{
		initHeaderView(R.id.find_payment_pass_title_view, this);
		getHead().setCustomBack(true);
	}

	@Override
	protected void SecondInitEvents()
	{
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "找回支付密码");
		mApplication = (BaseApplication) getApplication();//通过上下文，获取到了BaseApplication对象
		// This must come before the branch below, which reads isEnd.
		initTimeData();
		if(isEnd)
		{
			toVerifyCodeFragment();//初始进入点
		}else
		{
			toTimerFragment();
		}
		
	}

	@Override
	protected void ThirdInitAction()
	{
		
	}
	
	private void toTimerFragment()
	{
		// The timer is added without a back stack entry, so back at step one finishes the
		// activity.
		mFPPTimerFragment = new FindPaymentPwdTimerFragment(mApplication,this,FindPaymentPwdNoVerifySecondActivity.this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.find_payment_pass_contaner, mFPPTimerFragment);
		fragmentTransaction.commit();
		
		setintCurrentFragmentId(CURRENT_FRAGMENT_STEP_ONE);
	}

	/**
	 * 跳转到FindPaymentPwdNoVerifySecondVerifyCodeFragment页面
	 */
	public void toVerifyCodeFragment()
	{
		mFPPNoVerifySecondVerifyCodeFragment = new FindPaymentPwdNoVerifySecondVerifyCodeFragment(mApplication,this,FindPaymentPwdNoVerifySecondActivity.this);
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// When the day has passed, this fragment is the first page: it is added as step one with
		// no animation or back stack entry. Otherwise it replaces the timer as step two and is
		// pushed so that back returns to the timer.
		if(isEnd)
		{
			setintCurrentFragmentId(CURRENT_FRAGMENT_STEP_ONE);
			fragmentTransaction.add(R.id.find_payment_pass_contaner,mFPPNoVerifySecondVerifyCodeFragment);
		}else
		{
			fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,R.anim.slide_right_in,R.anim.slide_right_out);
			setintCurrentFragmentId(CURRENT_FRAGMENT_STEP_TWO);
			fragmentTransaction.replace(R.id.find_payment_pass_contaner,mFPPNoVerifySecondVerifyCodeFragment);
	        fragmentTransaction.addToBackStack(null);
		}
        
        // commitAllowingStateLoss lets the switch happen even after the activity's state has been
        // saved, at the cost of the change being lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
	}
	
	public void toEnsureFragment()
	{
		mFPPEnsureFragment = new FindPaymentPwdEnsureFragment(mApplication,this,FindPaymentPwdNoVerifySecondActivity.this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,R.anim.slide_right_in,R.anim.slide_right_out);
        fragmentTransaction.replace(R.id.find_payment_pass_contaner, mFPPEnsureFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        
        // Ensure is always one step after verify code: 32 when the path began at verify code, 33
        // when it began at the timer.
        if(isEnd)
        {
        	setintCurrentFragmentId(CURRENT_FRAGMENT_STEP_TWO);
        }else
        {
        	setintCurrentFragmentId(CURRENT_FRAGMENT_STEP_THIRD);
        }
	}
	
	/**
	 * 处理多次找回逻辑，处理剩余时长
	 */
	private void initTimeData()
	{
		Bundle bundle = getIntent().getExtras();
		// One day in milliseconds, 86,400,000.
		long longDayTime = 1000 * 60*60*24;//以毫秒为单位的一天时间；当前24小时
		// Both times default to 0 when absent; with both at 0, the check below fails and the
		// remaining time becomes a full day.
		long longLockpwdTime = bundle.getLong("longLockpwdTime", 0);//提交找回时的服务器时间
		long longCurrentTime = bundle.getLong("longCurrentTime", 0);//当前服务器时间
		
		Log.d("提交找回时刻",String.valueOf(longLockpwdTime));
		Log.d("服务器当前时刻",String.valueOf(longCurrentTime));
		
		// Example: with a lock time of 1,000,000 and a current time of 50,000,000, the sum
		// 87,400,000 is greater than 50,000,000, so the flow has not ended, and the remaining time
		// is 86,400,000 − 49,000,000 = 37,400,000 ms.
		if(longLockpwdTime + longDayTime <= longCurrentTime)//提交时刻加一天是否已不晚于当前时刻
		{
			isEnd = true;
		}else
		{
			longRemainTime = longDayTime -(longCurrentTime - longLockpwdTime);//计算剩余时长
		}
	}
}
