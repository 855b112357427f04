package com.belnotec.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.investment.InvestMainActivity;
import com.belnotec.app.utils.WifiUtil;
import com.belnotec.app.utils.Utility;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Devices for the device tests, made through the backend stand-in as their owners and managers would, and the way to the device screens. */
final class DeviceRun {

	private DeviceRun() {
	}

	/** Logs the (new or known) account in over the stand-in and returns its token. */
	static String token(String phone, String password) {
		Backend.register(phone, password);
		Matcher m = Pattern.compile("\"token\":\"(\\w+)\"").matcher(Backend.loginElsewhere(phone, password));
		assertTrue(m.find());
		return m.group(1);
	}

	/** The account's wallet activated with the pay password (the writes that send one check it), in a session of its own: returns its token. */
	static String wallet(String phone, String password, String payPw) {
		String t = token(phone, password);
		api(t, "/bangbangpay/active", "paypw", Utility.md5(payPw));
		return t;
	}

	/** A new account's userId. */
	static String userId(String phone) {
		Backend.register(phone, "pass" + phone);
		Matcher m = Pattern.compile("\"userId\":\"(\\d+)\"").matcher(Backend.loginElsewhere(phone, "pass" + phone));
		assertTrue(m.find());
		return m.group(1);
	}

	/** The account as a friend in the phone's friend list (the local database the friends screens keep). */
	static void keepFriend(String userId, String nickname, String mobile) {
		AZSortEntity friend = new AZSortEntity();
		friend.setUserid(userId);
		friend.setNickname(nickname);
		friend.setMobile(mobile);
		DBManger.getInstance(BaseApplication.getInstance()).savaAZSortEntity(new ArrayList<AZSortEntity>(Arrays.asList(friend)));
	}

	/** Calls a path with the token and the name, value pairs; returns the reply. */
	static String api(String token, String path, String... pairs) {
		StringBuilder q = new StringBuilder("/api" + path + "?TOKEN=" + token);
		for (int i = 0; i < pairs.length; i += 2) {
			q.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
		}
		String reply = Backend.call(q.toString());
		assertTrue(path + ": " + reply, reply.contains("\"code\":0"));
		return reply;
	}

	/** The owner (its wallet's pay password "pay123") claims each device (MAC) and activates it on site. */
	static String owner(String phone, String... macs) {
		String t = wallet(phone, "pass" + phone, "pay123");
		for (String mac : macs) {
			api(t, "/owner/becameowner", "macaddress", mac, "devicepwd", "dev" + mac);
			api(t, "/auth/accreditdeviceEx", "devicemac", mac, "faceimg", "k1", "faceleftimg", "k2", "facerightimg", "k3", "backimg", "k4",
					"signimg", "k5", "descaddr", "广场" + mac.substring(mac.length() - 2), "devicetype", "1", "latitude", "31.2", "longitude", "121.5");
		}
		return t;
	}

	/** The manager (its wallet's pay password "pay123") asks for each device (MAC) of the owner, and the owner grants it. */
	static String manage(String managerPhone, String ownerToken, String... macs) {
		String t = wallet(managerPhone, "pass" + managerPhone, "pay123");
		for (String mac : macs) {
			apply(t, mac);
		}
		grant(ownerToken);
		return t;
	}

	/** The account asks for the management right over the device. */
	static void apply(String token, String mac) {
		api(token, "/maitaince/savedeviceinfo", "devicemac", mac, "devicedesc", "门口", "photo0", "p0", "photo1", "p1", "photo2", "p2",
				"photo3", "p3", "photo4", "p4", "latitude", "31.2", "longitude", "121.5");
	}

	/** The owner grants every waiting application, at default prices. */
	static void grant(String ownerToken) {
		Matcher m = Pattern.compile("\"managerId\":\"(\\d+)\"").matcher(api(ownerToken, "/owner/notauthorize"));
		StringBuilder ids = new StringBuilder();
		while (m.find()) {
			ids.append(ids.length() == 0 ? "" : ",").append(m.group(1));
		}
		api(ownerToken, "/maitaince/authorize", "devicemanagerids", "{\"devicemanagerids\":[" + ids + "]}", "bookons", "{\"bookons\":[]}",
				"videoprice", "", "routeprice", "", "defaultvideoprice", "1", "defaultrouteprice", "2", "password", Utility.md5("pay123"));
	}

	/** From the app's start as the account: home → 抢投资捞下线, the invest tab loaded. */
	static Activity invest(String phone) {
		Activity main = AppRun.loggedIn(phone, "pass" + phone);
		AppRun.idle(300);
		main.findViewById(R.id.tv_investment).performClick();
		Activity invest = AppRun.next(main);
		assertTrue(invest instanceof InvestMainActivity);
		AppRun.idle(800);
		return invest;
	}

	/** The phone's own state: GPS on with a fix, Wi-Fi on, mobile data on; the app's location read. */
	static void phoneOnline() {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
		BaseApplication.getInstance().requestLocation();
		joinWifi("office");
		HomeRun.mediaStore();
	}

	/** The phone on the Wi-Fi network (SSID) with the device hotspots of the SSIDs in range. */
	static void joinWifi(String ssid, String... inRange) {
		AppRun.forget(WifiUtil.class, "wifiUtil"); // its WifiManager outlives a test's application
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:01");
		shadowOf(wm).setConnectionInfo(info);
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (String hotspot : inRange) {
			ScanResult result = new ScanResult();
			result.SSID = hotspot;
			results.add(result);
		}
		shadowOf(wm).setScanResults(results);
	}

	/** Scans the QR text with the scanner the caller started for a result, and hands the result back. */
	static void scan(Activity caller, String text) {
		try {
			File png = File.createTempFile("devices-qr", ".png");
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
				}
			}
			ImageIO.write(image, "png", png);
			System.setProperty("belnotec.camera.picture", png.getPath());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		Activity scanner = AppRun.launch(request);
		long end = System.currentTimeMillis() + 10000;
		while (!scanner.isFinishing() && System.currentTimeMillis() < end) {
			AppRun.idle(50);
		}
		shadowOf(caller).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	/** Answers the camera (or crop) screen the caller started: writes a small picture where it was asked to, then RESULT_OK. */
	static void takePicture(Activity caller) {
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream f = caller.getContentResolver().openOutputStream(out)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, f);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		shadowOf(caller).receiveResult(request, Activity.RESULT_OK, new Intent());
	}

	/** Touches the first text shown in the list's row at the position (within the view of the id, or anywhere in the row), as a finger does. */
	static void tapRow(ListView list, int position, int id) {
		AppRun.idle(50);
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position); // the list scrolled to the row, as a swipe does
			AppRun.idle(100);
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		View in = id == 0 ? row : row.findViewById(id);
		AppRun.tap(in, AppRun.texts(in).get(0));
	}
}
