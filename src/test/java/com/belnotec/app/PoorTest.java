/*
 * Robolectric tests that drive the field-worker task screens from the home tab, each under a fresh
 * account: they log in, plant a GPS fix, open the task screen, then click through its list, its
 * tabs, the offer screens and the services pop-up. Backend.call sets up or reads server state
 * directly when the user interface is not the point. The helpers only look up views on the task
 * screen and poll with LinkRun.waitFor until the asynchronous replies appear. Robolectric does not
 * hand results between activities, so tests that launch a started intent themselves pass the
 * result back with receiveResult.
 */
package com.belnotec.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.ui.poor.TaskAbnormalActivity;
import com.belnotec.app.ui.poor.TaskInfoEmptyActivity;
import com.belnotec.app.ui.poor.findjob.FindJianBoMissionDetailActivity;
import com.belnotec.app.ui.poor.isdoing.JianBoyc360PicActivity;
import com.belnotec.app.ui.poor.findjob.FindJianBoReportActivity;
import com.belnotec.app.ui.poor.findjob.FindJobExpandWlanInfoActivity;
import com.belnotec.app.ui.poor.findjob.FindJobExpandWlanListActivity;
import com.belnotec.app.ui.poor.findjob.InfoCarryReportActivity;
import com.belnotec.app.ui.view.PoorPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Field-worker tasks from the home tab's 我提供服务 (PoorMainActivity). */
@RunWith(RobolectricTestRunner.class)
public class PoorTest {

	/** Logged in at 32.1320,118.7210 (the device's location fix has arrived), on the task screen's find tab. */
	static Activity poor(String phone) {
		MainTabActivity main = AppRun.loggedIn(phone, "pw" + phone.substring(7));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.1320);
		here.setLongitude(118.7210);
		// The fix gets the current time rather than the default of 0.
		here.setTime(System.currentTimeMillis());
		// The shadow LocationManager returns this fix as the GPS provider's last known location,
		// so the app gets a position without any real provider.
		shadowOf((LocationManager) LinkRun.app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		BaseApplication.getInstance().requestLocation();
		// waitView waits until the home tab's entry exists, and AppRun.next returns the activity
		// its click started.
		AppRun.waitView(main, R.id.iv_home_poor).performClick();
		return AppRun.next(main);
	}

	/** The rows the task list shows now (within 10 s of its reply), as their visible texts. */
	static List<String> rows(Activity poor, String expected) {
		// The list is turned into one string such as "[row a, row b]", so the expected text is
		// matched as a substring anywhere in it, across row boundaries too. The rows are then read
		// again so the caller gets the state after the wait.
		LinkRun.waitFor("row " + expected, () -> String.valueOf(rowTexts(poor)).contains(expected));
		return rowTexts(poor);
	}

