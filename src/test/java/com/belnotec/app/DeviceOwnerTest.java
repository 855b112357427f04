/*
 * Robolectric tests that drive the invest tab's device-owner screens by taps and typing, after
 * building accounts, devices and manager applications through DeviceRun's backend calls. Each test
 * uses its own phone numbers and MACs, so the records one test creates on the backend do not meet
 * those of another. Screens started for a result are only recorded by Robolectric, so a test
 * launches each one itself with AppRun.launch and hands its result back with receiveResult before
 * reading the caller. Outcomes are checked three ways: view texts, toasts awaited by text, and the
 * backend's own replies.
 */
package com.belnotec.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.view.KCalendar;
import com.belnotec.app.ui.view.WheelView;
import com.belnotec.app.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of an owner of devices. */
@RunWith(RobolectricTestRunner.class)
public class DeviceOwnerTest {

	@Test
	public void myDevicesActivatedAndNotWithTheirDetails() {
		// owner() claims 0A0000031001 and accredits it on site, then the next call only claims
		// 0A0000031002, so the account holds one activated device and one that is not.
		String owner = DeviceRun.owner("13700031001", "0A0000031001");
		DeviceRun.api(owner, "/owner/becameowner", "macaddress", "0A0000031002", "devicepwd", "dev2");
		Activity invest = DeviceRun.invest("13700031001");
		invest.findViewById(R.id.bt_my_device).performClick();
		Activity mine = AppRun.next(invest);
		ListView list = (ListView) AppRun.waitView(mine, R.id.lv_district_list);
		// The pause lets the screen's pending work run before the adapter is read.
		AppRun.idle(1000);
		// The address comes from owner(): "广场" plus the MAC's last two characters, "01" here.
		assertEquals("[广场01, BZ-1广告机]", AppRun.texts(list.getAdapter().getView(0, null, list)).toString());
		DeviceRun.tapRow(list, 0, 0);
		Activity detail = AppRun.next(mine);
		AppRun.idle(1000);
		// The whole screen text doubles as the failure message, so a miss shows what was actually
		// displayed.
		assertTrue(AppRun.texts(detail.getWindow().getDecorView()).toString(), AppRun.texts(detail.getWindow().getDecorView()).toString().contains("0A0000031001"));
		// The list screen still lives under the detail screen; its inactivate tab is switched on
		// there, and per the next assertion its row shows the MAC prefixed with "MAC:" instead of
		// an address.
		mine.findViewById(R.id.bt_inactivate).performClick();
		AppRun.idle(1500);
		list = (ListView) mine.findViewById(R.id.lv_district_list);
		assertEquals("[MAC:0A0000031002, BZ-1广告机]", AppRun.texts(list.getAdapter().getView(0, null, list)).toString());
		DeviceRun.tapRow(list, 0, 0);
		detail = AppRun.next(mine);
		AppRun.idle(1000);
		assertTrue(((TextView) detail.findViewById(R.id.tv_mac_address)).getText().toString().contains("0A0000031002"));
	}

