/*
 * Tests monitoring of giant screens and subway screens, whose ad machines answer through a relay
 * link. at() fakes a GPS fix, photo() answers the camera intent with a grey picture, report()
 * fills in the five photos and a note, doing() opens a task's detail once photos and relay are
 * ready, and scanSubwayScreen() goes through the services popup and hands back a scan result. The
 * @After method removes the relay link's singleton, so the next test does not find a link left
 * over from this one.
 */
package com.belnotec.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.app.comunication.NIOManager;
import com.belnotec.app.comunication.TransferClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.poor.isdoing.FinishFragment;
import com.belnotec.app.ui.poor.isdoing.GDJianBoActivity;
import com.belnotec.app.ui.poor.isdoing.JianBoBig360PicActivity;
import com.belnotec.app.ui.view.PoorPop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.Socket;
import java.time.Duration;

import server.Peers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Monitoring the giant screens and subway screens, whose ad machines (ScreenMachine) answer through the relay. */
@RunWith(RobolectricTestRunner.class)
public class PoorScreenTest {

	/** The relay link (NIOManager) lives as long as the app's process: gone with it after each test. */
	@After
	public void offTheRelay() throws Exception {
		// The private static instance is only torn down when it exists. Its client is destroyed
		// and the field is cleared.
		java.lang.reflect.Field instance = NIOManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			java.lang.reflect.Field client = NIOManager.class.getDeclaredField("client");
			client.setAccessible(true);
			((TransferClient) client.get(instance.get(null))).destory();
			instance.set(null, null);
		}
	}

	static String token() {
		// The session token, ready to be appended to backend URLs.
		return "&TOKEN=" + BaseApplication.getInstance().getSharedPreferencesValue("TOKEN");
	}

	/** The phone's location fix moves to the place. */
	static void at(double lat, double lon) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		// Stamped with the current time so the fix is fresh.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) LinkRun.app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		BaseApplication.getInstance().requestLocation();
		// Compared as text by prefix, so 32.3002 matches any stored value that begins with
		// "32.3002".
		LinkRun.waitFor("location", () -> String.valueOf(BaseApplication.getInstance().lat).startsWith(String.valueOf(lat)));
	}

	/** Plays the camera the screen opened: a picture taken into its EXTRA_OUTPUT. */
	static void photo(Activity screen) {
		Intent camera = AppRun.nextIntent(screen);
		// Skips screens started before the camera.
		while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
			camera = AppRun.nextIntent(screen); // screens started before the camera
		}
		// Writes the picture to the file path in EXTRA_OUTPUT and reports RESULT_OK with null
		// data, because the picture is in the file.
		HomeRun.picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.GRAY);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** The five photos of the ad machine and the note on the 360 screen, then 提交. */
	static void report(Activity pics, String note) {
		for (int cell : new int[] {R.id.iv_photo_1, R.id.iv_photo_2, R.id.iv_photo_3, R.id.iv_photo_4, R.id.iv_photo_5}) {
			pics.findViewById(cell).performClick();
			photo(pics);
		}
		((TextView) pics.findViewById(R.id.editText1)).setText(note);
		pics.findViewById(R.id.bt_confim).performClick();
	}

	/** The task's detail from the 进行中 tab, with its device's five photos, once the relay link is up. */
	static Activity doing(Activity poor, String task) {
		PoorTest.tab(poor, R.id.poor_circle, task);
		PoorTest.tap(poor, task);
		Activity detail = AppRun.next(poor);
		for (int photo : new int[] {R.id.iv_photo_1, R.id.iv_photo_2, R.id.iv_photo_3, R.id.iv_photo_4, R.id.iv_photo_5}) {
			// Waits for each of the five cells to get its image.
			LinkRun.waitFor("the device's photo", () -> ((ImageView) detail.findViewById(photo)).getDrawable() != null);
		}
		LinkRun.waitFor("relay link", () -> TransferClient.isReady);
		return detail;
	}

	@Test
	public void monitoringAGiantScreenPhotoByPhotoAndFinishing() {
		Activity poor = PoorTest.poor("13700041031");
		HomeRun.mediaStore();
		Backend.call("/api/vt/acceptmonitortask?monitorid=3201" + token());
		Activity detail = doing(poor, "示例路21号巨屏");
		detail.findViewById(R.id.bt_start).performClick();
		// The first tap is refused because the phone is not at the site yet. After at(), the same
		// tap opens the photo screen.
		AppRun.waitToast("请到指定地点开始监播");
		at(32.3002, 118.9002);
		detail.findViewById(R.id.bt_start).performClick();
		Intent shoot = AppRun.nextIntent(detail);
		Activity pics = AppRun.launch(shoot);
		GridView grid = (GridView) pics.findViewById(R.id.gridView1);
		for (int n = 1; n <= 2; n++) {
			AppRun.idle(100);
			String cell = String.join(" ", AppRun.texts(grid.getAdapter().getView(n - 1, null, grid)));
			// Each cell reads 第n张 with a countdown of 30 or 29 seconds, which allows one second to
			// have passed.
			assertTrue(cell, cell.matches("第" + n + "张 (30|29)秒"));
			grid.performItemClick(null, n - 1, n - 1);
			AppRun.waitToast("倒计时结束可以拍照");
			// The first tap starts the countdown. The main looper is moved on 30 s, and then a
			// second tap opens the camera.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			AppRun.waitToast("可以拍第" + n + "张照片");
			grid.performItemClick(null, n - 1, n - 1);
			photo(pics);
		}
		LinkRun.waitFor("all photos taken", () -> pics.findViewById(R.id.bt_ok_private).getVisibility() == View.VISIBLE);
		pics.findViewById(R.id.bt_ok_private).performClick();
		// Confirming opens the finish screen. The results then go back in reverse order, pics
		// first and then detail, which closes the detail.
		Intent submit = AppRun.nextIntent(pics);
		Activity finish = AppRun.launch(submit);
		report(finish, "两次播放都已拍到");
		AppRun.waitToast("提交成功");
		shadowOf(pics).receiveResult(submit, Activity.RESULT_OK, null);
		shadowOf(detail).receiveResult(shoot, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
		assertEquals(3, BaseApplication.getInstance().indexPoor);
		PoorTest.tab(poor, R.id.poor_job_group, "示例路21号巨屏");
	}

	@Test
	public void reportingAGiantScreenWithoutTheAdAsAnException() {
		Activity poor = PoorTest.poor("13700041032");
		HomeRun.mediaStore();
		Backend.call("/api/vt/acceptmonitortask?monitorid=3202" + token());
		Activity detail = doing(poor, "示例路21号巨屏东");
		at(32.3001, 118.9001);
		detail.findViewById(R.id.bt_start).performClick();
		// The material is missing. The exception button opens the big 360 screen with that note
		// already filled in.
		AppRun.waitToast("监播素材不存在");
		detail.findViewById(R.id.bt_exception).performClick();
		Intent request = AppRun.nextIntent(detail);
		Activity pics = AppRun.launch(request);
		assertTrue(pics instanceof JianBoBig360PicActivity);
		assertEquals("监播素材不存在", ((TextView) pics.findViewById(R.id.editText1)).getText().toString());
		report(pics, "监播素材不存在");
		AppRun.waitToast("提交成功");
		shadowOf(detail).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
		// The backend now reports the task as finished.
		assertTrue(Backend.call("/api/vt/finishmonitortask?monitorid=3202" + token()).contains("任务已完成"));
	}

	/** 全部 → 地铁监播人 on the find tab, and the screen's code scanned. */
	static void scanSubwayScreen(Activity poor, String code) throws Exception {
		poor.findViewById(R.id.bt_poor_main_invest).performClick();
		java.lang.reflect.Field field = poor.getClass().getDeclaredField("pop");
		field.setAccessible(true);
		ListView services = (ListView) ((PoorPop) field.get(poor)).getPopupWindow().getContentView().findViewById(R.id.msg_history_list);
		LinkRun.waitFor("services", () -> services.getAdapter() != null && services.getAdapter().getCount() == 7);
		// Row 6, the seventh, is the subway monitor service.
		View row = services.getAdapter().getView(6, null, services);
		assertEquals("[地铁监播人]", AppRun.texts(row).toString());
		row.findViewById(R.id.rell).performClick();
		// The scanner's result is supplied directly with code 1, success and the scanned text. No
		// scanner runs.
		shadowOf(poor).receiveResult(AppRun.nextIntent(poor), 1, new Intent().putExtra("success", true).putExtra("strQRCode", code));
	}

	@Test
	public void monitoringASubwayScreenByItsCode() throws Exception {
		Activity poor = PoorTest.poor("13700041033");
		HomeRun.mediaStore();
		// The code is the screen's MAC and the task id, joined by '*'.
		scanSubwayScreen(poor, "020000003203*3203");
		Intent request = AppRun.nextIntent(poor);
		Activity screen = AppRun.launch(request);
		screen.findViewById(R.id.bt_confim).performClick();
		// Submitting without a photo is refused.
		AppRun.waitToast("照片不能为空哦");
		ImageView monitoring = (ImageView) screen.findViewById(R.id.iv_photo_jianbo_piaozhao);
		monitoring.performClick();
		photo(screen);
		LinkRun.waitFor("the screen took the photo", () -> monitoring.getDrawable() != null);
		// Once the photo is taken, tapping again only shows a toast.
		monitoring.performClick();
		AppRun.waitToast("监播照片已经拍好啦");
		screen.findViewById(R.id.iv_photo_huanjing_piaozhao).performClick();
		photo(screen);
		screen.findViewById(R.id.bt_confim).performClick();
		AppRun.waitToast("提交成功");
		shadowOf(poor).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(3, BaseApplication.getInstance().indexPoor);
		AppRun.idle(300);
		// The finished-tasks fragment is now in the container.
		assertTrue(((FragmentActivity) poor).getSupportFragmentManager().findFragmentById(R.id.friend_contaner) instanceof FinishFragment);
		PoorTest.rows(poor, "示例路23号地铁屏");
	}

	@Test
	public void reportingASubwayScreenWithoutTheAdAsAnException() throws Exception {
		Activity poor = PoorTest.poor("13700041034");
		HomeRun.mediaStore();
		// The same screen with task 3204 gets no ad material, so the report screen opens instead.
		scanSubwayScreen(poor, "020000003203*3204");
		Activity report = AppRun.next(poor);
		assertTrue(report instanceof GDJianBoActivity);
		AppRun.waitToast("监播素材不存在,请进行异常申报");
		for (int cell : new int[] {R.id.iv_photo_1, R.id.iv_photo_2}) {
			report.findViewById(cell).performClick();
			photo(report);
		}
		((TextView) report.findViewById(R.id.editText1)).setText("屏上没有这条广告");
		report.findViewById(R.id.bt_confim).performClick();
		// Only two photos and a note are needed before the report is accepted.
		AppRun.waitToast("异常申报提交成功");
		assertTrue(Backend.call("/api/vt/finishmonitortask?monitorid=3204" + token()).contains("任务已完成"));
	}

	@Test
	public void eachSubwayScanEndsOnceWhateverCameBefore() throws Exception {
		Activity poor = PoorTest.poor("13700041035");
		scanSubwayScreen(poor, "020000009999*3205"); // no such screen on the relay
		AppRun.waitToast("广告机没有正常工作，请重新监播");
		for (int i = 0; i < 2; i++) {
			scanSubwayScreen(poor, "020000003203*3205");
			// Each scan opens exactly one report screen, and after 500 ms no second screen
			// follows.
			assertTrue(AppRun.next(poor) instanceof GDJianBoActivity);
			AppRun.idle(500);
			assertEquals(null, shadowOf(poor).getNextStartedActivity());
		}
		// a screen on the relay that never answers: each scan of it ends in 广告机不在线 after 30 s
		Socket silent = new Socket("127.0.0.1", Integer.getInteger("belnotec.relay.port"));
		// Connects to the relay on the port in belnotec.relay.port, sends one frame for
		// 020000000035, and then never answers.
		silent.getOutputStream().write(Peers.frame("01", "020000000035", "020000000035", "").getBytes("UTF-8"));
		for (int i = 0; i < 2; i++) {
			scanSubwayScreen(poor, "020000000035*3205");
			long scanned = System.currentTimeMillis();
			AppRun.waitToast(shown -> shown.equals("广告机不在线，请稍后再监播"), 40000);
			// Waits up to 40 s. The toast must come at least 29 s after the scan.
			assertTrue(System.currentTimeMillis() - scanned >= 29000);
		}
		// The silent connection is closed only after both scans.
		silent.close();
	}
}
