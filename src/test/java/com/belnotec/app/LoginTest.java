/*
 * Checks logging in: a good login keeps the token and phone number in preferences and leaves the
 * main tabs open, a wrong password shows the server's message and starts no screen, and an empty
 * phone number is refused by the login screen itself.
 */
package com.belnotec.app;

import android.app.Activity;

import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.ui.loginandrgister.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Logging in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginKeepsTheTokenAndOpensTheMainTabs() {
		MainTabActivity main = AppRun.loggedIn("13900000101", "pass101");
		assertFalse(BaseApplication.getInstance().getSharedPreferencesValue("TOKEN").isEmpty());
		assertEquals("13900000101", BaseApplication.getInstance().getSharedPreferencesValue("phoneno"));
		// Idles half a second so that anything that would close the main screen right after login
		// has time to run.
		AppRun.idle(500);
		assertFalse(main.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		// Registering first makes the failure come from the wrong password rather than from an
		// unknown account.
		Backend.register("13900000102", "pass102");
		LoginActivity login = AppRun.toLogin();
		AppRun.login(login, "13900000102", "wrong102");
		AppRun.waitToast("密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyAccountShowsTheScreensOwnMessage() {
		Activity login = AppRun.toLogin();
		// The password is filled in, so only the empty phone number can cause the refusal.
		AppRun.login(login, "", "pass103");
		AppRun.waitToast("请输入手机号！");
	}
}
