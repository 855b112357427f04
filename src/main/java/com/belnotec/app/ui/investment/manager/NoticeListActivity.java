/*
 * Hosts the notice pages in one container and keeps a depth counter for the custom back button.
 * initContent adds NoticeNormalListFragment as the first page and sets the counter to 1.
 * changeContent replaces it with SendNoticeSetInfoFragment on the back stack and raises the
 * counter. Back pops one page and lowers the counter while it is not 1, and finishes the activity
 * once it is.
 */
package com.belnotec.app.ui.investment.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;

/**
 * <p/>
 * Description: 通知功能活动<br/>
 */
public class NoticeListActivity extends BaseActivity
{
	/**
	 * Counts pages shown; 1 means the first list page, higher values mean pages pushed on the back
	 * stack.
	 */
	private int mIntCurrentFragmentId = 0; // 当前页面Id
	private BaseApplication mApplication = null;
	private NoticeDeviceListFragment noticeDeviceListFragment; // 下一步里面的内容界面
	private SendNoticeSetInfoFragment sendNoticeSetInfoFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_setprivatepwd);
		super.onCreate(savedInstanceState);
		
		/** 添加Activity,退出时统一退出 **/
		ActivityManager.getInstance_2().addActivity(NoticeListActivity.this);
	}

	@Override
	public void onHeadClick(int viewId)
	{
		if (viewId == R.id.bt_back)
		{ // 点击后退
			// For example, at 2 back pops to the list and the counter becomes 1; a second back
			// then finishes.
			if (mIntCurrentFragmentId != 1)
			{

				getSupportFragmentManager().popBackStack(); // 返回上一个fragment
				mIntCurrentFragmentId--;
			} else
			{
				defaultFinish();
			}
		}
	}

	@Override
	protected void FirstInitViews()
	{
		initHeaderView(R.id.set_privatepwd_title_view, this);
		// Custom back routes the header's back button to onHeadClick instead of the default
		// behavior.
		getHead().setCustomBack(true);	
	}

	@Override
	protected void SecondInitEvents()
	{
		
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "通知功能");
		mApplication = (BaseApplication) getApplication();
		// 发送通知列表界面
		initContent();
	}

	@Override
	protected void ThirdInitAction()
	{


	}
	
	
	private void initContent()
	{
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "通知功能");
		NoticeNormalListFragment normalListFragment = new NoticeNormalListFragment(
				mApplication, NoticeListActivity.this, NoticeListActivity.this);
		
		
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction
				.add(R.id.set_privatepwd_contaner, normalListFragment);
		transaction.commit();
		// The first page is added without the back stack, so popping never removes it.
		mIntCurrentFragmentId += 1;

	}
	
		
	/**
	 * 更改内容;切换到发送新通知界面
	 */
	public void changeContent()
	{
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "发送新通知");
		sendNoticeSetInfoFragment = new SendNoticeSetInfoFragment(mApplication, NoticeListActivity.this,
				NoticeListActivity.this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The four animations are enter, exit, and the pop-enter and pop-exit used when back
		// returns to the list.
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out); // 使用动画
		transaction.replace(R.id.set_privatepwd_contaner,
				sendNoticeSetInfoFragment);
		transaction.addToBackStack(null); // 保存切换的页面，按返回再回到上一页面
		// Commits even if the activity state was already saved, at the cost of the change being
		// lost if that state is restored.
		transaction.commitAllowingStateLoss();
		mIntCurrentFragmentId += 1;
	}
}
