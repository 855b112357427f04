package com.belnotec.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belnotec.app.utils.WifiUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Servers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test driving of the background links: the device's network, the services the app started, its broadcasts, the router's state. */
final class LinkRun {
	private LinkRun() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the service of the class that the app started last (within 10 s), as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Service> T run(Class<T> cls) {
		long end = System.currentTimeMillis() + 10000;
		do {
			Intent intent;
			List<Intent> other = new ArrayList<Intent>();
			while ((intent = shadowOf(app()).getNextStartedService()) != null) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
					return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
				}
				other.add(intent);
			}
			AppRun.idle(50);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError(cls.getSimpleName() + " was not started");
	}

	/** The device joins the Wi-Fi network (SSID as Android gives it, in quotes), or mobile data when ssid is null, or none. */
	static void network(String ssid, boolean connected) {
		AppRun.forget(WifiUtil.class, "wifiUtil");
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (ssid != null) {
			shadowOf(info).setSSID(ssid);
			shadowOf(info).setBSSID("02:00:00:00:00:01");
			shadowOf(info).setMacAddress("02:00:00:00:aa:01");
		}
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		shadowOf(cm).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ssid != null ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.idle(100);
	}

	/** Fires the app's alarm that broadcasts the action, once the app has set it (within 20 s; the message alarm is set too). */
	static void alarm(String action) throws Exception {
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		long end = System.currentTimeMillis() + 20000;
		do {
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
				if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
					alarm.operation.send();
					AppRun.idle(100);
					return;
				}
			}
			AppRun.idle(50);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("no alarm set for " + action);
	}

	/** Collects the extras of the broadcasts of the actions, as "action|key=value,...". */
	static List<String> listen(String... actions) {
		final List<String> got = new ArrayList<String>();
		IntentFilter filter = new IntentFilter();
		for (String a : actions) {
			filter.addAction(a);
		}
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				StringBuilder sb = new StringBuilder(intent.getAction().replaceFirst(".*\\.", "")).append('|');
				if (intent.getExtras() != null) {
					for (String k : new java.util.TreeSet<String>(intent.getExtras().keySet())) {
						sb.append(k).append('=').append(intent.getExtras().get(k)).append(',');
					}
				}
				synchronized (got) {
					got.add(sb.toString());
				}
			}
		}, filter);
		return got;
	}

	/** Runs the main looper until the condition holds (within 20 s). */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			AppRun.idle(50);
		}
		assertTrue(what + "; last toast: " + AppRun.toast(), condition.getAsBoolean());
	}

	static String read(String path) {
		try {
			return new File(path).isFile() ? new String(Files.readAllBytes(new File(path).toPath()), "UTF-8") : "";
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The router's state (GetImforState), as another device on it would ask. */
	static String router() {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Servers.ROUTER + "/0123456789abcdefghijklmnopqrstuvwxyz/GetImforState").openConnection();
			return new String(c.getInputStream().readAllBytes(), "UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
