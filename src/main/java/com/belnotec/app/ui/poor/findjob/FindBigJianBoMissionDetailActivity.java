/*
 * Lets the parent fill the details and choose the buttons, then shows the parent's mTvWorktime and
 * fills it from the worktime extra.
 */
package com.belnotec.app.ui.poor.findjob;

import android.view.View;

/**
 * 找活：巨屏监播任务详情（未接的任务）。抢单、接受、拒绝与普通监播任务相同；巨屏经中转服务器
 * 连接广告机，不用连路由器，所以不显示热点，另显示巨屏的工作时段（extra worktime）。
 */
public class FindBigJianBoMissionDetailActivity extends FindJianBoMissionDetailActivity {

	@Override
	protected void ThirdInitAction() {
		super.ThirdInitAction();
		mTvWorktime.setVisibility(View.VISIBLE);
		mTvWorktime.setText(getIntent().getStringExtra("worktime"));
	}
}
