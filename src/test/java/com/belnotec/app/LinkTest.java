/*
 * Drives the app's background links under Robolectric: each test logs in a fresh account, starts
 * services the way the system would with LinkRun.run, switches the simulated network, fires
 * alarms, and then waits on broadcasts, files, shared preferences or the router's state reply.
 * Broadcasts are captured as "action|key=value," strings with the extras sorted by key and a
 * trailing comma, so the assertions compare exact text. A listener only sees broadcasts sent after
 * it is registered, so each test calls LinkRun.listen before starting the service that sends them.
 */
package com.belnotec.app;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.belnotec.app.service.HeartbeatService;
import com.belnotec.app.service.InfoTransferService;
import com.belnotec.app.service.MSGService;
import com.belnotec.app.service.NotificationService;
import com.belnotec.app.service.RouterUpdateService;
import com.belnotec.app.service.TransferService;
import com.belnotec.app.ui.R;
import com.belnotec.app.receiver.TransferReceiver;
import com.belnotec.app.ui.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The router link on a BangZoneFree Wi-Fi, its heartbeat, the material poll, the transfer engine, the location upload and the app-install receiver. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
	/**
	 * LinkRun.listen keeps only the part after the last dot, so captured entries start with
	 * INFO_TRANSFER_RESULT_ACTION; the "s" and "sss" variants are separate actions that get their
	 * own filter entries.
	 */
	private static final String RESULT = "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTION";

	@Test
	public void theEngineDownloadsTheRouterModulesAndHandsThemOn() {
		AppRun.loggedIn("13700040001", "pass01");
		// Registered before any service runs so that the engine's first result broadcasts are not
		// missed.
		List<String> got = LinkRun.listen(RESULT, RESULT + "s", RESULT + "sss");
		// The engine service has to be running before the router update service, which hands its
		// downloads to it; run fails if the start intent does not appear within 10 s.
		LinkRun.run(InfoTransferService.class);
		LinkRun.run(RouterUpdateService.class);
		// Type 1 marks the entry this test treats as a finished download; the upload further down
		// waits for the same file name with type 2.
		LinkRun.waitFor("modules downloaded", () -> got.contains("INFO_TRANSFER_RESULT_ACTION|filename=s_mtk_v2.bin,notfile=false,type=1,"));
		// Joining the router's Wi-Fi gives the BSSID and SSID set in LinkRun.network, and that
		// network change is what triggers the upload to the router.
		LinkRun.network("BangZoneFree-0001", true); // the router takes the new modules from the phone's engine
		LinkRun.waitFor("modules uploaded", () -> got.contains("INFO_TRANSFER_RESULT_ACTION|filename=s_mtk_v2.bin,notfile=false,type=2,"));
		// The router's state is polled over HTTP until it lists both modules with their sizes,
		// 2048 and 1024 bytes, next to each other in that order.
		LinkRun.waitFor("modules on the router", () -> LinkRun.router().contains("\"s_a20_v3.bin\":2048,\"s_mtk_v2.bin\":1024"));
		assertTrue(got.toString(), got.contains("INFO_TRANSFER_RESULT_ACTION|filename=s_a20_v3.bin,notfile=false,type=1,"));
		// Both extra actions report isUp=false and carry no other extras.
		assertTrue(got.toString(), got.contains("INFO_TRANSFER_RESULT_ACTIONs|isUp=false,"));
		assertTrue(got.toString(), got.contains("INFO_TRANSFER_RESULT_ACTIONsss|isUp=false,"));
		// The downloaded file's length equals the 2048 bytes the router reports for the same
		// module.
		assertEquals(2048, new File(Environment.getExternalStorageDirectory(), "bangbang/download/s_a20_v3.bin").length());
		assertTrue(BaseApplication.getInstance().getSharedPreferencesValue("version").contains("s_mtk_v2.bin"));
	}

	@Test
	public void thePollFetchesTheMaterialsOfTakenCarryTasks() throws Exception {
		AppRun.loggedIn("13700040002", "pass02");
		// Accepting task 3003 on the backend first is what gives the poll something to fetch;
		// every material file name carries that task id.
		Backend.call("/api/tradrt/accepttrantask?tranid=3003&TOKEN=" + BaseApplication.getInstance().getSharedPreferencesValue("TOKEN"));
		List<String> got = LinkRun.listen(RESULT);
		LinkRun.run(InfoTransferService.class);
		// The app must have set the transfer alarm already; firing it is what starts
		// TransferService, which run then builds and starts.
		LinkRun.alarm(TransferReceiver.TRANSFER);
		LinkRun.run(TransferService.class);
		LinkRun.waitFor("materials downloaded", () -> got.contains("INFO_TRANSFER_RESULT_ACTION|filename=s_logo_3003.png,notfile=false,type=1,"));
		assertTrue(got.toString(), got.contains("INFO_TRANSFER_RESULT_ACTION|filename=s_ad_3003.mp4,notfile=false,type=1,"));
		// The video material is expected at its full 4096 bytes in the app's download folder.
		assertEquals(4096, new File(Environment.getExternalStorageDirectory(), "bangbang/download/s_ad_3003.mp4").length());
		assertEquals("3003", BaseApplication.getInstance().list.get(0).getTranid());
		// The task's status screen (TaskInfoActivity's 已下载 button) counts the files the engine holds
		BaseApplication.mInfoCarryEntity = BaseApplication.getInstance().list.get(0);
		// The "all" extra set to true opens the status screen over the whole task rather than a
		// single file.
		Intent intent = new Intent(LinkRun.app(), ZWDownloadActivity.class).putExtra("all", true);
		Activity status = Robolectric.buildActivity(ZWDownloadActivity.class, intent).setup().get();
		// Both counters read 2 because exactly two materials, the logo and the video, were
		// downloaded above.
		assertEquals("总共要下载2个", ((TextView) status.findViewById(R.id.btn_down_count1)).getText().toString());
		assertEquals("下载完成了2个", ((TextView) status.findViewById(R.id.btn_down_count2)).getText().toString());
		assertTrue(AppRun.texts(status.getWindow().getDecorView()).contains("已下载"));
	}

	@Test
	public void theLoginStartsTheMessagePingAndTheLocationUploadThatNotifiesOfPaidTasksNearby() {
		// The GPS fix is put in place before requestLocation and before login, so the location
		// upload started at login already has a position.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.1320);
		here.setLongitude(118.7210);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) LinkRun.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		BaseApplication.getInstance().requestLocation(); // the location client's fix
		AppRun.loggedIn("13700040005", "pass05");
		// This broadcast carries no extras, so each ping is captured as just "msgrr|".
		List<String> pings = LinkRun.listen("com.belnotec.msgrr"); // the headers' message dot (hidden with every header style)
		MSGService msg = LinkRun.run(MSGService.class);
		LinkRun.waitFor("message ping", () -> pings.contains("msgrr|"));
		// The message service is destroyed by hand before the notification part of the test, so it
		// does not keep pinging.
		msg.onDestroy();
		NotificationManager nm = (NotificationManager) LinkRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
		LinkRun.run(NotificationService.class);
		// Exactly one notification is expected, and its id is 1.
		LinkRun.waitFor("notified", () -> shadowOf(nm).size() == 1);
		assertEquals("有新的付费抢单任务，赶快去抢单吧！！", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void installingTheDownloadedAppRemovesItsPackageFile() throws Exception {
		AppRun.loggedIn("13700040006", "pass06");
		// An empty file stands for the downloaded package; createNewFile returns false if it
		// already exists, which fails the test.
		File apk = new File(BaseApplication.getDownloadPath, "app.apk");
		assertTrue(apk.createNewFile());
		BaseApplication.getInstance().setSharedPreferencesValue("saveFileName", apk.getPath());
		// Both the saved path and the apkState flag have to be set for the install broadcast to be
		// handled.
		BaseApplication.getInstance().setSharedPreferencesBooleanValue("apkState", true);
		LinkRun.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.belnotec.app.ui")));
		// The toast appends the installed package name taken from the broadcast's package: URI.
		AppRun.waitToast("安装成功com.belnotec.app.ui");
		assertTrue(!apk.exists());
		assertEquals("", BaseApplication.getInstance().getSharedPreferencesValue("saveFileName"));
		// The getter's default is true, so this passes only if false was actually stored.
		assertTrue(!BaseApplication.getInstance().getSharedPreferencesBooleanValue("apkState", true));
	}

	@Test
	public void joiningARouterCarriesItsEggsToTheBackendAndTheAnswerBack() {
		AppRun.loggedIn("13700040003", "pass03");
		String uid = BaseApplication.getInstance().userId;
		LinkRun.run(InfoTransferService.class);
		LinkRun.run(RouterUpdateService.class);
		// The version preference must be filled before the phone joins the router, or there is
		// nothing to compare against the router's modules.
		LinkRun.waitFor("versions known", () -> !BaseApplication.getInstance().getSharedPreferencesValue("version").isEmpty());
		String eggs = BaseApplication.getDownloadPath2 + "/PostRecvEggs.txt";
		LinkRun.network("BangZoneFree-0001", true);
		LinkRun.waitFor("eggs downloaded", () -> LinkRun.read(eggs).contains(":" + uid + ":putuid"));
		// The regex pulls out the egg id that sits right before the user's putuid line; for a file
		// containing "e7:42:putuid" with uid 42 it yields e7.
		String egg = LinkRun.read(eggs).replaceFirst("(?s).*\"(e\\d+):" + uid + ":putuid.*", "$1");
		// The expected value is the BSSID set in LinkRun.network with its colons removed.
		assertEquals("020000000001", BaseApplication.by_bssid);
		assertTrue(LinkRun.router(), LinkRun.router().contains("\"a20\":\"s_a20_v3.bin 3\""));
		// Switching to mobile data is what triggers the upload of the eggs file, which disappears
		// once it has been sent.
		LinkRun.network(null, true);
		LinkRun.waitFor("eggs uploaded", () -> !new File(eggs).exists());
		// A second network change, again on mobile data, is needed to fetch the answer file, whose
		// name joins the router's BSSID and the user id.
		LinkRun.network(null, true);
		String answer = BaseApplication.getDownloadPath + "/bb_020000000001_" + uid + ".txt";
		LinkRun.waitFor("answer downloaded", () -> LinkRun.read(answer).contains("\"ack\""));
		// Back on the router, the answer is delivered and the acknowledged egg id disappears from
		// the router's state.
		LinkRun.network("BangZoneFree-0001", true);
		LinkRun.waitFor("egg acknowledged", () -> !LinkRun.router().contains("\"" + egg + ":"));
	}

	@Test
	public void theHeartbeatRunsWhileOnTheRouterAndStopsWhenLeaving() {
		AppRun.loggedIn("13700040004", "pass04");
		String uid = BaseApplication.getInstance().userId;
		LinkRun.network("BangZoneFree-0001", true);
		LinkRun.run(HeartbeatService.class);
		// The router lists the heartbeat under the user's id in quotes.
		LinkRun.waitFor("heartbeat", () -> LinkRun.router().contains("\"" + uid + "\":"));
		// Drains the stopped-service queue so that the next entry read after leaving comes only
		// from the network change.
		while (shadowOf(LinkRun.app()).getNextStoppedService() != null) {
			// stops before leaving
		}
		// With no active network at all, the heartbeat service must stop and the router flag must
		// clear.
		LinkRun.network(null, false);
		assertEquals(HeartbeatService.class.getName(), shadowOf(LinkRun.app()).getNextStoppedService().getComponent().getClassName());
		assertTrue(!BaseApplication.isRouterConnect);
	}
}