	/**
	 * Builds every row through the adapter with a null convertView and joins that row's texts with
	 * single spaces. It returns an empty list while the ListView or its adapter is missing, so
	 * polling callers keep waiting instead of throwing.
	 */
	private static List<String> rowTexts(Activity poor) {
		List<String> out = new java.util.ArrayList<String>();
		ListView list = (ListView) poor.findViewById(R.id.mListView);
		ListAdapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add(String.join(" ", AppRun.texts(adapter.getView(i, null, list))));
		}
		return out;
	}

	/** Opens the tab (进行中, 已完成) of the task screen and waits for its list to show the task. */
	static void tab(Activity poor, int id, String address) {
		// Each tab shows its own ListView under the same id, so the current instance is kept to
		// tell the new list from the old one.
		View before = poor.findViewById(R.id.mListView);
		poor.findViewById(id).performClick();
		// Until the ListView instance changes, rows(...) would read the previous tab's list and
		// could match a stale row.
		LinkRun.waitFor("the other list", () -> poor.findViewById(R.id.mListView) != before);
		rows(poor, address);
	}

	/** Opens the services pop-up (我的服务) and waits for its seven rows. */
	static ListView services(Activity poor) throws Exception {
		// The click shows the pop-up. Its PopupWindow has a window of its own, outside the
		// activity's view tree, so the list is reached through the activity's private "pop" field
		// by reflection.
		poor.findViewById(R.id.bt_poor_main_invest).performClick();
		java.lang.reflect.Field field = poor.getClass().getDeclaredField("pop");
		field.setAccessible(true);
		ListView services = (ListView) ((PoorPop) field.get(poor)).getPopupWindow().getContentView().findViewById(R.id.msg_history_list);
		// Exactly seven rows are awaited because callers pick services by position (3, 4, 5); a
		// different count would shift which service a position means.
		LinkRun.waitFor("services", () -> services.getAdapter() != null && services.getAdapter().getCount() == 7);
		return services;
	}

	/** Taps the row showing the text. */
	static void tap(Activity poor, String text) {
		// Clicks R.id.content inside a row freshly made by the adapter, so the listeners that
		// getView sets are the ones that fire, and no ListView item click is involved.
		ListView list = (ListView) poor.findViewById(R.id.mListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// contains on the list of texts is exact equality with one text view's text, not a
			// substring match. When no row has that text, the AssertionError below names it.
			if (AppRun.texts(row).contains(text)) {
				row.findViewById(R.id.content).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void tasksNearMeAreListedNearestFirstWithTheirDistance() {
		// The first row must begin either with the 1号广告屏 followed by a distance starting with 5,
		// or with the 1号路由器, which is likely at the same address. The regexes show near tasks in
		// whole metres ("\d+m") and farther ones in kilometres with one decimal ("\d+\.\dkm").
		Activity poor = poor("13700041001");
		List<String> rows = rows(poor, "示例路1号广告屏");
		assertTrue(rows.toString(), rows.get(0).startsWith("示例路1号广告屏 5") || rows.get(0).startsWith("示例路1号路由器"));
		String row = rows.stream().filter(r -> r.startsWith("示例路1号广告屏")).findFirst().get();
		assertTrue(row, row.matches("示例路1号广告屏 \\d+m 截止时间 .* 平台发布 同行抢单 未接受"));
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.matches("示例路9号广告屏 \\d+\\.\\dkm .*")));
	}

	@Test
	public void acceptingAndDecliningInformationCarryTasks() {
		// Declines one information-carry offer and accepts another. The offer screen is launched
		// from the captured intent, and its result is handed back by hand so the list can react to
		// the decline.
		Activity poor = poor("13700041002");
		rows(poor, "示例路8号路由器");
		tap(poor, "示例路8号路由器");
		Intent request = AppRun.nextIntent(poor);
		Activity offer = AppRun.launch(request);
		assertTrue(offer instanceof TaskInfoEmptyActivity);
		offer.findViewById(R.id.cancel).performClick();
		LinkRun.waitFor("declined", offer::isFinishing);
		// Without this receiveResult the task screen never learns of the decline, and the declined
		// row would stay in the list.
		shadowOf(poor).receiveResult(request, shadowOf(offer).getResultCode(), shadowOf(offer).getResultIntent());
		assertTrue(!String.valueOf(rowTexts(poor)).contains("示例路8号路由器"));
		tap(poor, "示例路4号路由器");
		Intent accept = AppRun.nextIntent(poor);
		Activity carry = AppRun.launch(accept);
		carry.findViewById(R.id.accept).performClick();
		LinkRun.waitFor("accepted", () -> carry.findViewById(R.id.download).getVisibility() == View.VISIBLE);
		// Accepting also switches on the information-carry service: the "infobanyun" preference
		// becomes true, indexPoor becomes 2, and the filter button later reads 信息搬运.
		LinkRun.waitFor("service opened", () -> BaseApplication.getInstance().getSharedPreferencesBooleanValue("infobanyun", false));
		assertEquals(2, BaseApplication.getInstance().indexPoor);
		shadowOf(poor).receiveResult(accept, shadowOf(carry).getResultCode(), null);
		tab(poor, R.id.poor_circle, "示例路4号路由器");
		assertEquals("信息搬运", ((TextView) poor.findViewById(R.id.bt_poor_main_invest)).getText().toString());
	}

	@Test
	public void grabbingAPaidMonitoringOfferMovesItToInProgress() throws Exception {
		// Grabs a paid monitoring offer from its detail screen and checks it on the in-progress
		// tab. There, the 信息搬运 filter (services row 3) reports that no such task is running, both
		// on first load and after a pull for more.
		Activity poor = poor("13700041003");
		rows(poor, "示例路7号广告屏");
		tap(poor, "示例路7号广告屏");
		Activity offer = AppRun.next(poor);
		assertTrue(offer instanceof FindJianBoMissionDetailActivity);
		assertTrue(AppRun.texts(offer.getWindow().getDecorView()).contains("BangZoneFree-0007"));
		AppRun.idle(500); // the device photos (the owner area's /owner/mydevicedetailnotactived) answer first
		offer.findViewById(R.id.bt_grab).performClick();
		AppRun.waitToast("抢单成功");
		tab(poor, R.id.poor_circle, "示例路7号广告屏");
		ListView services = services(poor);
		services.getAdapter().getView(3, null, services).findViewById(R.id.rell).performClick(); // 信息搬运: none in progress
		AppRun.waitToast("没有信息搬运任务");
		// FriendsRun.pull with -400 asks the same list for its next page, and the same
		// empty-result toast must come again.
		FriendsRun.pull(poor.findViewById(R.id.lv_continer), -400); // more of the same list
		AppRun.waitToast("没有信息搬运任务");
		poor.findViewById(R.id.poor_job_group).performClick();
		AppRun.idle(1000);
		assertTrue(!String.valueOf(rowTexts(poor)).contains("示例路7号广告屏"));
	}

	@Test
	public void openAServiceFilterByItAndCloseIt() throws Exception {
		// Reads the pop-up by reflection again rather than through services(...), because the
		// PopupWindow itself is needed to check isShowing.
		Activity poor = poor("13700041004");
		poor.findViewById(R.id.bt_poor_main_invest).performClick();
		java.lang.reflect.Field field = poor.getClass().getDeclaredField("pop");
		field.setAccessible(true);
		PopupWindow pop = ((PoorPop) field.get(poor)).getPopupWindow();
		assertTrue(pop.isShowing());
		ListView services = (ListView) pop.getContentView().findViewById(R.id.msg_history_list);
		LinkRun.waitFor("services", () -> services.getAdapter() != null && services.getAdapter().getCount() == 7);
		View carry = services.getAdapter().getView(3, null, services);
		// Row 3 reads as service name, a number and 暂未开通 (not yet opened), as the regex spells
		// out.
		assertTrue(AppRun.texts(carry).toString(), AppRun.texts(carry).toString().matches("\\[信息搬运, \\d+, 暂未开通]"));
		carry.findViewById(R.id.tv_kaitong).performClick();
		AppRun.waitToast("恭喜您已成功开通该功能！");
		// Clicking the row body (rell) picks the service as the list's filter. The pop-up closes,
		// and the list then holds no 广告屏 tasks.
		carry.findViewById(R.id.rell).performClick();
		AppRun.idle(300);
		assertTrue(!pop.isShowing());
		assertEquals("信息搬运", ((TextView) poor.findViewById(R.id.bt_poor_main_invest)).getText().toString());
		List<String> rows = rows(poor, "示例路8号路由器");
		assertTrue(rows.toString(), rows.stream().noneMatch(r -> r.contains("广告屏")));
		poor.findViewById(R.id.bt_poor_main_invest).performClick();
		assertTrue(pop.isShowing());
		services.getAdapter().getView(3, null, services).findViewById(R.id.tv_kaitong).performClick();
		AppRun.waitToast("恭喜您已成功关闭该功能！");
	}

	@Test
	public void carryingInformationWithoutMaterialsToTheRouterAndFinishing() {
		// Carries information with no materials to a router: the task is accepted through the API,
		// its file is downloaded, then uploaded over the router's Wi-Fi and confirmed from the
		// outside network.
		Activity poor = poor("13700041005");
		// Accepting through the backend skips the offer screens, so the task is already on the
		// in-progress tab.
		Backend.call("/api/tradrt/accepttrantask?tranid=3009&TOKEN=" + BaseApplication.getInstance().getSharedPreferencesValue("TOKEN"));
		tab(poor, R.id.poor_circle, "示例路1号路由器北");
		tap(poor, "示例路1号路由器北");
		Activity carry = AppRun.next(poor);
		carry.findViewById(R.id.download).performClick();
		AppRun.waitToast("下载完成,请点击上传按钮");
		assertTrue(new File(BaseApplication.getDownloadPath, "bb_020000000001_3009.txt").exists());
		// A scan result with the router's SSID is planted before the upload, so the upload can
		// find the router.
		shadowOf((WifiManager) LinkRun.app().getSystemService(Context.WIFI_SERVICE)).setScanResults(
				java.util.Arrays.asList(ShadowScanResult.newInstance("BangZoneFree-0001", "02:00:00:00:00:01", "", -40, 2412)));
		carry.findViewById(R.id.upload).performClick();
		LinkRun.network("BangZoneFree-0001", true);
		AppRun.waitToast("请切换到外网，通知服务器任务完成");
		assertTrue(LinkRun.router().contains(":carried3009"));
		LinkRun.network(null, true);
		AppRun.waitToast("上传成功");
		assertTrue(carry.isFinishing());
		tab(poor, R.id.poor_job_group, "示例路1号路由器北");
		com.belnotec.app.utils.FileUtils.downLoadListener = null; // the finished screen stays the zip's listener; Robolectric does not destroy it
	}

	@Test
	public void theIncomeAndMonitoringReportsCountWhatWasDone() {
		AppRun.loggedIn("13700041006", "pw1006");
		String token = "&TOKEN=" + BaseApplication.getInstance().getSharedPreferencesValue("TOKEN");
		Backend.call("/api/tradrt/accepttrantask?tranid=3010" + token);
		Backend.call("/api/tradrt/finishtrantask?tranid=3010" + token);
		Backend.call("/api/vt/acceptmonitortask?monitorid=3011" + token);
		assertTrue(Backend.call("/api/vt/finishmonitortask?monitorid=3011" + token).contains("广告机照片不能为空"));
		Backend.call("/api/vt/finishmonitortask?monitorid=3011&faceimg=photo" + token);
		Activity income = Robolectric.buildActivity(InfoCarryReportActivity.class).setup().get();
		// The week, month and total figures are equal because all the work is finished now.
		LinkRun.waitFor("income", () -> AppRun.texts(income.getWindow().getDecorView()).toString().contains("本周收入（元）, 4, 本月收入（元）, 4, 累计收入（元）, 4"));
		Activity monitoring = Robolectric.buildActivity(FindJianBoReportActivity.class).setup().get();
		LinkRun.waitFor("monitoring", () -> AppRun.texts(monitoring.getWindow().getDecorView()).toString().contains("本周监播, 1个, 本月监播, 1个, 累计监播, 1个"));
	}

	@Test
	public void aRouterChannelItsWiFiListAndAWiFisDetails() throws Exception {
		// Joins a router's network and plants the matching scan result. It then follows services
		// row 4 through the SSID record, the channel handshake and the router's Wi-Fi list, and
		// links the router to the second Wi-Fi with a password. The details screen for that Wi-Fi
		// must show its address.
		Activity poor = poor("13700041007");
		LinkRun.network("BangZoneFree-001S", true);
		shadowOf((WifiManager) LinkRun.app().getSystemService(Context.WIFI_SERVICE)).setScanResults(
				java.util.Arrays.asList(ShadowScanResult.newInstance("BangZoneFree-001S", "02:00:00:00:00:01", "", -40, 2412)));
		ListView services = services(poor);
		services.getAdapter().getView(4, null, services).findViewById(R.id.rell).performClick();
		Activity record = AppRun.next(poor);
		ListView ssids = (ListView) record.findViewById(R.id.lv_ssid);
		ssids.getAdapter().getView(0, null, ssids).findViewById(R.id.tv_ssid_name).performClick();
		Activity channel = AppRun.next(record);
		// The handshake is done once the router log holds this user's id followed by ":putuid".
		// The idle after it gives the channel screen time to settle before the next step.
		LinkRun.waitFor("handshake", () -> LinkRun.router().contains(":" + BaseApplication.getInstance().userId + ":putuid"));
		AppRun.idle(300);
		channel.findViewById(R.id.bt_expand_next_step).performClick();
		Activity wlans = AppRun.next(channel);
		ListView list = (ListView) AppRun.waitView(wlans, R.id.lv_wlan_list);
		LinkRun.waitFor("Wi-Fi list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// performItemClick is given position 1 and id 1, the second of the two Wi-Fi entries
		// awaited above.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		android.app.Dialog dialog = AppRun.waitDialog("ChinaNet-0001");
		((TextView) dialog.findViewById(R.id.et_pwd_input)).setText("secret01");
		dialog.findViewById(R.id.dialog_base_button2).performClick(); // 链接
		AppRun.waitToast("发送成功，请等待服务器提示结果!");
		// The router state must now name the chosen network as upstream.
		assertTrue(LinkRun.router().contains("\"upstream\":\"ChinaNet-0001\""));
		Activity details = Robolectric.buildActivity(FindJobExpandWlanInfoActivity.class,
				new Intent().putExtra("strTitle", "ChinaNet-0001")).setup().get();
		LinkRun.waitFor("details", () -> AppRun.texts(details.getWindow().getDecorView()).contains("192.0.2.23"));
		BaseApplication.isRouterState = false; // the channel screen finished; Robolectric does not destroy it
	}

	@Test
	public void deletingASavedWiFiOfTheRouterSaysSo() throws Exception {
		// Links the router to a Wi-Fi straight through its net_cfg endpoint, then deletes that
		// Wi-Fi from the list screen. Afterwards the router's upstream must be empty.
		AppRun.loggedIn("13700041012", "pw1012");
		LinkRun.network("BangZoneFree-001S", true);
		// the router links to ChinaNet-0001 and keeps its password, as after 链接 on the channel's Wi-Fi list
		new java.net.URL(server.Servers.ROUTER + "/0123456789abcdefghijklmnopqrstuvwxyz/net_cfg?wifi_dhclient+"
				+ BaseApplication.getInstance().userId + "+02:00:00:00:10:02+ChinaNet-0001+secret01").openStream().close();
		Activity wlans = Robolectric.buildActivity(FindJobExpandWlanListActivity.class).setup().get();
		ListView list = (ListView) AppRun.waitView(wlans, R.id.lv_wlan_list);
		LinkRun.waitFor("Wi-Fi list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		AppRun.tap(AppRun.waitDialog("ChinaNet-0001").getWindow().getDecorView(), "删除");
		AppRun.waitToast("删除成功");
		assertTrue(LinkRun.router().contains("\"upstream\":\"\""));
	}

	@Test
	public void theAbnormalDeclarationFormLimitsItsText() {
		// The text has 51 characters: five copies of a 9-character phrase make 45, and a
		// 6-character tail adds the rest. That is one more than the 50 the form allows.
		AppRun.loggedIn("13700041008", "pw1008");
		Activity form = Robolectric.buildActivity(TaskAbnormalActivity.class).setup().get();
		((TextView) form.findViewById(R.id.et_abnormal_content)).setText("广告屏黑屏无法播放广告屏黑屏无法播放广告屏黑屏无法播放广告屏黑屏无法播放广告屏黑屏无法播放广告屏黑屏幕");
		form.findViewById(R.id.btn_commit).performClick();
		AppRun.waitToast("您输入的字数不能超过50个");
	}

	@Test
	public void becomingADeviceOwnerByScanningItsCode() throws Exception {
		// Services row 5 requests a code scan. The scan result is delivered by hand with result
		// code 1 and extras "success" and "strQRCode".
		Activity poor = poor("13700041009");
		poor.findViewById(R.id.bt_poor_main_invest).performClick();
		java.lang.reflect.Field field = poor.getClass().getDeclaredField("pop");
		field.setAccessible(true);
		ListView services = (ListView) ((PoorPop) field.get(poor)).getPopupWindow().getContentView().findViewById(R.id.msg_history_list);
		LinkRun.waitFor("services", () -> services.getAdapter() != null && services.getAdapter().getCount() == 7);
		services.getAdapter().getView(5, null, services).findViewById(R.id.rell).performClick();
		Intent scan = AppRun.nextIntent(poor);
		shadowOf(poor).receiveResult(scan, 1, new Intent().putExtra("success", true).putExtra("strQRCode", "0200000000aa*x*1"));
		AppRun.waitToast("认证主人成功");
		poor.findViewById(R.id.bt_poor_main_invest).performClick();
		services.getAdapter().getView(5, null, services).findViewById(R.id.rell).performClick();
		// This code lacks the "*"-separated parts that the first, accepted code had, and the app
		// rejects it.
		shadowOf(poor).receiveResult(AppRun.nextIntent(poor), 1, new Intent().putExtra("success", true).putExtra("strQRCode", "0200000000aa"));
		AppRun.waitToast("二维码内容错误");
	}

	@Test
	public void reportingAnInformationCarryExceptionWithFivePhotos() throws Exception {
		AppRun.loggedIn("13700041011", "pw1011");
		// HomeRun.mediaStore is called before the photo screen starts, since PoorScreenTest.photo
		// fills each cell after it is clicked.
		HomeRun.mediaStore();
		Backend.call("/api/tradrt/accepttrantask?tranid=3012&TOKEN=" + BaseApplication.getInstance().getSharedPreferencesValue("TOKEN"));
		// The extras banyun, tranIdBy and type choose the carry variant of the photo screen and
		// tie it to task 3012.
		Intent intent = new Intent(LinkRun.app(), JianBoyc360PicActivity.class).putExtra("banyun", true).putExtra("tranIdBy", "3012").putExtra("type", 1);
		Activity report = Robolectric.buildActivity(JianBoyc360PicActivity.class, intent).setup().get();
		((TextView) report.findViewById(R.id.editText1)).setText("路由器不通电");
		report.findViewById(R.id.bt_confim).performClick();
		AppRun.waitToast("广告机照片不能为空");
		int[] cells = {R.id.iv_photo_1, R.id.iv_photo_2, R.id.iv_photo_3, R.id.iv_photo_4, R.id.iv_photo_5};
		for (int cell : cells) {
			report.findViewById(cell).performClick();
			PoorScreenTest.photo(report);
		}
		report.findViewById(R.id.bt_confim).performClick();
		AppRun.waitToast("提交成功");
		String done = Backend.call("/api/tradrt/tranrpt?TOKEN=" + BaseApplication.getInstance().getSharedPreferencesValue("TOKEN"));
		// The carry report's total stays "0", so the exception report earns nothing.
		assertTrue(done, done.contains("\"total\":\"0\""));
		// Finishing the task afterwards answers that it is already finished, so the exception
		// report closed it.
		assertTrue(Backend.call("/api/tradrt/finishtrantask?tranid=3012&TOKEN=" + BaseApplication.getInstance().getSharedPreferencesValue("TOKEN")).contains("任务已完成"));
	}
}
