/*
 * Tests monitoring at a router's ad machine and on-site honesty re-authentication. The static
 * helpers follow the task step by step. detail() accepts the task and joins the router's Wi-Fi,
 * progress() starts monitoring and waits for the machine's answer, and handshake() scans the
 * machine's QR code. sides() takes the five device photos, started() skips intents until the
 * wanted screen, returns() hands results back by hand, and unanswered() points uploads at an
 * address that gets no answer. Each helper works on the screen the previous one produced, so they
 * are called in that order.
 */
package com.belnotec.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.investment.owner.LiveHonestAuthProgressActivity;
import com.belnotec.app.ui.investment.owner.LiveHonestAuthPicActivity;
import com.belnotec.app.ui.poor.isdoing.JianBo360PicActivity;
import com.belnotec.app.ui.poor.isdoing.JianBoADPicActivity;
import com.belnotec.app.ui.poor.isdoing.JianBoMissionDetailActivity;
import com.belnotec.app.ui.poor.isdoing.JianBoProgressActivity;
import com.belnotec.app.ui.view.PoorPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import server.AdMachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Monitoring at a router's ad machine and the on-site re-authentication. */
@RunWith(RobolectricTestRunner.class)
public class PoorMonitorTest {

	/**
	 * The five device-photo cells, in the order sides() taps them.
	 */
	private static final int[] SIDES = { R.id.iv_photo_1, R.id.iv_photo_2, R.id.iv_photo_3, R.id.iv_photo_4, R.id.iv_photo_5 };

	/** The worker took the task (accept path, id); from his tasks in progress he opens it and joins its router's Wi-Fi: the detail screen, ready. */
	static Activity detail(Activity poor, String accept, String address) {
		// The accept path goes after /api with the token at the end, for example
		// /api/vt/acceptmonitortask?monitorid=3101&TOKEN=….
		Backend.call("/api" + accept + "&TOKEN=" + BaseApplication.getInstance().getSharedPreferencesValue("TOKEN"));
		HomeRun.mediaStore();
		PoorTest.tab(poor, R.id.poor_circle, address);
		PoorTest.tap(poor, address);
		Activity detail = AppRun.next(poor);
		// Fakes a Wi-Fi scan that finds only the router's network, at -40 dBm on 2412 MHz.
		shadowOf((WifiManager) LinkRun.app().getSystemService(Context.WIFI_SERVICE)).setScanResults(
				java.util.Arrays.asList(ShadowScanResult.newInstance("BangZoneFree-0001", "02:00:00:00:00:01", "", -40, 2412)));
		// Waits for isjbfalg before joining the network.
		LinkRun.waitFor("device photos", () -> BaseApplication.getInstance().isjbfalg);
		LinkRun.network("BangZoneFree-0001", true);
		// The start button is only enabled once the phone is on the router, and the screen is not
		// returned before then.
		LinkRun.waitFor("on the router", () -> detail.findViewById(R.id.bt_start).isEnabled());
		return detail;
	}

	/** Taps 开始监播 and opens the monitoring screen, once the ad machine said it plays the order (508). */
	static Activity progress(Activity detail, Intent[] request) throws Exception {
		detail.findViewById(R.id.bt_start).performClick();
		// The request goes into slot 0 so the caller can later hand progress's result back to
		// detail.
		request[0] = started(detail, JianBoProgressActivity.class);
		Activity progress = AppRun.launch(request[0]);
		// isjianbo is private, so reflection is used to poll it until it turns true.
		java.lang.reflect.Field answered = JianBoProgressActivity.class.getDeclaredField("isjianbo");
		answered.setAccessible(true);
		LinkRun.waitFor("515", () -> {
			try {
				return answered.getBoolean(progress);
			} catch (IllegalAccessException e) {
				// A lambda cannot throw the checked exception, so it is wrapped.
				throw new AssertionError(e);
			}
		});
		return progress;
	}

	/** Taps 握手: the ad machine shows a QR code, which the phone scans. */
	static void handshake(Activity progress) {
		progress.findViewById(R.id.tv_woshou).performClick();
		// Peeking does not use up the intent. The test waits until progress has started the
		// scanner for a result.
		LinkRun.waitFor("scanner", () -> shadowOf(progress).peekNextStartedActivityForResult() != null
				&& shadowOf(progress).peekNextStartedActivityForResult().intent.getComponent().getClassName().endsWith("MipcaActivityCapture"));
		// The scan returns whatever text the ad machine currently shows for that MAC.
		DeviceRun.scan(progress, AdMachine.screen("020000000001"));
	}

