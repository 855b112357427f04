package com.belnotec.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Toast;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.ui.home.SplashActivity;
import com.belnotec.app.ui.home.UserGuiDeActivity;
import com.belnotec.app.ui.loginandrgister.LoginActivity;
import com.belnotec.app.utils.WifiUtil;
import com.belnotec.app.utils.multiselectimages.SelectImageSrc;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import server.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as its host does: starts the stand-in servers, launches screens and runs the main looper. */
public final class AppRun {
	static {
		Servers.start();
	}

	private AppRun() {
	}

	/**
	 * SplashActivity, launched as the launcher does, as in a new process: no database handle, Wi-Fi helper or picked
	 * photos left in static fields by an earlier test.
	 */
	public static SplashActivity start() {
		forgetDatabase();
		// opened at once on this test's application, before a thread left over from an earlier test reopens the old one
		DBManger.getInstance(RuntimeEnvironment.getApplication());
		forget(WifiUtil.class, "wifiUtil");
		SelectImageSrc.mPicPathes.clear();
		nativeRuntime();
		return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/**
	 * Decodes a first picture on the main thread, as a phone's system has set up its native runtime before any app
	 * runs. Under GraphicsMode NATIVE, Robolectric sets up the native runtime's JNI helpers on the first decode: when
	 * that is on one of the app's picture threads (BitmapUtils) while others wait for it, the thread overflows its
	 * stack and the JVM aborts ("JniConstants: Class not found: java/nio/FloatBuffer") or hangs.
	 */
	private static void nativeRuntime() {
		try {
			File picture = File.createTempFile("start", ".png");
			try (OutputStream out = new FileOutputStream(picture)) {
				Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			assertNotNull(BitmapFactory.decodeFile(picture.getPath()));
			picture.delete();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** From the first start to the login screen: splash, the guide's last page and its start button. */
	public static LoginActivity toLogin() {
		Activity guide = next(start());
		assertTrue(guide instanceof UserGuiDeActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.userguide_svp_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		idle(100);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.userguide_btn_start);
			if (button.getVisibility() == View.VISIBLE) {
				button.performClick();
			}
		}
		return (LoginActivity) next(guide);
	}

	/** Types the account and password on the login screen and presses 登录. */
	public static void login(Activity login, String phone, String password) {
		((EditText) login.findViewById(R.id.login_edit_account)).setText(phone);
		((EditText) login.findViewById(R.id.login_edit_pwd)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
	}

	/** A registered account, logged in from the app's start: the main tabs. */
	public static MainTabActivity loggedIn(String phone, String password) {
		Backend.register(phone, password);
		LoginActivity login = toLogin();
		login(login, phone, password);
		return (MainTabActivity) next(login);
	}

	/** The newest toast when the last touch began, or the toast that the last waitToast found. */
	private static Toast mark;

	/** The text of the newest toast, custom (common_toast) or plain; "" when none was shown. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? "" : text(toast);
	}

	private static String text(Toast toast) {
		if (toast.getView() != null && toast.getView().findViewById(R.id.toast_text) != null) {
			return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
		}
		try { // a plain toast's text: Robolectric keeps each one's, but hands out only the newest's
			java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
			text.setAccessible(true);
			return String.valueOf(text.get(shadowOf(toast)));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the main looper until a toast shown since the last touch (or since the toast the last call found) shows
	 * the text (within 10 s): one tap may toast two answers, in either order.
	 */
	public static void waitToast(String text) {
		assertEquals(text, waitToast(shown -> shown.contains(text), 10000));
	}

	/** Runs the main looper until a toast shown since the last touch or toast found passes the test (within millis); its text. */
	public static String waitToast(Predicate<String> test, long millis) {
		long end = System.currentTimeMillis() + millis;
		Toast found;
		while ((found = since(test)) == null && System.currentTimeMillis() < end) {
			idle(50);
		}
		assertNotNull("no such toast; last toast: " + toast(), found);
		mark = found;
		return text(found);
	}

	private static Toast since(Predicate<String> test) {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (Toast toast : shown.subList(shown.indexOf(mark) + 1, shown.size())) {
			if (test.test(text(toast))) {
				return toast;
			}
		}
		return null;
	}

	/** Presses the button that asks for a verification code, and returns the new code the SMS stand-in sent (within 10 s). */
	public static String smsCodeAfter(View button, String phone) {
		String before = Backend.smsCode(phone);
		button.performClick();
		long end = System.currentTimeMillis() + 10000;
		String code;
		while (((code = Backend.smsCode(phone)).length() != 6 || code.equals(before)) && System.currentTimeMillis() < end) {
			idle(50);
		}
		assertEquals(6, code.length());
		return code;
	}

	/** Runs the main looper until the screen shows the view (within 10 s), e.g. a fragment's after a reply. */
	public static View waitView(Activity screen, int id) {
		long end = System.currentTimeMillis() + 10000;
		while (screen.findViewById(id) == null && System.currentTimeMillis() < end) {
			idle(50);
		}
		assertNotNull("not shown; last toast: " + toast(), screen.findViewById(id));
		return screen.findViewById(id);
	}

	/** Runs the main looper until a dialog showing the text is open (within 10 s), and returns it. */
	public static Dialog waitDialog(String text) {
		long end = System.currentTimeMillis() + 10000;
		do {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
					return dialog;
				}
			}
			idle(50);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("no dialog shows " + text + "; last toast: " + toast());
	}

	/** DBManger keeps its database handle in a static field, which outlives a test's application. */
	public static void forgetDatabase() {
		forget(DBManger.class, "mySingleton");
	}

	/** Empties a static field (a singleton that holds an earlier test's application). */
	public static void forget(Class<?> cls, String field) {
		try {
			java.lang.reflect.Field f = cls.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the activity starts another screen (within 15 s), then launches that screen. */
	public static Activity next(Activity from) {
		return launch(nextIntent(from));
	}

	/** Launches the screen the intent names. */
	public static Activity launch(Intent intent) {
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

	/**
	 * Touches the screen at the centre of the view, as a finger does: a press and a release there, on the window
	 * that shows it (a screen's or a dialog's), after scrolling it into sight as a swipe would; then runs the looper.
	 */
	public static void touch(View view) {
		View window = view.getRootView();
		idle(50);
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		idle(50);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		assertTrue(view + " is not on the screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
				&& x < window.getWidth() && y < window.getHeight());
		mark = ShadowToast.getLatestToast();
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	/** Touches the first visible view under root that shows the text (e.g. a screen's decor view or a list). */
	public static void tap(View root, String text) {
		View view = find(root, text);
		assertNotNull("no visible view shows " + text, view);
		touch(view);
	}

	/** Touches the text on the screen. */
	public static void tap(Activity screen, String text) {
		tap(screen.getWindow().getDecorView(), text);
	}

	/** The first visible view under root that shows the text. */
	public static View find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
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
