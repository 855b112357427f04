/*
 * Tests where app start leads. On a first start, the guide's start button reaches the login screen
 * through AppRun.toLogin. On a later start, the login screen is filled from the account stored in
 * the local database.
 */
package com.belnotec.app;

import android.app.Activity;
import android.widget.EditText;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.LoginEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.loginandrgister.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Where SplashActivity leads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheGuideWhoseStartButtonOpensLogin() {
		assertNotNull(AppRun.toLogin());
	}

	@Test
	public void laterStartFillsLoginWithTheStoredAccount() {
		LoginEntity stored = new LoginEntity();
		stored.setmStrAccount("13800000001");
		stored.setmStrPassword("secret1");
		// The database is reset before the insert, so the stored account is the one this test puts
		// in.
		AppRun.forgetDatabase();
		DBManger.getInstance(BaseApplication.getInstance()).insertEntity(stored);

		// AppRun.start launches the app, and next returns the activity it started.
		Activity login = AppRun.next(AppRun.start());
		assertTrue(login instanceof LoginActivity);
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.login_edit_account)).getText().toString());
		assertEquals("secret1", ((EditText) login.findViewById(R.id.login_edit_pwd)).getText().toString());
	}
}
