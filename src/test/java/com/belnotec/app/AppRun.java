package com.belnotec.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.ui.home.SplashActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Servers;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as its host does: starts the stand-in servers, launches screens and runs the main looper. */
public final class AppRun {
	static {
		Servers.start();
	}

	private AppRun() {
	}

	/** SplashActivity, launched as the launcher does (as in a new process: no database handle from an earlier test). */
	public static SplashActivity start() {
		forgetDatabase();
		return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/** DBManger keeps its database handle in a static field, which outlives a test's application. */
	public static void forgetDatabase() {
		try {
			java.lang.reflect.Field field = DBManger.class.getDeclaredField("mySingleton");
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the activity starts another screen (within 15 s), then launches that screen. */
	public static Activity next(Activity from) {
		Intent intent = nextIntent(from);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static Intent nextIntent(Activity from) {
		long end = System.currentTimeMillis() + 15000;
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			idle(50);
		}
		assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
		return intent;
	}

	/** Runs the main looper for the given wall-clock time, so that replies of the stand-ins arrive. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	/** The texts of the visible text views under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
