/*
 * Runs the login screen's two SMS-code flows end to end under Robolectric: registering a new
 * account invited through a shared link, and resetting a forgotten password. Each test goes from
 * app start to the login screen with AppRun and fills the fields directly. It then waits for the
 * sent code, the result toast and the screen closing, and finally logs in expecting the main tabs.
 * The register test also downloads the package from the inviter's link first and checks the
 * inviter's tier count afterwards.
 */
package com.belnotec.app;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.ui.loginandrgister.LoginActivity;
import com.belnotec.app.ui.loginandrgister.RegisterActivity;
import com.belnotec.app.ui.mine.FindLoginPassActivity;
import com.belnotec.app.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new account, and a forgotten password, both from the login screen with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** The phone got the app from the link an inviter shared: the new member joins the inviter's first tier. */
	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		// Logs in as the inviter; the result is passed to the tier calls made as that member.
		String inviter = DeviceRun.token("13900000203", "pass203");
		// Pulls the appURL field's value out of the JSON reply. The pattern must match the whole
		// reply, otherwise replaceFirst returns the reply unchanged.
		download(DeviceRun.api(inviter, "/tier/holdappurl").replaceFirst(".*\"appURL\":\"([^\"]+)\".*", "$1"));
		LoginActivity login = AppRun.toLogin();
		login.findViewById(R.id.login_btn_register).performClick();
		Activity register = AppRun.next(login);
		assertTrue(register instanceof RegisterActivity);
		type(register, R.id.et_input_phoneno, "13900000201");
		String code = AppRun.smsCodeAfter(register.findViewById(R.id.bt_register_getverifycode), "13900000201");
		type(register, R.id.et_input_verify, code);
		type(register, R.id.et_reg_input_pass, "pass201");
		type(register, R.id.et_reg_re_input_pass, "pass201");
		((CheckBox) register.findViewById(R.id.ck_checkbox)).setChecked(true);
		// Registration is pressed only once the app has stored a non-empty signet preference,
		// which follows from finding the downloaded package.
		HomeRun.until("the package found", () -> !BaseApplication.getInstance().getSharedPreferencesValue("signet").isEmpty());
		register.findViewById(R.id.bt_register).performClick();
		AppRun.waitToast("注册成功，请重新登录");
		// Lets the screen close after its toast before checking that it is finishing.
		AppRun.idle(1600);
		assertTrue(register.isFinishing());
		// The reply must now count exactly one member in the inviter's first tier, which holds for
		// an inviter with no earlier invitees.
		assertTrue(DeviceRun.api(inviter, "/tier/stcschildcntinc").contains("\"oneTierCount\":\"1\""));

		AppRun.login(login, "13900000201", "pass201");
		assertTrue(AppRun.next(login) instanceof MainTabActivity);
		// the password goes in the requests' bodies, never in an address that is logged
		assertTrue(ShadowLog.getLogsForTag("bangbang").stream().noneMatch(log -> log.msg.contains(Utility.md5("pass201"))));
	}

	@Test
	public void resetTheForgottenPasswordThenLogInWithTheNewOne() {
		Backend.register("13900000202", "pass202");
		LoginActivity login = AppRun.toLogin();
		login.findViewById(R.id.bt_forget_pss).performClick();
		FragmentActivity find = (FragmentActivity) AppRun.next(login);
		assertTrue(find instanceof FindLoginPassActivity);
		type(find, R.id.et_find_payment_input_phoneno, "13900000202");
		String code = AppRun.smsCodeAfter(find.findViewById(R.id.bt_find_payment_getverifycode), "13900000202");
		type(find, R.id.et_find_payment_input_verify, code);
		find.findViewById(R.id.bt_find_payment_next_step).performClick();
		// The new-password fields appear only after the reply to the next-step press, so the test
		// waits for them.
		AppRun.waitView(find, R.id.et_input_new_payment_pass);
		type(find, R.id.et_input_new_payment_pass, "newpass202");
		type(find, R.id.et_re_input_new_payment_pass, "newpass202");
		find.findViewById(R.id.bt_find_payment_pass_ok).performClick();
		AppRun.waitToast("重置密码设置成功");
		AppRun.idle(1600);
		assertTrue(find.isFinishing());

		AppRun.login(login, "13900000202", "newpass202");
		assertTrue(AppRun.next(login) instanceof MainTabActivity);
	}

	/** The phone's browser saves the package at the link into its storage; the package manager reads its version. */
	static void download(String link) throws IOException {
		// Saves under Download with the link's last path segment, so a link ending in /app.apk
		// gives Download/app.apk. Files.copy throws if that file already exists.
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/" + link.substring(link.lastIndexOf('/') + 1));
		apk.getParentFile().mkdirs();
		try (InputStream in = new URL(link).openStream()) {
			Files.copy(in, apk.toPath());
		}
		PackageInfo info = new PackageInfo();
		info.versionCode = 1;
		// Registers version code 1 for that path, so the shadowed package manager reports the
		// saved file as a package.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
	}

	/**
	 * Sets the text directly, without any key events.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
