package com.belnotec.app;

import android.app.Activity;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.mine.MoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

/** C12 to C15: feedback, about, rating the app and the introduction, from 更多. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Test
	public void feedbackIsSentAndEmptyOrBlankFeedbackRefused() {
		Activity feedback = HomeRun.open(more("13700000012"), R.id.user_feedback_layout);
		feedback.findViewById(R.id.user_feedback_commit).performClick();
		AppRun.waitToast("请输入反馈意见！");
		AccountTest.type(feedback, R.id.user_feedback_input, "   ");
		ShadowToast.reset();
		feedback.findViewById(R.id.user_feedback_commit).performClick();
		AppRun.waitToast("请输入反馈意见！");
		AccountTest.type(feedback, R.id.user_feedback_input, "扫码后的页面太慢了");
		feedback.findViewById(R.id.user_feedback_commit).performClick();
		AppRun.waitToast("谢谢您的反馈意见!");
		HomeRun.until("closed", feedback::isFinishing);
	}

	static Activity more(String phone) {
		Activity more = HomeRun.open(HomeRun.mine(phone), R.id.ll_more);
		assertTrue(more instanceof MoreActivity);
		return more;
	}
}
