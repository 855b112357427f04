/*
 * Tests the downline screens reached from the home tab's investment entry: tier counts and
 * incomes, sharing figures or the download link, inviting contacts by SMS, listing members and
 * devices, and handing members and a device to another user. Accounts are made directly on the
 * backend through Backend, DeviceRun and the helpers at the bottom. There each new phone registers
 * with the code of whoever invited it, which builds chains of tiers. The phone's contacts come
 * from the Contacts provider that contacts() installs. Pickers a screen starts are answered by
 * feeding a result back with shadowOf(...).receiveResult.
 */
package com.belnotec.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.coli.manage.ManagActivity;
import com.belnotec.app.ui.coli.manage.SelectContactActivity;
import com.belnotec.app.ui.coli.manage.TransferConfirmActivity;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The downline (捞下线) from 抢投资捞下线, its share and its management. */
@RunWith(RobolectricTestRunner.class)
public class ColiTest {

	/** The incomes are the bookings of devices: mine (资产收益), my downline's (下线收益, 社交下线收益), my device's downline's. */
	@Test
	public void downlineIncomeAndTierCounts() {
		// me registers with an empty code and 13700020122 with me's code, which makes it me's only
		// first-tier member. Each device is booked at its own price so the three incomes can be
		// told apart.
		String me = "13700020121", member = joined("13700020122", joined(me, ""));
		booked(DeviceRun.owner(me, "0A0000020121"), "0A0000020121", "3");
		booked(DeviceRun.owner("13700020122", "0A0000020122"), "0A0000020122", "12.5");
		// Joining through that member puts 13700020123 in me's second tier, which gives the 1人,
		// 1人, 0人 tier counts checked below.
		joined("13700020123", member);
		joined("13700020124", "020121"); // the code of my device
		booked(DeviceRun.owner("13700020124", "0A0000020124"), "0A0000020124", "7");
		// pass + full phone is the password joined registered me with.
		MainTabActivity main = AppRun.loggedIn(me, "pass" + me);
		Activity invest = coli(main);
		WalletTest.waitText(invest, R.id.childOneRight1, "1人");
		assertEquals("1人", WalletTest.text(invest, R.id.childTwoRight1));
		assertEquals("0人", WalletTest.text(invest, R.id.childThreeRight1));
		assertEquals("12.50元", WalletTest.text(invest, R.id.fatherOneRight));
		assertEquals("7.00元", WalletTest.text(invest, R.id.fatherTwoRight));
		assertEquals("1人", WalletTest.text(invest, R.id.childOneRight2));
		AppRun.touch(main.findViewById(R.id.tab_rb_b));
		// me's own booking of 3 shows as the asset income on tab b, and the member's booking of
		// 12.5 shows as the downline income.
		WalletTest.waitText(main, R.id.tv_assets_profit_price, "3.00元");
		assertEquals("12.50元", WalletTest.text(main, R.id.tv_lower_level_profit_price));
	}

	@Test
	public void shareTheFiguresOrTheDownloadLink() {
		Activity invest = coli(AppRun.loggedIn("13700020104", "pass0104"));
		WalletTest.waitText(invest, R.id.childOneRight1, "0人");
		invest.findViewById(R.id.share).performClick();
		AppRun.waitDialog("短信分享").findViewById(R.id.tv_share_type_third).performClick();
		invest.findViewById(R.id.share).performClick();
		AppRun.waitDialog("短信分享").findViewById(R.id.tv_share_type_bang).performClick();
		// Both shared texts end with a download link named after the six-digit user id; for
		// example, id 42 gives /download/Bangbang-android_000042.apk.
		String link = "/download/Bangbang-android_" + userId() + ".apk";
		String figures = AppRun.nextIntent(invest).getStringExtra("strUrl");
		assertTrue(figures, figures.startsWith("社交下线列表：社交下线收益：0.00元，一级下线：0人，") && figures.endsWith(link));
		invest.findViewById(R.id.share).performClick();
		AppRun.waitDialog("短信分享").findViewById(R.id.tv_share_type_msg).performClick();
		Intent sms = AppRun.nextIntent(invest);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").endsWith(link));
	}

