package com.belnotec.app;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.investment.manager.ManagerActivity;
import com.belnotec.app.ui.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The jobs of a manager of devices. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

	@Test
	public void theRoleQueryShapesTheMenu() {
		Activity nobody = DeviceRun.invest("13700030001");
		assertFalse(nobody.findViewById(R.id.bt_manager_device).isEnabled());
		assertFalse(nobody.findViewById(R.id.bt_chmod_device).isEnabled());
		assertTrue(nobody.findViewById(R.id.bt_my_device).isEnabled());
	}

	@Test
	public void noticesArePublishedWithdrawnAndStopped() {
		String token = setUp("13700030011", "0A0000030011", "0A0000030012");
		long tomorrow = System.currentTimeMillis() + 86400000L;
		DeviceRun.api(token, "/maitaince/publishnotices", "notices", "{\"notices\":[{\"content\":\"明日促销\",\"startdate\":" + tomorrow
				+ ",\"enddate\":" + (tomorrow + 3600000) + ",\"devicelist\":[\"0A0000030012\"]}]}");
		Activity menu = menu("13700030011");
		AppRun.tap(menu, "通知功能");
		Activity list = AppRun.next(menu);
		list.findViewById(R.id.bt_create_notice).performClick();
		Activity send = AppRun.next(list);
		send.findViewById(R.id.et_set_notice_info_time_start).performClick();
		Dialog dialog = AppRun.waitDialog("确定");
		((WheelView) dialog.findViewById(R.id.wheel_date_year)).setCurrentItem(9);
		dialog.findViewById(R.id.dialog_base_button2).performClick();
		AppRun.waitToast("选择时间不得小于系统日期！");
		dialog.dismiss();
		for (int id : new int[] { R.id.et_set_notice_info_time_start, R.id.et_set_notice_info_time_end }) {
			send.findViewById(id).performClick();
			AppRun.waitDialog("确定").findViewById(R.id.dialog_base_button2).performClick();
		}
		((EditText) send.findViewById(R.id.et_notice_content)).setText("今日停电");
		send.findViewById(R.id.bt_create_notice).performClick();
		AppRun.idle(1000);
		send.findViewById(R.id.tv_set_privatepwd_one_selectall).performClick();
		send.findViewById(R.id.bt_set_privatepwd_one_next).performClick();
		AppRun.waitToast("发送成功");
		AppRun.tap(menu, "通知功能");
		list = AppRun.next(menu);
		ListView notices = (ListView) AppRun.waitView(list, R.id.lv_notice_list);
		AppRun.idle(1000);
		assertEquals("[等待播放, 明日促销, 撤回]", AppRun.texts(notices.getAdapter().getView(1, null, notices)).subList(1, 4).toString());
		DeviceRun.tapRow(notices, 1, R.id.bt_notice_delete);
		AppRun.waitDialog("是否确定撤回").findViewById(R.id.dialog_base_button1).performClick();
		AppRun.idle(1500);
		assertTrue(AppRun.texts(notices.getAdapter().getView(1, null, notices)).contains("被撤回"));
		DeviceRun.tapRow(notices, 0, R.id.bt_notice_delete);
		AppRun.waitDialog("是否确定急停").findViewById(R.id.dialog_base_button1).performClick();
		AppRun.idle(1500);
		assertTrue(AppRun.texts(notices.getAdapter().getView(0, null, notices)).contains("急停"));
	}

	@Test
	public void privatePasswordForChosenDevicesAMismatchAndAWrongPayPasswordRefused() {
		Activity menu = manager("13700030021", "0A0000030021");
		AppRun.tap(menu, "设置私有密码");
		Activity set = AppRun.next(menu);
		pickAllDevices(set);
		type(set, R.id.tv_set_privatepwd_two_newpwd, "wifi2021");
		type(set, R.id.tv_set_privatepwd_two_renewpwd, "wifi2022");
		set.findViewById(R.id.bt_set_privatepwd_two_next).performClick();
		AppRun.waitToast("两次输入密码不一致！");
		type(set, R.id.tv_set_privatepwd_two_newpwd, "wifi2021");
		type(set, R.id.tv_set_privatepwd_two_renewpwd, "wifi2021");
		type(set, R.id.tv_set_privatepwd_two_pwd, "pay124");
		set.findViewById(R.id.bt_set_privatepwd_two_next).performClick();
		AppRun.waitToast("支付密码错误");
		type(set, R.id.tv_set_privatepwd_two_pwd, "pay123");
		set.findViewById(R.id.bt_set_privatepwd_two_next).performClick();
		AppRun.waitToast("设置成功");
	}

	@Test
	public void privateChannels() {
		Activity menu = manager("13700030031", "0A0000030031");
		AppRun.tap(menu, "设置私有通道");
		Activity set = AppRun.next(menu);
		pickAllDevices(set);
		set.findViewById(R.id.iet_set_privateline_two).performClick();
		AppRun.waitDialog("确定").findViewById(R.id.dialog_base_button2).performClick();
		assertTrue(((TextView) set.findViewById(R.id.iet_set_privateline_two)).getText().toString().startsWith("已选择通道数:"));
		type(set, R.id.tv_set_privateline_two, "pay123");
		set.findViewById(R.id.bt_set_privateline_two).performClick();
		AppRun.waitToast("设置成功");
	}

	@Test
	public void privateUsersAddedToDevicesThenOneRemoved() {
		String friend = DeviceRun.userId("13700030043");
		Activity menu = manager("13700030041", "0A0000030041", "0A0000030042");
		DeviceRun.keepFriend(friend, "小林", "13700030043");
		AppRun.tap(menu, "设置私有用户");
		Activity users = AppRun.next(menu);
		users.findViewById(R.id.bt_setprivateuser_add).performClick();
		Activity add = AppRun.next(users);
		pickAllDevices(add);
		add.findViewById(R.id.bt_delete_privateuser_next).performClick();
		AppRun.waitToast("请至少选择一个好友");
		add.findViewById(R.id.tv_delete_privateuser_selectall).performClick();
		add.findViewById(R.id.bt_delete_privateuser_next).performClick();
		type(add, R.id.tv_add_private_three_pwd, "pay123");
		add.findViewById(R.id.bt_add_private_three_sure).performClick();
		AppRun.waitToast("设置成功");
		users.findViewById(R.id.bt_setprivateuser_delete).performClick();
		Activity delete = AppRun.next(users);
		ListView list = (ListView) AppRun.waitView(delete, R.id.lv_delete_privateuser);
		AppRun.idle(1000);
		list.performItemClick(null, 0, 0);
		delete.findViewById(R.id.bt_delete_privateuser_next).performClick();
		AppRun.idle(1000);
		ListView devices = (ListView) delete.findViewById(R.id.set_privatepwd_one_list);
		assertEquals(2, devices.getAdapter().getCount());
		DeviceRun.tapRow(devices, 1, R.id.ll_device_item);
		delete.findViewById(R.id.bt_set_privatepwd_one_next).performClick();
		type(delete, R.id.tv_add_private_three_pwd, "pay123");
		delete.findViewById(R.id.bt_add_private_three_sure).performClick();
		AppRun.waitToast("删除成功");
	}

	@Test
	public void partitionsCreatedRenamedAndDeleted() {
		Activity menu = manager("13700030051", "0A0000030051");
		AppRun.tap(menu, "设置分区");
		Activity set = AppRun.next(menu);
		AppRun.waitView(set, R.id.bt_set_partition_new).performClick();
		AppRun.waitView(set, R.id.bt_partition_two_sure).performClick();
		AppRun.waitToast("请输入分区名");
		type(set, R.id.iet_set_partition_two, "一楼");
		set.findViewById(R.id.bt_partition_two_sure).performClick();
		AppRun.waitToast("新建成功");
		AppRun.idle(2500);
		ListView list = (ListView) AppRun.waitView(set, R.id.set_partition_one_list);
		assertEquals("[一楼]", AppRun.texts(list.getAdapter().getView(0, null, list)).toString());
		DeviceRun.tapRow(list, 0, 0);
		type(set, R.id.iet_set_partition_three, "二楼");
		set.findViewById(R.id.bt_partition_sure_three).performClick();
		AppRun.waitToast("修改成功");
		AppRun.idle(2500);
		list = (ListView) AppRun.waitView(set, R.id.set_partition_one_list);
		assertEquals("[二楼]", AppRun.texts(list.getAdapter().getView(0, null, list)).toString());
		DeviceRun.tapRow(list, 0, 0);
		AppRun.waitView(set, R.id.bt_partition_delete_three).performClick();
		AppRun.waitDialog("确认").findViewById(R.id.dialog_base_button2).performClick();
		AppRun.waitToast("删除成功");
		AppRun.idle(2500);
		assertEquals("[]", DeviceRun.api(DeviceRun.token("13700030051", "pass13700030051"), "/maitaince/getdevicegroup").replaceAll(".*\\{\"deviceGroupList\":(.*)\\}\\}", "$1"));
	}

	@Test
	public void backRightAfterANewPartitionIsCreated() {
		Activity menu = manager("13700030351", "0A0000030351");
		AppRun.tap(menu, "设置分区");
		Activity set = AppRun.next(menu);
		AppRun.waitView(set, R.id.bt_set_partition_new).performClick();
		type(set, R.id.iet_set_partition_two, "一楼");
		set.findViewById(R.id.bt_partition_two_sure).performClick();
		AppRun.waitToast("新建成功");
		AppRun.touch(set.findViewById(R.id.bt_back));
		AppRun.idle(2000);
		ListView list = (ListView) AppRun.waitView(set, R.id.set_partition_one_list);
		assertEquals("[一楼]", AppRun.texts(list.getAdapter().getView(0, null, list)).toString());
	}

	@Test
	public void devicesMovedIntoAPartition() {
		String token = setUp("13700030061", "0A0000030061", "0A0000030062");
		DeviceRun.api(token, "/maitaince/adddevicegroup", "groupname", "大堂");
		Activity menu = menu("13700030061");
		AppRun.tap(menu, "设备添至分区");
		Activity move = AppRun.next(menu);
		AppRun.waitView(move, R.id.set_privatepwd_one_list);
		AppRun.idle(1000);
		ListView devices = (ListView) move.findViewById(R.id.set_privatepwd_one_list);
		DeviceRun.tapRow(devices, 1, R.id.ll_device_item);
		move.findViewById(R.id.bt_set_privatepwd_one_next).performClick();
		ListView districts = (ListView) AppRun.waitView(move, R.id.lv_district_list);
		AppRun.idle(1000);
		move.findViewById(R.id.bt_ok).performClick();
		AppRun.waitToast("请选择设备分组！");
		DeviceRun.tapRow(districts, 0, 0);
		move.findViewById(R.id.bt_ok).performClick();
		AppRun.waitToast("修改成功！");
		AppRun.idle(2500);
		devices = (ListView) AppRun.waitView(move, R.id.set_privatepwd_one_list);
		assertTrue(AppRun.texts(devices.getAdapter().getView(0, null, devices)).contains("大堂"));
	}

	@Test
	public void refusedAdTypesPerDeviceAndPerPartition() {
		String token = setUp("13700030071", "0A0000030071", "0A0000030072");
		DeviceRun.api(token, "/maitaince/adddevicegroup", "groupname", "大厅");
		String group = DeviceRun.api(token, "/maitaince/getdevicegroup").replaceAll(".*\"groupid\":\"(\\d+)\".*", "$1");
		DeviceRun.api(token, "/maitaince/adddevicemember", "groupid", group, "deviceids", "{\"deviceids\":[\"0A0000030072\"]}");
		Activity menu = menu("13700030071");
		AppRun.tap(menu, "拒绝广告类型");
		Activity refuse = AppRun.next(menu);
		AppRun.idle(1000);
		refuse.findViewById(R.id.bt_reject_ad_type_set_equipment).performClick();
		Activity set = chooseRow(AppRun.next(refuse), 0);
		set.findViewById(R.id.btn_add).performClick();
		chooseRows(set, 0, 2);
		AppRun.waitToast("设置成功");
		refuse.findViewById(R.id.bt_reject_ad_type_set_area).performClick();
		Activity area = AppRun.next(refuse);
		chooseRows(area, 0);
		chooseRows(area, 4);
		AppRun.waitToast("设置成功");
		AppRun.tap(menu, "拒绝广告类型");
		refuse = AppRun.next(menu);
		ListView list = (ListView) refuse.findViewById(R.id.bt_reject_ad_Listview);
		AppRun.idle(1000);
		DeviceRun.tapRow(list, 0, R.id.ll_device_item);
		Activity shown = AppRun.next(refuse);
		AppRun.idle(500);
		ListView types = (ListView) shown.findViewById(R.id.bt_reject_ad_Listview);
		assertEquals(2, types.getAdapter().getCount());
		refuse.findViewById(R.id.bt_reject_ad_type_set_equipment).performClick();
		set = chooseRow(AppRun.next(refuse), 0);
		chooseRows(set, 0);
		AppRun.waitToast("设置成功");
		String reply = DeviceRun.api(DeviceRun.token("13700030071", "pass13700030071"), "/maitaince/getrejectaddevicelist");
		assertTrue(reply, reply.contains("\"id\":\"0A0000030071\",\"adinfo\":\"药品\""));
		assertTrue(reply, reply.contains("\"id\":\"0A0000030072\",\"adinfo\":\"贷款\""));
	}

	@Test
	public void applyForADevicesManagementRight() {
		String owner = DeviceRun.owner("13700030082", "0A0000030082", "0A0000030083");
		DeviceRun.manage("13700030081", owner, "0A0000030082");
		Activity menu = menu("13700030081");
		DeviceRun.phoneOnline();
		AppRun.tap(menu, "MAC设备认证");
		Activity rights = AppRun.next(menu);
		ListView list = (ListView) rights.findViewById(R.id.lv_device_right_list);
		AppRun.idle(1000);
		assertTrue(AppRun.texts(list.getAdapter().getView(0, null, list)).contains("已获得管理人权限"));
		rights.findViewById(R.id.bt_approve_new_device).performClick();
		DeviceRun.scan(rights, "0A0000030083");
		Activity apply = AppRun.next(rights);
		int[] photos = { R.id.iv_photo_1, R.id.iv_photo_2, R.id.iv_photo_3, R.id.iv_photo_4, R.id.iv_photo_5 };
		for (int i = 0; i < photos.length; i++) {
			apply.findViewById(R.id.bt_next_step).performClick();
			AppRun.waitToast(new String[] { "请上传广告机正面照片", "请上传广告机左转90°照片", "请上传广告机右转90°照片", "请上传广告机背面照片",
					"请上传广告机附近标识建筑照片" }[i]);
			AppRun.waitView(apply, photos[i]).performClick();
			DeviceRun.takePicture(apply);
			DeviceRun.takePicture(apply);
			AppRun.idle(1000);
		}
		apply.findViewById(R.id.bt_next_step).performClick();
		AppRun.waitView(apply, R.id.bt_upload).performClick();
		AppRun.waitToast("请输入设备描述信息！");
		((EditText) apply.findViewById(R.id.et_location_detail)).setText("商场北门");
		apply.findViewById(R.id.bt_upload).performClick();
		AppRun.waitToast("已提交管理权限申请！");
		assertTrue(DeviceRun.api(owner, "/owner/notauthorize").contains("\"address\":\"广场83\""));
	}

	@Test
	public void volumeOfTheAdMachines() {
		Activity menu = manager("13700030091", "0A0000030091");
		AppRun.tap(menu, "音量调节");
		Activity voice = AppRun.next(menu);
		AppRun.idle(1000);
		voice.findViewById(R.id.bt_set_privatepwd_one_next).performClick();
		AppRun.waitToast("请选择修改设备！");
		pickAllDevices(voice);
		voice.findViewById(R.id.bt_voice_up).performClick();
		assertEquals("音量：31%", ((TextView) voice.findViewById(R.id.tv_voice_value)).getText().toString());
		type(voice, R.id.et_payment_pwd, "pay123");
		voice.findViewById(R.id.bt_ok).performClick();
		AppRun.waitToast("修改成功！");
	}

	/** Taps the row of the screen's step list, then 下一步: the next screen. */
	static Activity chooseRow(Activity screen, int position) {
		chooseRows(screen, position);
		return AppRun.next(screen);
	}

	/** Taps the rows of the step list shown, then 下一步. */
	static void chooseRows(Activity screen, int... positions) {
		AppRun.idle(1000);
		ListView list = (ListView) AppRun.waitView(screen, R.id.set_privatepwd_one_list);
		for (int position : positions) {
			DeviceRun.tapRow(list, position, R.id.ll_device_item);
		}
		ShadowToast.reset(); // the same toast may show again
		screen.findViewById(R.id.bt_set_privatepwd_one_next).performClick();
		AppRun.idle(300);
	}

	/** Step one of the device settings: every managed device chosen, then 下一步. */
	static void pickAllDevices(Activity screen) {
		AppRun.waitView(screen, R.id.set_privatepwd_one_list);
		AppRun.idle(1000);
		screen.findViewById(R.id.tv_set_privatepwd_one_selectall).performClick();
		screen.findViewById(R.id.bt_set_privatepwd_one_next).performClick();
		AppRun.idle(300);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) AppRun.waitView(screen, id)).setText(text);
	}

	/** A manager of the devices (made for the test, owned by phone+1), logged in from the start: the 设备管理 menu. */
	static Activity manager(String phone, String... macs) {
		setUp(phone, macs);
		return menu(phone);
	}

	/** The phone manages the devices (made for the test, owned by phone+1); returns its token. */
	static String setUp(String phone, String... macs) {
		String owner = DeviceRun.owner(String.valueOf(Long.parseLong(phone) + 1), macs);
		return DeviceRun.manage(phone, owner, macs);
	}

	/** Logged in from the start: the 设备管理 menu. */
	static Activity menu(String phone) {
		Activity invest = DeviceRun.invest(phone);
		assertTrue(invest.findViewById(R.id.bt_manager_device).isEnabled());
		assertFalse(invest.findViewById(R.id.bt_chmod_device).isEnabled());
		AppRun.tap(invest, "设备管理");
		return AppRun.next(invest);
	}
}
