package com.belnotec.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.app.service.Alarmreceiver;
import com.belnotec.app.service.InitializeService;
import com.belnotec.app.service.WorkService;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.friends.FriendsMainActivity;
import com.belnotec.app.ui.home.MainTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.OutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends area driven as its users do: the app's user on 社交, the other user by direct calls to the stand-in. */
final class FriendsRun {

	private FriendsRun() {
	}

	/** Another phone: a registered account logged in at the stand-in; [0] its token, [1] its userId. */
	static String[] other(String phone) {
		Backend.register(phone, "pw" + phone);
		String reply = Backend.loginElsewhere(phone, "pw" + phone);
		return new String[] { field(reply, "token"), field(reply, "userId") };
	}

	/** The app's user (registered, not yet logged in) and another phone, friends already; the other's token and userId. */
	static String[] friendsWith(String phone, String otherPhone) {
		String[] me = other(phone);
		String[] other = other(otherPhone);
		api(other[0], "/sns/addfriend", "frienduserid", me[1], "color", "1", "visitcircle", "0", "viewcircle", "0", "desc", otherPhone);
		api(me[0], "/sns/makefriend", "frienduserid", other[1], "color", "1", "visitcircle", "0", "viewcircle", "0", "alias", "");
		return other;
	}

	/** A call of the other phone (token) to a backend path with name, value, ... parameters; the whole reply. */
	static String api(String token, String path, String... params) {
		StringBuilder q = new StringBuilder("/api" + path + "?TOKEN=" + token);
		for (int i = 0; i < params.length; i += 2) {
			q.append('&').append(params[i]).append('=').append(java.net.URLEncoder.encode(params[i + 1], java.nio.charset.StandardCharsets.UTF_8));
		}
		String reply = Backend.call(q.toString());
		assertTrue(reply, reply.contains("\"code\":0"));
		return reply;
	}

	static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
		assertTrue(name + " in " + json, m.find());
		return m.group(1);
	}

	/** Logged in from the app's start (the friend and group sync run), on 社交. */
	static FriendsMainActivity friends(String phone) {
		MainTabActivity main = AppRun.loggedIn(phone, "pw" + phone);
		services();
		main.findViewById(R.id.tab_rb_d).performClick();
		FriendsMainActivity friends = (FriendsMainActivity) AppRun.next(main);
		AppRun.idle(300);
		return friends;
	}

	/** From 找朋友, the chat with the first friend of the list. */
	static Activity chat(FriendsMainActivity friends) {
		friends.findViewById(R.id.friend_findfriend).performClick();
		AppRun.idle(300);
		ListView list = (ListView) friends.findViewById(R.id.friend_listView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		return AppRun.next(friends);
	}

	/** Runs the app's services started since the last call (InitializeService, WorkService), as the system would. */
	static void services() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (name.equals(InitializeService.class.getName()) || name.equals(WorkService.class.getName())) {
				Class<? extends Service> cls = name.equals(WorkService.class.getName()) ? WorkService.class : InitializeService.class;
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			}
		}
		AppRun.idle(1000);
	}

	/** The message alarm goes off once: Alarmreceiver starts WorkService, which fetches the queued messages. */
	static void poll() {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager shadow = shadowOf(alarms);
		boolean fired = false;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadow.getScheduledAlarms()) {
			Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
			if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(Alarmreceiver.class.getName())) {
				shadow.fireAlarm(alarm);
				fired = true;
			}
		}
		assertTrue("no message alarm is scheduled", fired);
		AppRun.idle(100);
		services();
	}

	/** Taps the item at position of the list that the newest dialog shows (the colour pickers). */
	static void pick(int position) {
		AppRun.idle(100);
		ListView list = (ListView) first(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppRun.idle(100);
	}

	static View first(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = first(((ViewGroup) root).getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** A finger dragging the view by dy (down when positive), then letting go. */
	static void pull(View view, float dy) {
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, y + dy, 0));
		AppRun.idle(1000);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The device's camera or crop screen: writes a picture where the app asked and returns OK. */
	static void deviceApp(Activity caller) {
		Intent request = AppRun.nextIntent(caller);
		Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		try (OutputStream file = caller.getContentResolver().openOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, file);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		shadowOf(caller).receiveResult(request, Activity.RESULT_OK, null);
	}
}