	@Test
	public void onSiteActivationAfterBecomingTheOwner() {
		// QR text is '*'-separated: MAC, the device hotspot's SSID, then "1"; the last test shows
		// a text without the third field is refused.
		String mac = "0A0000032001", qr = mac + "*BangZoneFree-2001*1";
		Activity invest = DeviceRun.invest("13700032001");
		DeviceRun.phoneOnline();
		DeviceRun.joinWifi("office", "BangZoneFree-2001");
		invest.findViewById(R.id.bt_be_owner).performClick();
		// Kept in a variable because the same intent must be passed back to receiveResult at the
		// step below.
		Intent request = shadowOf(invest).getNextStartedActivityForResult().intent;
		Activity progress = AppRun.launch(request);
		progress.findViewById(R.id.tv_woshou).performClick();
		DeviceRun.scan(progress, qr);
		// The account does not own this MAC yet, so the app asks for the owner check first and the
		// progress screen finishes.
		AppRun.waitToast("请先认证设备主人");
		assertTrue(progress.isFinishing());
		// Handing progress's result back to the invest screen is what makes it open the
		// owner-authentication screen.
		shadowOf(invest).receiveResult(request, shadowOf(progress).getResultCode(), shadowOf(progress).getResultIntent());
		Activity owner = AppRun.next(invest);
		((EditText) owner.findViewById(R.id.et_net_in_password)).setText("dev2001");
		owner.findViewById(R.id.bt_upload).performClick();
		AppRun.waitToast("认证成功！");
		// Button1 answers the "continue scanning" dialog, after which the claim is started again
		// from the invest screen.
		AppRun.waitDialog("上传成功，请问是否继续扫描").findViewById(R.id.dialog_base_button1).performClick();

		invest.findViewById(R.id.bt_be_owner).performClick();
		progress = AppRun.launch(shadowOf(invest).getNextStartedActivityForResult().intent);
		progress.findViewById(R.id.tv_woshou).performClick();
		DeviceRun.scan(progress, qr);
		AppRun.idle(1500);
		// Only after the screen has had its time on "office" is the phone put on the hotspot; the
		// SSID carries quotes as Android's WifiInfo reports it.
		DeviceRun.joinWifi("\"BangZoneFree-2001\"", "BangZoneFree-2001");
		// This broadcast is what the progress screen answers with the handshake check; the toast
		// below shows it passed.
		progress.sendBroadcast(new Intent("com.belnotec.app.ui_SC_ACTION"));
		AppRun.waitToast("握手二维码验证通过");
		progress.findViewById(R.id.tv_paizhao_2).performClick();
		Intent photos = shadowOf(progress).getNextStartedActivityForResult().intent;
		Activity pic = AppRun.launch(photos);
		// Each slot starts the camera for a result; takePicture writes an 8x8 JPEG to the
		// EXTRA_OUTPUT uri and returns RESULT_OK.
		int[] ids = { R.id.iv_photo_1, R.id.iv_photo_2, R.id.iv_photo_3, R.id.iv_photo_4, R.id.iv_photo_5 };
		for (int id : ids) {
			pic.findViewById(id).performClick();
			DeviceRun.takePicture(pic);
			AppRun.idle(1000);
		}
		pic.findViewById(R.id.bt_confim).performClick();
		// Confirming with the address field still empty must be refused before the real address is
		// typed.
		AppRun.waitToast("地址不能为空");
		((EditText) pic.findViewById(R.id.editText1)).setText("人民广场东门");
		pic.findViewById(R.id.bt_confim).performClick();
		AppRun.waitToast("提交成功");
		// The photo screen's result goes back to progress with no data; progress must then end
		// with RESULT_OK.
		shadowOf(progress).receiveResult(photos, shadowOf(pic).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
		// The typed address must reach the backend's list of activated devices.
		assertTrue(DeviceRun.api(DeviceRun.token("13700032001", "pass13700032001"), "/owner/mydevicehasactived").contains("人民广场东门"));
	}

	@Test
	public void theDeviceWifiJoinedByHandAfterTheSwitchFailsGetsTheHandshake() {
		// With no MACs, owner() only opens the account and activates its wallet; the device is
		// claimed next but never accredited.
		String me = DeviceRun.owner("13700032101");
		DeviceRun.api(me, "/owner/becameowner", "macaddress", "0A0000032102", "devicepwd", "dev2102");
		Activity invest = DeviceRun.invest("13700032101");
		DeviceRun.phoneOnline();
		DeviceRun.joinWifi("office", "BangZoneFree-2102");
		invest.findViewById(R.id.bt_be_owner).performClick();
		Activity progress = AppRun.launch(shadowOf(invest).getNextStartedActivityForResult().intent);
		progress.findViewById(R.id.tv_woshou).performClick();
		DeviceRun.scan(progress, "0A0000032102*BangZoneFree-2102*1");
		AppRun.idle(1500);
		// These broadcasts arrive while the phone is still on "office", not on the hotspot; after
		// six of them the Wi-Fi error dialog is expected.
		for (int i = 0; i < 6; i++) {
			progress.sendBroadcast(new Intent("com.belnotec.app.ui_SC_ACTION"));
			AppRun.idle(100);
		}
		Dialog wifi = AppRun.waitDialog("WiFi链接错误");
		// The phone joins the hotspot by hand while the dialog is open, before its button is
		// tapped.
		DeviceRun.joinWifi("\"BangZoneFree-2102\"");
		// The button is found by its text, trailing space included.
		AppRun.tap(wifi.getWindow().getDecorView(), "确定 ");
		AppRun.waitToast("握手二维码验证通过");
	}

	@Test
	public void aDeviceWithAnOwnerIsRefusedAndAnOldDeviceReplaced() {
		// A second account owns and has activated 0A0000032003; this account owns 0A0000032004 and
		// has only claimed 0A0000032005.
		DeviceRun.owner("13700032003", "0A0000032003");
		String me = DeviceRun.owner("13700032002", "0A0000032004");
		DeviceRun.api(me, "/owner/becameowner", "macaddress", "0A0000032005", "devicepwd", "dev2005");
		Activity invest = DeviceRun.invest("13700032002");
		DeviceRun.phoneOnline();
		invest.findViewById(R.id.bt_be_owner).performClick();
		Intent request = shadowOf(invest).getNextStartedActivityForResult().intent;
		Activity progress = AppRun.launch(request);
		progress.findViewById(R.id.tv_woshou).performClick();
		// Scanning another owner's device first leads to the owner check, where the typed password
		// is refused with "这台设备已有主人".
		DeviceRun.scan(progress, "0A0000032003*BangZoneFree-2003*1");
		AppRun.waitToast("请先认证设备主人");
		shadowOf(invest).receiveResult(request, shadowOf(progress).getResultCode(), shadowOf(progress).getResultIntent());
		Activity owner = AppRun.next(invest);
		((EditText) owner.findViewById(R.id.et_net_in_password)).setText("guess");
		owner.findViewById(R.id.bt_upload).performClick();
		AppRun.waitToast("这台设备已有主人");

		// The hotspot is joined before the scan, so the handshake passes without a broadcast.
		DeviceRun.joinWifi("\"BangZoneFree-2005\"");
		invest.findViewById(R.id.bt_be_owner).performClick();
		progress = AppRun.launch(shadowOf(invest).getNextStartedActivityForResult().intent);
		progress.findViewById(R.id.tv_woshou).performClick();
		// Two extra fields, "2" and the old MAC, ask for 0A0000032004 to be replaced by
		// 0A0000032005; the final assertion expects the new MAC listed and the old one gone.
		DeviceRun.scan(progress, "0A0000032005*BangZoneFree-2005*1*2*0A0000032004");
		AppRun.waitToast("握手二维码验证通过");
		progress.findViewById(R.id.tv_paizhao_2).performClick();
		Activity pic = AppRun.launch(shadowOf(progress).getNextStartedActivityForResult().intent);
		for (int id : new int[] { R.id.iv_photo_1, R.id.iv_photo_2, R.id.iv_photo_3, R.id.iv_photo_4, R.id.iv_photo_5 }) {
			pic.findViewById(id).performClick();
			DeviceRun.takePicture(pic);
			AppRun.idle(1000);
		}
		((EditText) pic.findViewById(R.id.editText1)).setText("新址");
		pic.findViewById(R.id.bt_confim).performClick();
		AppRun.waitToast("提交成功");
		String active = DeviceRun.api(DeviceRun.token("13700032002", "pass13700032002"), "/owner/mydevicehasactived");
		assertTrue(active, active.contains("0A0000032005") && !active.contains("0A0000032004"));
	}

	@Test
	public void monthlyProfitThenAnotherMonth() {
		String owner = DeviceRun.owner("13700033001", "0A0000033001");
		String manager = DeviceRun.token("13700033002", "pass13700033002");
		DeviceRun.apply(manager, "0A0000033001");
		// The greedy leading ".*" keeps the last managerId in the reply; with one applicant,
		// {"managerId":"42",...} becomes "42".
		String id = DeviceRun.api(owner, "/owner/notauthorize").replaceAll(".*\"managerId\":\"(\\d+)\".*", "$1");
		// Grants the manager with today booked (yyyyMMdd) at video price 5, which the profit
		// screen must total as "5.00"; the password is the MD5 of "pay123", the pay password
		// owner() set.
		DeviceRun.api(owner, "/maitaince/authorize", "devicemanagerids", "{\"devicemanagerids\":[" + id + "]}", "bookons",
				"{\"bookons\":[\"" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "\"]}", "videoprice", "5", "routeprice", "",
				"defaultvideoprice", "1", "defaultrouteprice", "2", "password", Utility.md5("pay123"));
		long now = System.currentTimeMillis();
		for (String content : new String[] { "甲", "乙" }) {
			// Each of the two notices runs on the device from now for one hour (3600000 ms).
			DeviceRun.api(manager, "/maitaince/publishnotices", "notices", "{\"notices\":[{\"content\":\"" + content + "\",\"startdate\":" + now
					+ ",\"enddate\":" + (now + 3600000) + ",\"devicelist\":[\"0A0000033001\"]}]}");
		}
		Activity invest = DeviceRun.invest("13700033001");
		invest.findViewById(R.id.bt_mypay).performClick();
		Activity profit = AppRun.next(invest);
		AppRun.idle(1000);
		assertEquals("5.00", text(profit, R.id.my_profit_total_price));
		assertEquals("1.0E-4万次", text(profit, R.id.my_profit_cpa_value));
		assertEquals("2.0E-4万次", text(profit, R.id.my_profit_cps_value));
		profit.findViewById(R.id.my_profit_date).performClick();
		Dialog dialog = AppRun.waitDialog("确定");
		((WheelView) dialog.findViewById(R.id.wheel_date_year)).setCurrentItem(9);
		dialog.findViewById(R.id.dialog_base_button2).performClick();
		AppRun.idle(1000);
		assertEquals("0.00", text(profit, R.id.my_profit_total_price));
		assertEquals("0.0万次", text(profit, R.id.my_profit_cps_value));
	}

	@Test
	public void managersApprovedPendingRefusedAndApproved() {
		// Two devices; 13700034003 applies for 0A0000034001 and is granted, while two other
		// accounts' applications for 0A0000034002 stay waiting.
		String owner = DeviceRun.owner("13700034001", "0A0000034001", "0A0000034002");
		DeviceRun.manage("13700034003", owner, "0A0000034001");
		String keptId = DeviceRun.userId("13700034003");
		for (String phone : new String[] { "13700034004", "13700034005" }) {
			DeviceRun.apply(DeviceRun.token(phone, "pass" + phone), "0A0000034002");
		}
		Activity invest = DeviceRun.invest("13700034001");
		// The granted manager is stored in the phone's local friend list under "老王".
		DeviceRun.keepFriend(keptId, "老王", "13700034003");
		invest.findViewById(R.id.bt_chmod_device).performClick();
		Activity managers = AppRun.next(invest);
		ListView approved = (ListView) AppRun.waitView(managers, R.id.lv_approve_manager_has);
		AppRun.idle(1000);
		approved.performItemClick(null, 0, 0);
		Activity manager = AppRun.next(managers);
		ListView ads = (ListView) AppRun.waitView(manager, R.id.lv_approvemanager_Two_AD);
		AppRun.idle(1000);
		assertEquals("广告机: 1", text(manager, R.id.tv_manager_ad_num));
		DeviceRun.tapRow(ads, 0, 0);
		AppRun.idle(1000);
		assertEquals("广场01", text(manager, R.id.tv_manager_deviceinfo_address));

		// The waiting tab must list both pending applications.
		managers.findViewById(R.id.bt_invest_main_coil).performClick();
		AppRun.idle(1000);
		ListView waiting = (ListView) managers.findViewById(R.id.set_privatepwd_one_list);
		assertEquals(2, waiting.getAdapter().getCount());
		// Row 1 is refused with the pay password; by the final assertion that row is
		// 13700034005's.
		DeviceRun.tapRow(waiting, 1, R.id.ll_device_item);
		managers.findViewById(R.id.bt_set_privatepwd_one_next).performClick();
		Activity refuse = AppRun.next(managers);
		((EditText) refuse.findViewById(R.id.iet_approve_inputpwd)).setText("pay123");
		refuse.findViewById(R.id.bt_approve_inputpwd_sure).performClick();
		AppRun.waitToast("设置成功");
		// Row 1 is tapped again and row 0 chosen, so the next step carries 13700034004's
		// application to the price screen.
		DeviceRun.tapRow(waiting, 1, R.id.ll_device_item);
		DeviceRun.tapRow(waiting, 0, R.id.ll_device_item);
		managers.findViewById(R.id.bt_set_privatepwd_one_next1).performClick();
		Activity price = AppRun.next(managers);
		KCalendar calendar = (KCalendar) price.findViewById(R.id.kc_tradeprice);
		// Yesterday must be refused; today then counts as one selected day.
		tapDay(calendar, -1);
		AppRun.waitToast("不可小于当前日期");
		tapDay(calendar, 0);
		assertEquals("已选择 1 天", text(price, R.id.tv_selected_days));
		typePrices(price, "5", "3", "1", "2", "pay123");
		// Clears the toasts recorded so far, so the earlier "设置成功" from the refusal cannot satisfy
		// the next wait.
		ShadowToast.reset();
		price.findViewById(R.id.bt_tradeprice_setprice_confim).performClick();
		AppRun.waitToast("设置成功");
		String granted = DeviceRun.api(DeviceRun.token("13700034001", "pass13700034001"), "/owner/hasauthorize");
		assertTrue(granted, granted.contains(DeviceRun.userId("13700034004")) && !granted.contains(DeviceRun.userId("13700034005")));
	}

	@Test
	public void aDownlinesDeviceReplacedAndTheSameDeviceTwiceRefused() {
		// Both owners have one activated device; this account applies for both and both owners
		// grant, so it manages two devices.
		String other = DeviceRun.owner("13700035002", "0A0000035002");
		String me = DeviceRun.owner("13700035001", "0A0000035001");
		DeviceRun.apply(me, "0A0000035001");
		DeviceRun.apply(me, "0A0000035002");
		DeviceRun.grant(me);
		DeviceRun.grant(other);
		Activity invest = DeviceRun.invest("13700035001");
		invest.findViewById(R.id.bt_change_coli).performClick();
		Activity replace = AppRun.next(invest);
		ListView list = (ListView) AppRun.waitView(replace, R.id.lv_referrals);
		AppRun.idle(1000);
		// Pressing the operation button with no row chosen must be refused.
		replace.findViewById(R.id.bt_operation).performClick();
		AppRun.waitToast("请选择设备！");
		DeviceRun.tapRow(list, 0, R.id.rl_content);
		replace.findViewById(R.id.bt_operation).performClick();
		// After a device is chosen, the screen's second step lists both managed devices.
		AppRun.idle(1000);
		list = (ListView) replace.findViewById(R.id.lv_referrals);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 here is expected to be the device already chosen, so the change is refused until
		// row 0 is picked.
		DeviceRun.tapRow(list, 1, R.id.rl_content);
		replace.findViewById(R.id.bt_operation).performClick();
		AppRun.waitToast("无法选择相同设备！");
		DeviceRun.tapRow(list, 0, R.id.rl_content);
		replace.findViewById(R.id.bt_operation).performClick();
		AppRun.waitToast("修改成功！");
		AppRun.idle(2500);
		// Once the change is made, the screen is expected to show its empty-data view.
		assertEquals(View.VISIBLE, replace.findViewById(R.id.tv_empty_data).getVisibility());
	}

	@Test
	public void tradePricingByDayAndByDefault() {
		DeviceRun.owner("13700036001", "0A0000036001", "0A0000036002");
		Activity invest = DeviceRun.invest("13700036001");
		invest.findViewById(R.id.bt_confim_price).performClick();
		Activity pricing = AppRun.next(invest);
		AppRun.idle(1000);
		pricing.findViewById(R.id.bt_set_privatepwd_one_next).performClick();
		// waitView waits for the step-two button, and the device list is then read from the same
		// root view.
		ListView devices = (ListView) AppRun.waitView(pricing, R.id.bt_tradeprice_new).getRootView().findViewById(R.id.set_privatepwd_one_list);
		AppRun.idle(500);
		DeviceRun.tapRow(devices, 0, R.id.ll_device_item);
		pricing.findViewById(R.id.bt_tradeprice_new).performClick();
		KCalendar calendar = (KCalendar) AppRun.waitView(pricing, R.id.kc_tradeprice);
		AppRun.idle(500);
		// Empty default prices are refused before any date check; with them filled, a missing date
		// is refused next.
		typePrices(pricing, "5", "3", "", "", "pay123");
		pricing.findViewById(R.id.bt_tradeprice_setprice_confim).performClick();
		AppRun.waitToast("默认价格不能为空");
		typePrices(pricing, "5", "3", "1", "2", "pay123");
		pricing.findViewById(R.id.bt_tradeprice_setprice_confim).performClick();
		AppRun.waitToast("请选择日期");
		tapDay(calendar, 0);
		pricing.findViewById(R.id.bt_tradeprice_setprice_confim).performClick();
		AppRun.waitToast("设置成功");
		AppRun.idle(2500);
		pricing.findViewById(R.id.bt_set_privatepwd_one_next).performClick();
		AppRun.idle(500);
		devices = (ListView) pricing.findViewById(R.id.set_privatepwd_one_list);
		// The first device's row must now show the price 5 that was set.
		assertTrue(AppRun.texts(devices.getAdapter().getView(0, null, devices)).toString().contains("5"));
		DeviceRun.tapRow(devices, 1, R.id.ll_device_item);
		// Row 1 (0A0000036002, address "广场02") gets default prices on their own screen, checked at
		// the end against the backend's price list.
		pricing.findViewById(R.id.bt_tradeprice_default).performClick();
		Activity defaults = AppRun.next(pricing);
		typePrices(defaults, "1.5", "2.5", "1.5", "2.5", "pay123");
		ShadowToast.reset();
		defaults.findViewById(R.id.bt_tradeprice_setprice_confim).performClick();
		AppRun.waitToast("设置成功");
		String prices = DeviceRun.api(DeviceRun.token("13700036001", "pass13700036001"), "/owner/getdeviceprice");
		assertTrue(prices, prices.contains("\"deviceid\":\"0A0000036002\",\"devicename\":\"广场02\",\"videoprice\":\"1.5\""));
	}

	@Test
	public void tradePricingBackFromStepTwoShowsStepOnesTitle() {
		DeviceRun.owner("13700036101", "0A0000036101");
		Activity invest = DeviceRun.invest("13700036101");
		invest.findViewById(R.id.bt_confim_price).performClick();
		Activity pricing = AppRun.next(invest);
		AppRun.idle(1000);
		// The step is opened by the text "设置定价", and going back must restore the step-one title
		// "交易定价".
		AppRun.tap(pricing, "设置定价");
		AppRun.waitView(pricing, R.id.bt_tradeprice_new);
		assertEquals("设置定价", text(pricing, R.id.tv_title));
		AppRun.touch(pricing.findViewById(R.id.bt_back));
		AppRun.idle(500);
		assertEquals("交易定价", text(pricing, R.id.tv_title));
	}

	/**
	 * Values must hold at least five entries, in this order: video price, route price, their two
	 * defaults, then the pay password; fewer throws ArrayIndexOutOfBoundsException and extras are
	 * ignored.
	 */
	static void typePrices(Activity screen, String... values) {
		int[] ids = { R.id.iet_tradeprice_setprice_ad, R.id.iet_tradeprice_setprice_router, R.id.iet_tradeprice_setprice_ad_default,
				R.id.iet_tradeprice_setprice_router_default, R.id.iet_tradeprice_setprice_password };
		for (int f = 0; f < ids.length; f++) {
			((EditText) screen.findViewById(ids[f])).setText(values[f]);
		}
	}

	@Test
	public void aDeviceRightTransferredToAFriendAndToOneself() {
		// Created first, so its userId can be saved to the local friend list as "小周".
		String friend = DeviceRun.userId("13700037002");
		String owner = DeviceRun.owner("13700037001", "0A0000037001");
		DeviceRun.api(owner, "/owner/becameowner", "macaddress", "0A0000037003", "devicepwd", "dev3");
		Activity invest = DeviceRun.invest("13700037001");
		DeviceRun.keepFriend(friend, "小周", "13700037002");
		invest.findViewById(R.id.bt_my_device).performClick();
		Activity mine = AppRun.next(invest);
		ListView list = (ListView) AppRun.waitView(mine, R.id.lv_district_list);
		AppRun.idle(1000);
		DeviceRun.tapRow(list, 0, 0);
		Activity detail = AppRun.next(mine);
		AppRun.idle(1000);
		detail.findViewById(R.id.bt_transfer_right).performClick();
		Activity friends = AppRun.next(detail);
		((ListView) friends.findViewById(R.id.friend_listView)).performItemClick(null, 0, 0);
		transfer(friends, "13700037002");
		// The second transfer starts from the claimed but not activated 0A0000037003, and tv_self
		// makes the account its own receiver.
		mine.findViewById(R.id.bt_inactivate).performClick();
		AppRun.idle(1500);
		list = (ListView) mine.findViewById(R.id.lv_district_list);
		DeviceRun.tapRow(list, 0, 0);
		detail = AppRun.next(mine);
		AppRun.idle(1000);
		detail.findViewById(R.id.bt_expand_next_step).performClick();
		friends = AppRun.next(detail);
		friends.findViewById(R.id.tv_self).performClick();
		transfer(friends, "13700037001");
		// The friend's account must now list the transferred device as activated.
		assertTrue(DeviceRun.api(DeviceRun.token("13700037002", "pass13700037002"), "/owner/mydevicehasactived").contains("0A0000037001"));
	}

	/** On the transfer screen the friend list opened: the code sent to the receiver's phone, then 确认转让. */
	static void transfer(Activity friends, String receiverPhone) {
		// The friends screen started the transfer screen for a result; the same intent is needed
		// to hand that result back below.
		Intent request = shadowOf(friends).getNextStartedActivityForResult().intent;
		Activity transfer = AppRun.launch(request);
		// smsCodeAfter presses the get-code button and returns the code sent to the receiver's
		// phone.
		String code = AppRun.smsCodeAfter(transfer.findViewById(R.id.bt_zhuanru_getverifycode), receiverPhone);
		((EditText) transfer.findViewById(R.id.iet_zhuanru_verifycode)).setText(code);
		transfer.findViewById(R.id.bt_zhuanru_sure).performClick();
		// Polls for up to 10 s until the transfer screen finishes itself after confirming.
		for (long end = System.currentTimeMillis() + 10000; !transfer.isFinishing() && System.currentTimeMillis() < end;) {
			AppRun.idle(50);
		}
		AppRun.waitToast("转让成功");
		// Returning the transfer's result must make the friends screen finish as well.
		shadowOf(friends).receiveResult(request, shadowOf(transfer).getResultCode(), null);
		assertTrue(friends.isFinishing());
	}

	@Test
	public void buyADeviceAtTheAdMachine() {
		String uid = DeviceRun.userId("13700038001");
		Activity invest = DeviceRun.invest("13700038001");
		invest.findViewById(R.id.bt_buy_device).performClick();
		// The expected toast is the raw JSON reply, the account's uid in it and a trailing newline
		// included.
		AppRun.waitToast("{\"result\":\"1\",\"mac\":\"020000000001\",\"uid\":\"" + uid + "\",\"count\":5}\n");
	}

	@Test
	public void activationRefusesABadQrAnActiveDeviceAndAReplacedOne() {
		String me = DeviceRun.owner("13700039001", "0A0000039001", "0A0000039003");
		DeviceRun.api(me, "/owner/becameowner", "macaddress", "0A0000039002", "devicepwd", "dev2");
		// The backend already records 0A0000039001 as replaced by 0A0000039002 before the app
		// starts.
		DeviceRun.api(me, "/auth/devicereplace", "newdevicemac", "0A0000039002", "olddevicemac", "0A0000039001", "faceimg", "k1", "faceleftimg",
				"k2", "facerightimg", "k3", "backimg", "k4", "signimg", "k5", "descaddr", "新址", "latitude", "31.2", "longitude", "121.5");
		Activity invest = DeviceRun.invest("13700039001");
		DeviceRun.phoneOnline();
		DeviceRun.joinWifi("\"BangZoneFree-9003\"");
		invest.findViewById(R.id.bt_be_owner).performClick();
		Activity progress = AppRun.launch(shadowOf(invest).getNextStartedActivityForResult().intent);
		// Each row pairs a QR text with its expected refusal: two fields only, a device this
		// account already owns, and a replacement that has already happened.
		String[][] scans = { { "0A0000039003*BangZoneFree-9003", "二维码内容错误" }, { "0A0000039003*BangZoneFree-9003*1", "这台设备已有主人" },
				{ "0A0000039004*BangZoneFree-9004*1*2*0A0000039001", "已经替换完成，无需替换" } };
		for (String[] scan : scans) {
			// Cleared each round, so a wait sees only the toast of its own scan.
			ShadowToast.reset();
			progress.findViewById(R.id.tv_woshou).performClick();
			DeviceRun.scan(progress, scan[0]);
			AppRun.waitToast(scan[1]);
		}
	}

	/** Taps the calendar's cell of today plus the days, as a finger does. */
	static void tapDay(KCalendar calendar, int days) {
		// Both calendars take the current time of day, so their difference is whole days, and
		// rounding absorbs a daylight-saving hour.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Moves back to the Sunday on or before the 1st; DAY_OF_WEEK runs from Sunday=1, so a
		// month starting on Wednesday (4) moves back 3 days.
		first.add(Calendar.DAY_OF_MONTH, 1 - first.get(Calendar.DAY_OF_WEEK));
		// Cell index counted from that Sunday: with the 1st on a Wednesday, the 10th gives 3 + 9 =
		// 12.
		int cell = (int) Math.round((day.getTimeInMillis() - first.getTimeInMillis()) / 86400000.0);
		// Seven columns and seven equal rows, the first taken as a header: cell 12 is column 5,
		// week row 1, so x = 5.5·w/7 and y = 2.5·h/7.
		float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7f, y = (cell / 7 + 1.5f) * calendar.getHeight() / 7f;
		// A down and an up at the same point form a tap the calendar handles as a finger's touch.
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	static String text(Activity screen, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// screen lacks it.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
