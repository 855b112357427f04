/*
 * Robolectric tests of the 更多 screen, which is opened from the mine tab. They cover feedback
 * checks and sending, the about screen's version text, the rating intent, the end of the
 * introduction, and four screens started straight by intent. Each test uses its own account number
 * and goes through more(), which checks that the screen opened is a MoreActivity before it hands
 * it on. Opening screens, typing, reading texts and waiting for toasts all go through helpers in
 * the other test classes.
 */
package com.belnotec.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.ui.home.MoreAppsActivity;
import com.belnotec.app.ui.home.UserGuiDeActivity;
import com.belnotec.app.ui.mine.EvaluationActivity;
import com.belnotec.app.ui.mine.IntroductionBangbangActivity;
import com.belnotec.app.ui.mine.MoreActivity;
import com.belnotec.app.ui.shopkeeper.ShopkeeperMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, about, rating the app and the introduction, from 更多; the screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Test
	public void feedbackIsSentAndEmptyOrBlankFeedbackRefused() {
		Activity feedback = HomeRun.open(more("13700000012"), R.id.user_feedback_layout);
		feedback.findViewById(R.id.user_feedback_commit).performClick();
		AppRun.waitToast("请输入反馈意见！");
		AccountTest.type(feedback, R.id.user_feedback_input, "   ");
		// The toast record is cleared here so that the next wait can only pass on a toast from the
		// second click, not on the one still left from the first.
		ShadowToast.reset();
		feedback.findViewById(R.id.user_feedback_commit).performClick();
		AppRun.waitToast("请输入反馈意见！");
		AccountTest.type(feedback, R.id.user_feedback_input, "扫码后的页面太慢了");
		feedback.findViewById(R.id.user_feedback_commit).performClick();
		AppRun.waitToast("谢谢您的反馈意见!");
		// The screen closes itself after a good send, so isFinishing is polled rather than read
		// once.
		HomeRun.until("closed", feedback::isFinishing);
	}

	@Test
	public void aboutShowsTheAppAndItsVersion() {
		Activity about = HomeRun.open(more("13700000013"), R.id.about_layout);
		// The label must match exactly, version text included.
		assertEquals("邦邦 v1.0", MineTabTest.text(about, R.id.about_version));
		assertTrue(AppRun.texts(about.getWindow().getDecorView()).contains("关于邦邦"));
	}

	@Test
	public void ratingOpensTheAppsPageInTheMarket() {
		Activity more = more("13700000014");
		more.findViewById(R.id.evaluation_layout).performClick();
		// Rating opens no screen inside the app. The next intent is a VIEW on the market page for
		// the app's package id.
		Intent market = AppRun.nextIntent(more);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.belnotec.app.ui", market.getDataString());
	}

	@Test
	public void theIntroductionEndsBackOnMoreNotOnTheLoginScreen() {
		Activity more = more("13700000015");
		Activity guide = HomeRun.open(more, R.id.instroduction_layout);
		assertTrue(guide instanceof UserGuiDeActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.userguide_svp_pager);
		// This jumps to the last page, index count - 1; with 3 pages it is index 2.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// Gives the pager time to lay out the page it jumped to.
		AppRun.idle(100);
		// The pager keeps more than one page as children, so only the start button that is visible
		// gets tapped.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View start = pager.getChildAt(i).findViewById(R.id.userguide_btn_start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		// The guide finishes and starts no other screen, so the user lands back on More.
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	/** Screens that nothing in the app starts, started as the host would. */
	@Test
	public void shopkeeperMoreAppsEvaluationAndIntroductionScreensShowTheirTitles() {
		MainTabActivity main = AppRun.loggedIn("13700000020", "pass0020");
		// Each row pairs a screen class with a text that must appear somewhere in that screen's
		// view tree.
		Object[][] screens = { { ShopkeeperMainActivity.class, "老板与职员" }, { MoreAppsActivity.class, "更多App应用下载" },
				{ EvaluationActivity.class, "给我们评分" }, { IntroductionBangbangActivity.class, "当前版本： 1.0" } };
		for (Object[] screen : screens) {
			// The cast is needed because the table is Object[][].
			Activity shown = AppRun.launch(new Intent(main, (Class<?>) screen[0]));
			assertTrue(AppRun.texts(shown.getWindow().getDecorView()).contains(screen[1]));
		}
	}

	/**
	 * Opens 更多 from the mine tab of a freshly logged-in account with the given phone number.
	 */
	static Activity more(String phone) {
		Activity more = HomeRun.open(HomeRun.mine(phone), R.id.ll_more);
		assertTrue(more instanceof MoreActivity);
		return more;
	}
}
