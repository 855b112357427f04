package com.belnotec.app;

import android.app.Activity;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.home.MainTabActivity;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Test driving for the home and mine tabs, beside AppRun. */
final class HomeRun {
	private HomeRun() {
	}

	/** Logged in from the app's start, on the 我的 tab once its summary has arrived. */
	static MainTabActivity mine(String phone) {
		MainTabActivity main = AppRun.loggedIn(phone, "pass" + phone.substring(7));
		main.findViewById(R.id.tab_rb_c).performClick();
		until("summary shown", () -> main.findViewById(R.id.tv_phone_num) != null
				&& ((TextView) main.findViewById(R.id.tv_phone_num)).length() > 0);
		return main;
	}

	/** Taps the view of the screen and returns the screen it opens. */
	static Activity open(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return AppRun.next(screen);
	}

	/** Runs the main looper until the condition holds (within 10 s). */
	static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			AppRun.idle(50);
		}
		assertTrue(what + "; last toast: " + AppRun.toast(), condition.getAsBoolean());
	}
}
