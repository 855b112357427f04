/*
 * Runs the two-step flow that creates or edits a notice inside one fragment container. initContent
 * adds the info-entry fragment as the first step. changeContent swaps it for the device-list
 * fragment and puts that step on the back stack, so back can pop to the first step.
 * mIntCurrentFragmentId counts the steps shown, and the back button uses it to decide between
 * popping and finishing. Intent extras (device positions, start and end dates, content, index) are
 * read into fields and exposed through the getters.
 */
package com.belnotec.app.ui.investment.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belnotec.app.entity.NoticeEntity;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;

/***
 * 新建、修改显示通知
 */

public class SendNoticeActivty extends BaseActivity {

	/**
	 * Step counter: 0 before initContent, 1 once the info step is added, 2 after changeContent;
	 * the back button decrements it.
	 */
	private int mIntCurrentFragmentId = 0;
	private Bundle bundle;
	private BaseApplication mApplication = null;

	//通知设备位置
	private int[] mArrPositions = null;

	//通知日期
	private long mLongStartdate = 0;
	private long mLongEnddate = 0;

	//通知内容
	private String mStrContent = "";

	/**
	 * Stays -1 only when no extras arrive; Bundle.getInt returns 0 for a missing "intIndex" key,
	 * so an extras bundle without it gives 0, not -1.
	 */
	private int mIntIndex = -1;// 当前索引
	private int isFix = 0;
	public final int[] getmArrPositions() {
		return mArrPositions;
	}

	public final long getmLongStartdate() {
		return mLongStartdate;
	}

	public final long getmLongEnddate() {
		return mLongEnddate;
	}

	public final String getmStrContent() {
		return mStrContent;
	}
	
	public final int getmIntIndex() {
		return mIntIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setprivatepwd);
		// Saved fragments are not restored: they would come back without the application and
		// context that initContent gives them, and initContent adds step one again anyway.
		super.onCreate(null);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:
			// On any step other than the first, back pops the device-list transaction to reveal
			// the info fragment again; on step one it finishes the activity.
			if(mIntCurrentFragmentId!=1){
				getSupportFragmentManager().popBackStack();
				mIntCurrentFragmentId--;
			}else{
				defaultFinish();
			}
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.set_privatepwd_title_view, this);
		getHead().setCustomBack(true);
	}

	@Override
	protected void SecondInitEvents() {
		
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE,
				"发送新通知");
		mApplication = (BaseApplication) getApplication();
		// Extras are optional; without them the fields keep their defaults (null positions, zero
		// dates, empty content). Bundle.getLong returns 0 for a missing date key.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			mArrPositions = bundle.getIntArray("devicePositions");
			mLongStartdate = bundle.getLong(NoticeEntity.KEY_DATE_START);
			mLongEnddate = bundle.getLong(NoticeEntity.KEY_DATE_END);
			mStrContent = bundle.getString(NoticeEntity.KEY_CONTENT);
			mIntIndex = bundle.getInt("intIndex");
		} 
		initContent();
	}

	@Override
	protected void ThirdInitAction() {

	}

	private void initContent() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE,
				"发送新通知");
		SendNoticeSetInfoFragment frg = new SendNoticeSetInfoFragment(mApplication,SendNoticeActivty.this, this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The first step is added without addToBackStack, so it is the base of the stack and
		// popBackStack cannot remove it.
		transaction.add(R.id.set_privatepwd_contaner, frg);
		transaction.commit();
		mIntCurrentFragmentId++;
	}

	public void changeContent(Bundle bundle){
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "发送新通知");
		NoticeDeviceListFragment frg = new NoticeDeviceListFragment(mApplication,SendNoticeActivty.this, this );
		frg.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The first pair animates moving forward to the device list, and the second pair animates
		// the pop back to the info step.
		transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,R.anim.slide_right_in, R.anim.slide_right_out);
		transaction.replace(R.id.set_privatepwd_contaner, frg);
		transaction.addToBackStack(null);
		// commitAllowingStateLoss lets the switch go through even after the activity's state has
		// been saved, at the cost of the transaction not being restored.
		transaction.commitAllowingStateLoss();
		mIntCurrentFragmentId++;
	}
}
