/*
 * Tests the information-carrying task. The worker accepts it through a direct backend call and
 * runs the transfer service, and then the network is switched step by step. Internet Wi-Fi fetches
 * the materials, the router's Wi-Fi hands them over, and leaving that network lets the end be
 * reported to the server. The second test starts on mobile data, where a dialog must be accepted
 * before anything is downloaded. Each step is checked through the status text on the carrying
 * screen.
 */
package com.belnotec.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.belnotec.app.service.InfoTransferService;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.poor.TaskInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Carrying information with materials, from the platform through the phone's engine to the router. */
@RunWith(RobolectricTestRunner.class)
public class PoorCarryTest {

	@Test
	public void carryingInformationWithMaterialsToTheRouterAndFinishing() {
		Activity poor = PoorTest.poor("13700041041");
		BaseApplication.isRouterState = false; // as in a new process: a router screen of an earlier test is never destroyed
		PoorTest.rows(poor, "广告屏"); // the tasks near me
		// Accepts task 3301 straight against the backend with the session token, so it shows up
		// under the in-progress tab.
		Backend.call("/api/tradrt/accepttrantask?tranid=3301&TOKEN=" + BaseApplication.getInstance().getSharedPreferencesValue("TOKEN"));
		LinkRun.run(InfoTransferService.class);
		// On outside Wi-Fi the materials are downloaded first.
		LinkRun.network("ChinaNet-0001", true);
		PoorTest.tab(poor, R.id.poor_circle, "示例路33号路由器");
		PoorTest.tap(poor, "示例路33号路由器");
		Activity carry = AppRun.next(poor);
		assertTrue(carry instanceof TaskInfoActivity);
		TextView status = (TextView) carry.findViewById(R.id.status);
		LinkRun.waitFor("materials fetched", () -> status.getText().toString().equals("数据准备完成"));
		// Once the status says ready, the progress reads 100%.
		assertEquals("100%", ((TextView) carry.findViewById(R.id.percentage)).getText().toString());
		File material = new File(Environment.getExternalStorageDirectory(), "bangbang/download/s_ad_3301.mp4");
		// The downloaded file is 3000 bytes and starts with its own name twice, and the router has
		// not received it yet.
		assertTrue(material.length() == 3000 && LinkRun.read(material.getPath()).startsWith("s_ad_3301.mp4\ns_ad_3301.mp4\n"));
		assertTrue(!LinkRun.router().contains("s_ad_3301.mp4"));
		AppRun.tap(carry, "已下载素材");
		Intent materials = AppRun.nextIntent(carry);
		// The materials button opens ZWDownloadActivity with all set to true.
		assertTrue(materials.getComponent().getClassName().equals(ZWDownloadActivity.class.getName()) && materials.getBooleanExtra("all", false));
		// Joining the router's network starts the handover.
		LinkRun.network("BangZoneFree-0001", true);
		LinkRun.waitFor("taken by the router", () -> status.getText().toString().equals("数据传输完成"));
		AppRun.waitToast("请切换到外网，通知服务器任务完成"); // the router's answers toast at the same time
		String router = LinkRun.router();
		// The router holds the carried mark for 3301 and the sizes of both files, 3000 and 300.
		assertTrue(router, router.contains(":carried3301") && router.contains("\"s_ad_3301.mp4\":3000,\"s_logo_3301.png\":300"));
		// Leaving the router's network lets the completion reach the server, after which the
		// screen closes and shows 上传成功.
		LinkRun.network(null, true);
		LinkRun.waitFor("finished", carry::isFinishing);
		AppRun.waitToast("上传成功");
		// The finished task now appears under the job-group tab.
		PoorTest.tab(poor, R.id.poor_job_group, "示例路33号路由器");
	}

	@Test
	public void onMobileDataTheMaterialsAreFetchedOnceTheWorkerAgrees() {
		Activity poor = PoorTest.poor("13700041042");
		PoorTest.rows(poor, "广告屏");
		Backend.call("/api/tradrt/accepttrantask?tranid=3302&TOKEN=" + BaseApplication.getInstance().getSharedPreferencesValue("TOKEN"));
		LinkRun.run(InfoTransferService.class);
		// No Wi-Fi at all, so the download would go over mobile data.
		LinkRun.network(null, true);
		PoorTest.tab(poor, R.id.poor_circle, "示例路34号路由器");
		PoorTest.tap(poor, "示例路34号路由器");
		Activity carry = AppRun.next(poor);
		// Button 2 agrees to download over mobile data. After that the materials are fetched as
		// they would be on Wi-Fi.
		AppRun.waitDialog("是否在移动数据连接下执行信息搬运下载？如取消下载则系统会在有WIFI的状态下自动下载").findViewById(R.id.dialog_base_button2).performClick();
		LinkRun.waitFor("materials fetched", () -> ((TextView) carry.findViewById(R.id.status)).getText().toString().equals("数据准备完成"));
	}
}
