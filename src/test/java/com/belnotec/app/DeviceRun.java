package com.belnotec.app;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.investment.InvestMainActivity;
import com.belnotec.app.utils.Utility;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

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

	/** The owner claims each device (MAC) and activates it on site. */
	static String owner(String phone, String... macs) {
		String t = token(phone, "pass" + phone);
		for (String mac : macs) {
			api(t, "/owner/becameowner", "macaddress", mac, "devicepwd", "dev" + mac);
			api(t, "/auth/accreditdeviceEx", "devicemac", mac, "faceimg", "k1", "faceleftimg", "k2", "facerightimg", "k3", "backimg", "k4",
					"signimg", "k5", "descaddr", "广场" + mac.substring(mac.length() - 2), "devicetype", "1", "latitude", "31.2", "longitude", "121.5");
		}
		return t;
	}

	/** The manager asks for each device (MAC) of the owner, and the owner grants it. */
	static String manage(String managerPhone, String ownerToken, String... macs) {
		String t = token(managerPhone, "pass" + managerPhone);
		for (String mac : macs) {
			api(t, "/maitaince/savedeviceinfo", "devicemac", mac, "devicedesc", "门口", "photo0", "p0", "photo1", "p1", "photo2", "p2",
					"photo3", "p3", "photo4", "p4", "latitude", "31.2", "longitude", "121.5");
		}
		String waiting = api(ownerToken, "/owner/notauthorize");
		Matcher m = Pattern.compile("\"managerId\":\"(\\d+)\"").matcher(waiting);
		StringBuilder ids = new StringBuilder();
		while (m.find()) {
			ids.append(ids.length() == 0 ? "" : ",").append(m.group(1));
		}
		api(ownerToken, "/maitaince/authorize", "devicemanagerids", "{\"devicemanagerids\":[" + ids + "]}", "bookons", "{\"bookons\":[]}",
				"videoprice", "", "routeprice", "", "defaultvideoprice", "1", "defaultrouteprice", "2", "password", Utility.md5("123456"));
		return t;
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

	/** Clicks the view (by id) in the list's row at the position, as a tap on that row does. */
	static void tapRow(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		(id == 0 ? row : row.findViewById(id)).performClick();
	}
}
