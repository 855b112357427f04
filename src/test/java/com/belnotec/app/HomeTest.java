/*
 * Robolectric tests of the home tab and the screens it opens, each run logged in as a different
 * phone. Banners and recommended apps are compared with the ad data the backend returns for
 * /api/vt/showadvs. Downloads are followed through to the install intent, with simulated storage
 * and, in one test, the router's WiFi. The update check, the city picker, the service request and
 * the two-press exit are checked by dialogs, toasts, finishing screens and the stored token.
 */
package com.belnotec.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belnotec.app.entity.AppInfoEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.ui.home.LocationSelectActivity;
import com.belnotec.app.ui.home.MainWebView;
import com.belnotec.app.ui.mine.MoreActivity;
import com.belnotec.app.ui.richer.RicherMainActivity;
import com.belnotec.app.utils.WifiUtil;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's banners and apps, a banner's link, downloading an app, the update check, the city, a service request, leaving. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeShowsTheBannersAndAppsOfTheAdSystem() throws Exception {
		MainTabActivity main = AppRun.loggedIn("13700000001", "pass0001");
		GridView grid = (GridView) main.findViewById(R.id.gv_home_apps_container);
		HomeRun.until("apps shown", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// The expected banners and apps come from the same backend call the app makes, so the
		// counts and names are compared with live data.
		JSONObject ads = new JSONObject(Backend.call("/api/vt/showadvs")).getJSONObject("data").getJSONObject("ads");
		JSONArray apps = ads.getJSONArray("apps");
		assertEquals(apps.length(), grid.getAdapter().getCount());
		AppRun.idle(200);
		for (int i = 0; i < apps.length(); i++) {
			assertTrue(AppRun.texts(grid).contains(apps.getJSONObject(i).getString("name")));
		}
		// The pager shows one dot for each banner image, and the placeholder stays hidden once the
		// banners are in.
		assertEquals(ads.getJSONArray("images").length(), ((LinearLayout) main.findViewById(R.id.vp_dot)).getChildCount());
		assertEquals(View.GONE, main.findViewById(R.id.vp_default).getVisibility());
		main.findViewById(R.id.tab_rb_c).performClick();
		AppRun.idle(300);
		main.findViewById(R.id.tab_rb_a).performClick();
		AppRun.idle(300);
		// Switching to another tab and back must not bring the placeholder back.
		assertEquals(View.GONE, main.findViewById(R.id.vp_default).getVisibility());
	}

	@Test
	public void aBannerOpensItsLinkAndOneWithoutALinkSaysSo() throws Exception {
		MainTabActivity main = AppRun.loggedIn("13700000002", "pass0002");
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.myvp);
		HomeRun.until("banners shown", () -> pager.getChildCount() > 0);
		JSONArray images = new JSONObject(Backend.call("/api/vt/showadvs")).getJSONObject("data").getJSONObject("ads").getJSONArray("images");
		assertEquals(images.length(), pager.getChildCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each page's tag is its index into the images array, so the ad is looked up by tag
			// rather than by child order.
			JSONObject ad = images.getJSONObject((Integer) pager.getChildAt(i).getTag());
			pager.getChildAt(i).performClick();
			// A banner with an empty imgurl only shows a toast; any other opens the web screen on
			// that URL, titled with the ad's name.
			if (ad.getString("imgurl").isEmpty()) {
				AppRun.waitToast("该广告图片未提供链接地址");
			} else {
				Activity web = AppRun.next(main);
				assertTrue(web instanceof MainWebView);
				assertEquals(ad.getString("imgurl"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
				assertTrue(AppRun.texts(web.getWindow().getDecorView()).contains(ad.getString("name")));
			}
		}
	}

	@Test
	public void aRecommendedAppIsDownloadedAndHandedToTheInstaller() throws Exception {
		MainTabActivity main = AppRun.loggedIn("13700000003", "pass0003");
		installFromGrid(main);
	}

	@Test
	public void onTheRoutersWifiAppsComeFromTheRouter() throws Exception {
		MainTabActivity main = AppRun.loggedIn("13700000023", "pass0023");
		Field field = WifiUtil.class.getDeclaredField("wifiUtil");
		field.setAccessible(true);
		field.set(null, null); // WifiUtil keeps the WifiManager of the first application that asked
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// An SSID of this form is what the app treats as the router's WiFi, so the apps then come
		// from the router.
		shadowOf(wifi).setSSID("BangZoneFree-0001");
		shadowOf((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		try {
			main.findViewById(R.id.tab_rb_c).performClick();
			// Leaving the tab and returning makes the home tab load again under the new WiFi.
			AppRun.idle(300);
			main.findViewById(R.id.tab_rb_a).performClick();
			installFromGrid(main);
		} finally {
			field.set(null, null); // the next test's WiFi is its own
		}
	}

	/** Taps the second app of the home tab, confirms the download and checks the package handed to the installer. */
	private static void installFromGrid(MainTabActivity main) {
		// The download needs mounted external storage with free blocks, which Robolectric does not
		// provide by default.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		GridView grid = (GridView) main.findViewById(R.id.gv_home_apps_container);
		// Waits for at least two items and two child views, since the item at position 1 is
		// tapped.
		HomeRun.until("apps shown", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1 && grid.getChildCount() > 1);
		AppInfoEntity app = (AppInfoEntity) grid.getAdapter().getItem(1);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AppRun.waitDialog("是否确认下载").findViewById(R.id.dialog_base_button2).performClick();
		Intent install = AppRun.nextIntent(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The saved file is named after the app's mlocation, and its length equals the app's
		// declared size.
		assertEquals(app.getMlocation(), apk.getName());
		assertEquals(app.getSize(), apk.length());
	}

	@Test
	public void checkingForAnUpdateFromMoreSaysThisIsTheLatest() {
		Activity more = HomeRun.open(HomeRun.mine("13700000004"), R.id.ll_more);
		assertTrue(more instanceof MoreActivity);
		more.findViewById(R.id.check_version_layout).performClick();
		AppRun.waitDialog("当前使用的是最新版本！");
	}

	@Test
	public void theCityButtonOpensTheCityListAndShowsTheChosenCity() {
		MainTabActivity main = AppRun.loggedIn("13700000016", "pass0016");
		Button city = (Button) main.findViewById(R.id.bt_location);
		assertEquals(View.VISIBLE, city.getVisibility());
		// Before any choice, the city button shows 南京市.
		assertEquals("南京市", city.getText().toString());
		Activity cities = HomeRun.open(main, R.id.bt_location);
		assertTrue(cities instanceof LocationSelectActivity);
		ListView list = (ListView) cities.findViewById(R.id.location_city_group_listView);
		// The second name of the city array is picked by its text in the list.
		String chosen = cities.getResources().getStringArray(R.array.hCities_name_array)[1];
		AppRun.tap(list, chosen);
		assertTrue(cities.isFinishing());
		// Picking the city finishes the list screen; the home screen shows the new city only once
		// it is resumed.
		HomeRun.back(main);
		assertEquals(chosen, city.getText().toString());
	}

	@Test
	public void iNeedAServiceSendsTheLocationTyped() {
		Activity richer = HomeRun.open(AppRun.loggedIn("13700000019", "pass0019"), R.id.iv_home_richer);
		assertTrue(richer instanceof RicherMainActivity);
		ShadowToast.reset();
		richer.findViewById(R.id.btn_submit).performClick();
		AppRun.idle(500);
		// With no location typed, submitting raises no toast at all.
		assertEquals("", AppRun.toast());
		AccountTest.type(richer, R.id.edittext_position, "南京市鼓楼区中山路1号");
		richer.findViewById(R.id.btn_submit).performClick();
		// The toast confirming the request quotes the typed location and may take up to 10 s to
		// appear.
		AppRun.waitToast(shown -> shown.startsWith("已收到您在南京市鼓楼区中山路1号的服务需求"), 10000);
	}

	@Test
	public void twoBackPressesWithinTwoSecondsExitTheApp() {
		MainTabActivity main = AppRun.loggedIn("13700000022", "pass0022");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AppRun.waitToast("再按一次退出邦众!");
		// Waiting 2.1 s lets the first press expire, so the next press only warns again.
		AppRun.idle(2100);
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AppRun.waitToast("再按一次退出邦众!");
		assertFalse(main.isFinishing());
		// A third press within the two-second window exits. Exiting finishes the screen and clears
		// the stored TOKEN to an empty string.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertEquals("", BaseApplication.getInstance().getSharedPreferencesValue("TOKEN"));
	}
}