	@Test
	public void thePlatformInvitesChosenContactsBySms() {
		// The number is stored with spaces. The later first-tier count of 1, after 13700020106
		// registers, shows the invitation reached the backend under that number.
		contacts("1", "李四", "137 0002 0106");
		Activity invest = coli(AppRun.loggedIn("13700020105", "pass0105"));
		WalletTest.waitText(invest, R.id.childOneRight1, "0人");
		invest.findViewById(R.id.share).performClick();
		AppRun.waitDialog("短信分享").findViewById(R.id.tv_share_type_platform).performClick();
		Activity push = AppRun.next(invest);
		assertTrue(push instanceof SelectContactActivity);
		push.findViewById(R.id.push_send).performClick();
		AppRun.waitToast("请选择联系人");
		push.findViewById(R.id.push_searchPhone).performClick();
		pick(push, "1");
		assertEquals("收件人：李四", WalletTest.text(push, R.id.push_recipient));
		push.findViewById(R.id.push_send).performClick();
		AppRun.waitToast("系统已成功向您要推送的联系人发送信息！");
		Backend.register("13700020106", "pass0106");
		assertTrue(WalletTest.api("/api/tier/stcschildcntinc").contains("\"oneTierCount\":\"1\""));
	}

	@Test
	public void aPickedContactWithoutANumberLeavesNothingToSend() {
		// The contact has no number, so the provider's phone query returns no rows: the name still
		// shows as the recipient, yet sending asks for a contact again.
		contacts("1", "王五");
		Activity invest = coli(AppRun.loggedIn("13700020131", "pass0131"));
		WalletTest.waitText(invest, R.id.childOneRight1, "0人");
		invest.findViewById(R.id.share).performClick();
		AppRun.waitDialog("短信分享").findViewById(R.id.tv_share_type_platform).performClick();
		Activity push = AppRun.next(invest);
		push.findViewById(R.id.push_searchPhone).performClick();
		pick(push, "1");
		assertEquals("收件人：王五", WalletTest.text(push, R.id.push_recipient));
		push.findViewById(R.id.push_send).performClick();
		AppRun.waitToast("请选择联系人");
	}

	/** Two first-tier members, one of them the user's red friend. */
	@Test
	public void firstTierMembersByColour() {
		// The chain 107→108→109 makes 108 first-tier and 109 second-tier. 125 joins with the
		// user's code as a second first-tier member, so the list has 2 rows and twoRight shows 1人.
		MainTabActivity main = withDownline("13700020107", "13700020108", "13700020109");
		joined("13700020125", userId());
		String red = Backend.loginElsewhere("13700020108", "pass0108");
		// 108 adds the user with color 1 and the user answers with color 0. Long.parseLong drops
		// userId's padding, so 000042 is sent as 42.
		FriendsRun.api(FriendsRun.field(red, "token"), "/sns/addfriend", "frienduserid", String.valueOf(Long.parseLong(userId())), "color", "1",
				"visitcircle", "0", "viewcircle", "0", "desc", "");
		WalletTest.api("/api/sns/makefriend?color=0&visitcircle=0&viewcircle=0&alias=&frienduserid=" + FriendsRun.field(red, "userId"));
		Activity manage = manage(main);
		ListView list = (ListView) AppRun.waitView(manage, R.id.commerce_coli_list);
		WalletTest.waitRows(list, 2);
		assertEquals("13700020125", AppRun.texts(WalletTest.row(list, 1)).get(0));
		assertEquals("1人", WalletTest.text(manage, R.id.twoRight));
		manage.findViewById(R.id.changeColor).performClick();
		// Choosing row 1 of the colour dialog must leave only 108 in the list and relabel the
		// filter.
		choose(ShadowDialog.getLatestDialog(), 1);
		WalletTest.waitRows(list, 1);
		assertEquals("13700020108", AppRun.texts(WalletTest.row(list, 0)).get(0));
		assertEquals("红色好友", WalletTest.text(manage, R.id.changeColor));
	}

