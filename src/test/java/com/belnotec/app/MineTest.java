/*
 * Checks account actions reached from the Mine tab: changing the login password through its checks
 * for a mismatched repeat and for a new password equal to the old one, logging out from personal
 * settings, and the dialog shown when the session was taken over by a login elsewhere. Screens are
 * opened one after another from the intents each one started.
 */
package com.belnotec.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.ui.loginandrgister.LoginActivity;
import com.belnotec.app.ui.mine.ModifyLoginPassActivity;
import com.belnotec.app.ui.mine.PasswordMangerActivity;
import com.belnotec.app.ui.mine.PersonalSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login password changed from Mine, logging out, and a session that ended elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	@Test
	public void modifyTheLoginPasswordWithItsChecks() {
		MainTabActivity main = AppRun.loggedIn("13900000301", "pass301");
		Activity modify = openPasswordChange(main);
		AccountTest.type(modify, R.id.et_input_old_pay_password, "pass301");
		AccountTest.type(modify, R.id.et_input_new_payment_password, "new301");
		// Gives the new password and its repeat different values first, so the mismatch check is
		// the one that answers.
		AccountTest.type(modify, R.id.et_re_input_new_payment_password, "other301");
		modify.findViewById(R.id.bt_modify_payment_pass_ok).performClick();
		AppRun.waitToast("两次输入密码不一致");
		// Both fields now match but equal the old password, which must be refused.
		AccountTest.type(modify, R.id.et_input_new_payment_password, "pass301");
		AccountTest.type(modify, R.id.et_re_input_new_payment_password, "pass301");
		modify.findViewById(R.id.bt_modify_payment_pass_ok).performClick();
		AppRun.waitToast("新密码不能和原始密码一致");
		AccountTest.type(modify, R.id.et_input_new_payment_password, "new301");
		AccountTest.type(modify, R.id.et_re_input_new_payment_password, "new301");
		modify.findViewById(R.id.bt_modify_payment_pass_ok).performClick();
		AppRun.waitToast("登录密码修改成功");
		// Logging in from outside the app with the new password proves the backend stored it.
		assertTrue(Backend.loginElsewhere("13900000301", "new301").contains("\"code\":0"));
	}

	@Test
	public void logOutFromPersonalSettingsClearsTheTokenAndShowsLogin() {
		MainTabActivity main = AppRun.loggedIn("13900000302", "pass302");
		main.findViewById(R.id.tab_rb_c).performClick();
		// Gives the Mine tab half a second to load before its row is tapped.
		AppRun.idle(500);
		main.findViewById(R.id.ll_personal_setting).performClick();
		Intent request = AppRun.nextIntent(main);
		Activity settings = AppRun.launch(request);
		assertTrue(settings instanceof PersonalSettingActivity);
		settings.findViewById(R.id.personal_quit_button).performClick();
		AppRun.waitToast("已退出登陆");
		assertTrue(settings.isFinishing());
		assertEquals("", BaseApplication.getInstance().getSharedPreferencesValue("TOKEN"));
		// The settings screen's result is fed back to the main screen, which must then open the
		// login screen and finish itself.
		shadowOf(main).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertTrue(AppRun.next(main) instanceof LoginActivity);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aSessionEndedElsewhereAsksToLogInAgain() {
		MainTabActivity main = AppRun.loggedIn("13900000303", "pass303");
		// A second login elsewhere ends this session, so the next request from the Mine tab gets
		// the timeout dialog.
		Backend.loginElsewhere("13900000303", "pass303");
		main.findViewById(R.id.tab_rb_c).performClick();
		Dialog dialog = AppRun.waitDialog("亲，登录超时！请重新登录");
		// The dialog's second button leads to the login screen with startFrom set to "unlogin".
		dialog.findViewById(R.id.dialog_base_button2).performClick();
		Intent login = AppRun.nextIntent(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("unlogin", login.getStringExtra("startFrom"));
	}

	/**
	 * Checks the type of each screen along the way, so a change in navigation fails here rather
	 * than later while typing.
	 */
	private static Activity openPasswordChange(MainTabActivity main) {
		main.findViewById(R.id.tab_rb_c).performClick();
		AppRun.idle(500);
		AppRun.tap(main, "密码管理");
		Activity manager = AppRun.next(main);
		assertTrue(manager instanceof PasswordMangerActivity);
		AppRun.tap(manager, "修改登录密码");
		Activity modify = AppRun.next(manager);
		assertTrue(modify instanceof ModifyLoginPassActivity);
		return modify;
	}
}