	/** Takes the five photos of the device (face, left, right, back, sign), each announced to the ad machine. */
	static void sides(Activity screen) {
		for (int side : SIDES) {
			screen.findViewById(side).performClick();
			DeviceRun.takePicture(screen);
			// A cell is disabled once its photo is taken. The wait is per cell, with a pause
			// before the next one.
			LinkRun.waitFor("photo taken", () -> !screen.findViewById(side).isEnabled());
			AppRun.idle(300);
		}
	}

	/** The next screen of the class the caller started (skipping the cameras and scanners handled already). */
	static Intent started(Activity from, Class<?> cls) {
		Intent intent = AppRun.nextIntent(from);
		// Skips intents with no component, such as camera intents, and those for other classes.
		while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			intent = AppRun.nextIntent(from);
		}
		return intent;
	}

	/** Runs the steps while the ad machine does not answer the phone's uploads. */
	static void unanswered(Runnable steps) {
		String machine = RequestConstant.IMAGE_URL;
		// Uploads go to port 1 on loopback while the steps run. The real address is put back in
		// finally even if a step fails.
		RequestConstant.IMAGE_URL = "http://127.0.0.1:1";
		try {
			steps.run();
		} finally {
			RequestConstant.IMAGE_URL = machine;
		}
	}

	/** The screen started for a result returns it to its caller. */
	static void returns(Activity caller, Intent request, Activity screen) {
		LinkRun.waitFor(screen.getClass().getSimpleName() + " closed", screen::isFinishing);
		// Passes on both the result code and the result intent of the finished screen.
		shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void monitoringAtTheRouterFromTheHandshakeToFinished() throws Exception {
		Activity poor = PoorTest.poor("13700041021");
		Activity detail = detail(poor, "/vt/acceptmonitortask?monitorid=3101", "示例路31号广告屏");
		Intent[] request = new Intent[1];
		Activity progress = progress(detail, request);
		handshake(progress);
		AppRun.waitToast("握手二维码验证通过");
		Intent adRequest = started(progress, JianBoADPicActivity.class);
		Activity ads = AppRun.launch(adRequest);
		GridView grid = (GridView) ads.findViewById(R.id.gridView1);
		// There are two plays to photograph, one after the other. The toast after the first photo
		// allows the second.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		DeviceRun.takePicture(ads);
		AppRun.waitToast("可以拍第2张照片");
		grid.performItemClick(null, 1, 1);
		DeviceRun.takePicture(ads);
		// The confirm button only appears once every play has been photographed.
		LinkRun.waitFor("every play photographed", () -> ads.findViewById(R.id.bt_ok_private).getVisibility() == View.VISIBLE);
		ads.findViewById(R.id.bt_ok_private).performClick();
		// Once the result is back, progress confirms with a toast.
		returns(progress, adRequest, ads);
		AppRun.waitToast("监播拍照完成");
		progress.findViewById(R.id.tv_paizhao_2).performClick();
		Intent sidesRequest = started(progress, JianBo360PicActivity.class);
		Activity pic = AppRun.launch(sidesRequest);
		sides(pic);
		LinkRun.network(null, true); // back on the internet to submit
		pic.findViewById(R.id.bt_confim).performClick();
		AppRun.waitToast("提交成功");
		returns(progress, sidesRequest, pic);
		returns(detail, request[0], progress);
		// Finishing the whole task leaves the app's indexPoor at 3.
		assertEquals(3, BaseApplication.getInstance().indexPoor);
		PoorTest.tab(poor, R.id.poor_job_group, "示例路31号广告屏");
	}

	@Test
	public void theRouterDialogClosesForAJobWithoutItsDevice() {
		AppRun.loggedIn("13700041025", "pw1025");
		Robolectric.buildActivity(JianBoMissionDetailActivity.class, new Intent().putExtra("MAC", "020000000001")).setup(); // no deviceid
		AppRun.idle(300);
		// The most recent dialog must already be closed.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cancellingThePlayPhotosFreesTheAdMachine() throws Exception {
		Activity detail = detail(PoorTest.poor("13700041024"), "/vt/acceptmonitortask?monitorid=3104", "示例路34号广告屏");
		Activity progress = progress(detail, new Intent[1]);
		handshake(progress);
		Intent adRequest = started(progress, JianBoADPicActivity.class);
		Activity ads = AppRun.launch(adRequest);
		unanswered(() -> { // the cancel is not delivered
			ads.findViewById(R.id.bt_no_private).performClick();
			AppRun.waitToast("上传失败，请重试");
		});
		// With the address restored, the same cancel goes through, and the toast carries the
		// task's mid.
		ads.findViewById(R.id.bt_no_private).performClick();
		AppRun.waitToast("{\"mid\":\"m3104\"}监播取消成功");
		assertEquals("", AdMachine.screen("020000000001"));
		returns(progress, adRequest, ads);
	}

	@Test
	public void reportingAMonitoringException() throws Exception {
		Activity poor = PoorTest.poor("13700041022");
		Activity detail = detail(poor, "/vt/acceptmonitortask?monitorid=3102", "示例路32号广告屏");
		Intent[] request = new Intent[1];
		Activity progress = progress(detail, request);
		// The report button opens the same 360 photo screen as the device photos.
		progress.findViewById(R.id.bt_shenbao).performClick();
		Intent reportRequest = started(progress, JianBo360PicActivity.class);
		Activity report = AppRun.launch(reportRequest);
		sides(report);
		LinkRun.network(null, true);
		report.findViewById(R.id.bt_confim).performClick();
		// Submitting with an empty description is refused. The description is then filled in and
		// sent again.
		AppRun.waitToast("描述不能为空");
		((TextView) report.findViewById(R.id.editText1)).setText("广告屏黑屏");
		report.findViewById(R.id.bt_confim).performClick();
		AppRun.waitToast("提交成功");
		returns(progress, reportRequest, report);
		returns(detail, request[0], progress);
		PoorTest.tab(poor, R.id.poor_job_group, "示例路32号广告屏");
	}

	@Test
	public void reAuthenticatingADeviceOnSite() throws Exception {
		Activity poor = PoorTest.poor("13700041023");
		poor.findViewById(R.id.bt_poor_main_invest).performClick();
		// pop is a private field. Reflection reaches the popup's service list.
		java.lang.reflect.Field field = poor.getClass().getDeclaredField("pop");
		field.setAccessible(true);
		ListView services = (ListView) ((PoorPop) field.get(poor)).getPopupWindow().getContentView().findViewById(R.id.msg_history_list);
		// Waits until all seven service rows are loaded.
		LinkRun.waitFor("services", () -> services.getAdapter() != null && services.getAdapter().getCount() == 7);
		for (int i = 0; i < services.getAdapter().getCount(); i++) {
			// Each row is built from the adapter, and only the one with the re-authentication text
			// is tapped.
			View row = services.getAdapter().getView(i, null, services);
			if (AppRun.texts(row).contains("现场诚实性认证")) {
				row.findViewById(R.id.tv_rzjh).performClick(); // 认证激活: the owner's activation (DeviceOwnerTest)
			}
		}
		assertTrue(AppRun.next(poor) instanceof LiveHonestAuthProgressActivity);

		// Accepts auth task 3103. Its detail shows the re-authentication title, the router's
		// network and the start label.
		Activity detail = detail(poor, "/auth/accessauth?authid=3103", "示例路33号广告屏");
		assertTrue(AppRun.texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("重新诚实性认证", "BangZoneFree-0001", "开始认证")));
		detail.findViewById(R.id.bt_start).performClick();
		Intent request = started(detail, LiveHonestAuthProgressActivity.class);
		Activity progress = AppRun.launch(request);
		progress.findViewById(R.id.tv_woshou).performClick();
		// Tapping 握手 first uploads and toasts before the scan happens.
		AppRun.waitToast("主人蛋上传成功");
		// Here the scan text is given directly, as three parts joined by '*'.
		DeviceRun.scan(progress, "020000000001*BangZoneFree-0001*1");
		AppRun.waitToast("握手二维码验证通过");
		progress.findViewById(R.id.tv_paizhao_2).performClick();
		Intent photos = started(progress, LiveHonestAuthPicActivity.class);
		Activity pic = AppRun.launch(photos);
		// The first photo's upload fails while the address gets no answer. sides() then takes all
		// five again, the first one included.
		unanswered(() -> { // a photo's upload fails
			pic.findViewById(SIDES[0]).performClick();
			DeviceRun.takePicture(pic);
			AppRun.waitToast("图片上传失败，请重试");
		});
		sides(pic);
		LinkRun.network(null, true);
		pic.findViewById(R.id.bt_confim).performClick();
		AppRun.waitToast("提交成功");
		returns(progress, photos, pic);
		returns(detail, request, progress);
		PoorTest.tab(poor, R.id.poor_job_group, "示例路33号广告屏");
	}
}