	/** The user's devices are the devices area's (an owner made through DeviceApi's paths), each with its downline counts. */
	@Test
	public void devicesWithTheirDownlineCounts() {
		DeviceRun.owner("13700020110", "0A0000020110");
		Activity manage = manage(AppRun.loggedIn("13700020110", "pass13700020110"));
		((android.widget.RadioButton) manage.findViewById(R.id.radioButton2)).setChecked(true);
		ListView list = (ListView) AppRun.waitView(manage, R.id.macList);
		WalletTest.waitRows(list, 1);
		assertEquals("[广场10, 一级：, 0,   二级：, 0,   三级：, 0,   四级：, 0]", AppRun.texts(WalletTest.row(list, 0)).toString());
	}

	@Test
	public void handMembersOverToAnotherUser() {
		Backend.register("13700020113", "pass0113");
		// The contact's number carries +86 and spaces, yet the confirm screen must show the bare
		// eleven digits of the registered recipient.
		contacts("2", "王五", "+86 137 0002 0113");
		MainTabActivity main = withDownline("13700020111", "13700020112");
		// The pay password is activated and the device claimed, so the transfer has a device to
		// pick and a password to confirm with.
		WalletTest.api("/api/bangbangpay/active?paypw=" + Utility.md5("pay0111"));
		WalletTest.api("/api/owner/becameowner?macaddress=0A0000020111&devicepwd=dev0111");
		Activity manage = manage(main);
		((android.widget.RadioButton) manage.findViewById(R.id.radioButton3)).setChecked(true);
		AppRun.waitView(manage, R.id.friendLayout).performClick();
		Intent request = AppRun.nextIntent(manage);
		// Robolectric does not hand a started screen's result back to its caller, so each picker
		// is launched on its own and its result is passed to manage by hand.
		Activity friends = AppRun.launch(request);
		ListView list = (ListView) friends.findViewById(R.id.friend_list);
		WalletTest.waitRows(list, 1);
		DeviceRun.tapRow(list, 0, 0);
		friends.findViewById(R.id.ok).performClick();
		shadowOf(manage).receiveResult(request, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		assertEquals("13700020112", WalletTest.text(manage, R.id.friend));
		manage.findViewById(R.id.macLayout).performClick();
		request = AppRun.nextIntent(manage);
		Activity devices = AppRun.launch(request);
		list = (ListView) devices.findViewById(R.id.mac_list);
		WalletTest.waitRows(list, 1);
		DeviceRun.tapRow(list, 0, R.id.titleLayout);
		devices.findViewById(R.id.ok).performClick();
		// The device picker's result is passed without an intent, and manage must still show the
		// chosen MAC.
		shadowOf(manage).receiveResult(request, shadowOf(devices).getResultCode(), null);
		assertEquals("MAC:0A0000020111", WalletTest.text(manage, R.id.MAC));
		manage.findViewById(R.id.contactsLayout).performClick();
		pick(manage, "2");
		manage.findViewById(R.id.ok).performClick();
		Activity confirm = AppRun.next(manage);
		assertTrue(confirm instanceof TransferConfirmActivity);
		assertEquals("王五(13700020113)", WalletTest.text(confirm, R.id.contacts));
		// The SMS code goes to the user's own phone, and the pay password activated above confirms
		// the transfer.
		String code = AppRun.smsCodeAfter(confirm.findViewById(R.id.getCAPTCHA), "13700020111");
		AccountTest.type(confirm, R.id.code, code);
		AccountTest.type(confirm, R.id.password, "pay0111");
		confirm.findViewById(R.id.ok).performClick();
		AppRun.waitDialog("您已转让成功");
		// After the handover the user has no first-tier members, while the recipient has one and
		// lists the device.
		assertTrue(WalletTest.api("/api/tier/stcschildcntinc").contains("\"oneTierCount\":\"0\""));
		String token = Backend.loginElsewhere("13700020113", "pass0113").replaceFirst(".*\"token\":\"(\\w+)\".*", "$1");
		assertTrue(Backend.call("/api/tier/stcschildcntinc?TOKEN=" + token).contains("\"oneTierCount\":\"1\""));
		assertTrue(Backend.call("/api/tier/showdevicesforview?TOKEN=" + token).contains("\"deviceId\":\"0A0000020111\""));
	}

	@Test
	public void aContactWithTwoNumbersIsTakenOnlyOnceANumberIsPicked() {
		contacts("3", "赵六", "137 0002 0121", "137 0002 0122");
		Activity manage = manage(withDownline("13700020120"));
		((android.widget.RadioButton) manage.findViewById(R.id.radioButton3)).setChecked(true);
		AppRun.waitView(manage, R.id.contactsLayout).performClick();
		pick(manage, "3");
		// For a contact with two numbers the screen asks which one to use: cancelling leaves the
		// field empty, and choosing row 1 fills in the name.
		AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
		AppRun.idle(200);
		assertEquals("", WalletTest.text(manage, R.id.contacts));
		manage.findViewById(R.id.contactsLayout).performClick();
		pick(manage, "3");
		choose(ShadowDialog.getLatestDialog(), 1);
		AppRun.idle(200);
		assertEquals("赵六", WalletTest.text(manage, R.id.contacts));
	}

	// ---------------- helpers ----------------

	/** Logs in the first phone; each next phone is invited by the one before and registers: a chain of tiers. */
	static MainTabActivity withDownline(String... phones) {
		// The password is pass + the digits after the first seven; for example, 13700020107 gives
		// pass0107.
		MainTabActivity main = AppRun.loggedIn(phones[0], "pass" + phones[0].substring(7));
		String token = BaseToken.of();
		// Each invitation is sent with the previous phone's token, starting with the app's own, so
		// phone i lands in the first tier of phone i−1. The token then moves to the new member.
		for (int i = 1; i < phones.length; i++) {
			assertTrue(Backend.call("/api/tier/sendphones?phoneList=" + WalletTest.url("{\"phoneList\":[\"" + phones[i] + "\"]}")
					+ "&TOKEN=" + token).contains("\"code\":0"));
			Backend.register(phones[i], "pass" + phones[i].substring(7));
			token = Backend.loginElsewhere(phones[i], "pass" + phones[i].substring(7)).replaceFirst(".*\"token\":\"(\\w+)\".*", "$1");
		}
		return main;
	}

	/** A new member registers with the code (signet) of a user or a device: returns its own code. */
	static String joined(String phone, String signet) {
		Backend.call("/api/sms/getverifycode?verifycodetype=1&phoneno=" + phone);
		// The verification code is the one the SMS step just sent, and the password pass + phone
		// is md5'd as the app sends it. The returned code is the user id padded to six digits; for
		// example, 123 gives 000123.
		Backend.call("/api/user/register?phoneno=" + phone + "&verifycode=" + Backend.smsCode(phone) + "&password=" + Utility.md5("pass" + phone)
				+ "&signet=" + signet);
		return String.format("%06d", Long.parseLong(DeviceRun.userId(phone)));
	}

	/** A manager asks for the owner's device, and the owner grants it with today booked at the price: the owner's income. */
	static void booked(String owner, String mac, String price) {
		// A fixed manager account asks for the device. The owner takes the pending managerId (the
		// greedy .* keeps the last one in the reply) and authorizes it, booking today's date in
		// yyyyMMdd form at the given price.
		DeviceRun.apply(DeviceRun.token("13700020129", "pass0129"), mac);
		String id = DeviceRun.api(owner, "/owner/notauthorize").replaceFirst(".*\"managerId\":\"(\\d+)\".*", "$1");
		DeviceRun.api(owner, "/maitaince/authorize", "devicemanagerids", "{\"devicemanagerids\":[" + id + "]}", "bookons", "{\"bookons\":[\""
				+ new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "\"]}", "videoprice", price, "routeprice", "",
				"defaultvideoprice", price, "defaultrouteprice", price, "password", Utility.md5("pay123"));
	}

	/** The app's session token. */
	static class BaseToken {
		static String of() {
			return com.belnotec.app.ui.base.BaseApplication.getInstance().getSharedPreferencesValue("TOKEN");
		}
	}

	static String userId() {
		// The stored uuserid is padded to six digits, the same form joined returns and accepts as
		// a signet.
		return String.format("%06d", Long.parseLong(com.belnotec.app.ui.base.BaseApplication.getInstance().getSharedPreferencesValue("uuserid")));
	}

	/** Home tab → 抢投资捞下线 → the 捞下线 tab: the screen that shows it. */
	static Activity coli(MainTabActivity main) {
		AppRun.waitView(main, R.id.tv_investment).performClick();
		Activity invest = AppRun.next(main);
		invest.findViewById(R.id.bt_invest_main_coil).performClick();
		return invest;
	}

	static Activity manage(MainTabActivity main) {
		Activity invest = coli(main);
		AppRun.waitView(invest, R.id.manage).performClick();
		Activity manage = AppRun.next(invest);
		// The assertion stops a test at once if the manage button led somewhere other than
		// ManagActivity.
		assertTrue(manage instanceof ManagActivity);
		return manage;
	}

	/** Chooses row i of the list a dialog shows. */
	static void choose(Dialog dialog, int i) {
		ListView list = find(dialog.getWindow().getDecorView());
		// The row view, the position and the id passed to performItemClick are all i.
		list.performItemClick(WalletTest.row(list, i), i, i);
	}

	private static ListView find(View view) {
		// Depth-first search: returns the view itself if it is a ListView, otherwise the first
		// ListView among its descendants in child order, or null if there is none.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The contacts picker answers with the contact: the screen gets it as its result. */
	static void pick(Activity screen, String contactId) {
		Intent request = AppRun.nextIntent(screen);
		assertEquals(Intent.ACTION_PICK, request.getAction());
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
	}

	/** The phone's contacts: a contacts provider holding just this contact with its numbers. */
	static void contacts(String id, String name, String... numbers) {
		// Registering a new provider runs its onCreate, which clears the shared map before this
		// contact is put in. For example, contacts("3", "赵六", a, b) leaves only 3 → [赵六, a, b].
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		String[] row = new String[numbers.length + 1];
		row[0] = name;
		System.arraycopy(numbers, 0, row, 1, numbers.length);
		Contacts.people.put(id, row);
	}

	/** The device's contacts as the contacts provider serves them: all contacts, a contact by its uri, its phone rows by contact_id. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static, so the test and every provider instance see the same map; entry 0 of each value
		 * is the name and the rest are numbers.
		 */
		static final Map<String, String[]> people = new LinkedHashMap<>(); // id -> name, numbers

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "contact_id", "display_name", "data1" });
			boolean all = uri.getPath().equals("/contacts"), contact = all || uri.getPath().startsWith("/contacts/");
			// /contacts lists everyone and /contacts/<id> returns one contact. Any other path is a
			// phone-row query, which takes the id from the first selection arg or else from the
			// selection's digits; for example, contact_id=3 gives 3.
			String id = all ? null : contact ? uri.getLastPathSegment() : args != null ? args[0] : selection.replaceAll("\\D", "");
			for (Map.Entry<String, String[]> person : people.entrySet()) {
				// Contact queries stop at i < 2 and give one row per person even without numbers.
				// Phone queries give one row per number, so a contact with only a name yields none
				// and one with two numbers yields two.
				for (int i = 1; (all || person.getKey().equals(id)) && i < (contact ? 2 : person.getValue().length); i++) {
					c.addRow(new Object[] { person.getKey(), person.getKey(), person.getValue()[0], contact ? null : person.getValue()[i] });
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			people.clear();
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
