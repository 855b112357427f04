package com.belnotec.app;

import android.app.Activity;
import android.content.Intent;

import com.belnotec.app.comunication.NIOManager;
import com.belnotec.app.comunication.TransferClient;
import com.belnotec.app.socket.SocketCallBack;
import com.belnotec.app.socket.SocketCallBackManager;
import com.belnotec.app.socket.SocketAlarmReceiver;
import com.belnotec.app.socket.SocketService;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.aatest.WifiTesJianBotActivity;
import com.belnotec.app.ui.aatest.WifiTestActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.home.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The socket link to the ad machine, the relay link to a screen, the router test screens and the root activation loop. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {

	@Test
	public void theAdMachineSocketAnswersTheMonitoringMessages() throws Exception {
		AppRun.loggedIn("13700040007", "pass07");
		final List<String> replies = Collections.synchronizedList(new ArrayList<String>());
		SocketCallBackManager.getInstance().addCallBack(new SocketCallBack() {
			public void success(String response) {
				replies.add(response);
			}

			public void fail() {
			}

			public void cancel() {
			}
		});
		Activity screen = Robolectric.buildActivity(WifiTesJianBotActivity.class).setup().get();
		LinkRun.alarm(SocketAlarmReceiver.SOCKET_ALARM_BROARCAST_ACTION);
		LinkRun.run(SocketService.class);
		screen.findViewById(R.id.wifi_bt_start).performClick();
		LinkRun.waitFor("501 answered", () -> replies.toString().matches("(?s).*\"msgid\":\"\\*\\w+501\",\"result\":1.*"));
		screen.findViewById(R.id.button1_saomiao).performClick();
		shadowOf(screen).receiveResult(AppRun.nextIntent(screen), 1, new Intent().putExtra("strQRCode", "qr-0007"));
		screen.findViewById(R.id.wifi_bt_ssid).performClick();
		LinkRun.waitFor("502 answered", () -> replies.toString().contains("502\",\"result\":1"));
		screen.findViewById(R.id.wifi_bt_dis_ssid).performClick();
		LinkRun.waitFor("503 answered", () -> replies.toString().contains("503\",\"result\":1"));
	}

	@Test
	public void theRelayCarriesMessagesBetweenThePhoneAndAScreen() throws Exception {
		AppRun.loggedIn("13700040008", "pass08");
		String uid = BaseApplication.getInstance().userId;
		Socket screen = new Socket("127.0.0.1", Integer.getInteger("belnotec.relay.port"));
		OutputStream toRelay = screen.getOutputStream();
		toRelay.write("01&Z%3AABBCCDD0008&Z%3AABBCCDD0008&Z%3!X@5".getBytes("UTF-8"));
		final List<String> got = Collections.synchronizedList(new ArrayList<String>());
		NIOManager nio = NIOManager.getInstance(uid, "AABBCCDD0008");
		nio.registerHandle((from, message) -> got.add(from + " " + message));
		nio.start();
		LinkRun.waitFor("connected", () -> TransferClient.isReady);
		nio.sendMessage("AABBCCDD0008", "{\"msgid\":\"*0200000000aa011450000000000521\",\"data\":{\"task_id\":\"8\"}}");
		assertEquals(uid + "&Z%3{\"msgid\":\"*0200000000aa011450000000000521\",\"data\":{\"task_id\":\"8\"}}!X@5", readFrame(screen.getInputStream()));
		toRelay.write(("02&Z%3AABBCCDD0008&Z%3" + uid + "&Z%3{\"data\":{\"msgid\":\"*AABBCCDD0008531\",\"data\":{\"result\":1}}}!X@5").getBytes("UTF-8"));
		LinkRun.waitFor("screen's answer", () -> got.contains("AABBCCDD0008 {\"data\":{\"msgid\":\"*AABBCCDD0008531\",\"data\":{\"result\":1}}}"));
		nio.sendMessage("AABBCCDD0099", "{}");
		LinkRun.waitFor("offline screen", () -> got.contains("AABBCCDD0099 99"));
		screen.close();
	}

	@Test
	public void theRouterDemoToolsFromTheTaskHeaderFetchAndUploadTestEggs() {
		MainTabActivity main = AppRun.loggedIn("13700040009", "pass09");
		String uid = BaseApplication.getInstance().userId;
		LinkRun.network("BangZoneFree-0001", true);
		LinkRun.waitFor("on the router", () -> LinkRun.router().contains(":" + uid + ":putuid"));
		AppRun.waitView(main, R.id.iv_home_poor).performClick();
		Activity poor = AppRun.next(main);
		poor.findViewById(R.id.tv_text).performClick();
		Activity tools = AppRun.next(poor);
		assertTrue(tools instanceof CJYanShiTestActivity);
		tools.findViewById(R.id.btn_download2).performClick();
		AppRun.waitToast("蛋下载成功！");
		String eggs = BaseApplication.getDownloadPath2 + "/testPostRecvEggs.txt";
		assertTrue(LinkRun.read(eggs).contains(":" + uid + ":putuid"));
		tools.findViewById(R.id.btn_upload_server).performClick();
		AppRun.waitToast("请切换到外网上传");
		LinkRun.network(null, true);
		tools.findViewById(R.id.btn_upload_server).performClick();
		AppRun.waitToast("蛋上传成功");
		assertTrue(!new File(eggs).exists());
	}

	@Test
	public void theSingleShotRouterTestScreensRunAgainstTheRouter() {
		AppRun.loggedIn("13700040010", "pass10");
		String uid = BaseApplication.getInstance().userId;
		LinkRun.network("BangZoneFree-0001", true);
		LinkRun.waitFor("on the router", () -> LinkRun.router().contains(":" + uid + ":putuid"));
		Activity wifi = Robolectric.buildActivity(WifiTestActivity.class).setup().get();
		wifi.findViewById(R.id.wifi_bt_gettoken).performClick();
		LinkRun.waitFor("token", () -> AppRun.texts(wifi.getWindow().getDecorView()).toString().matches("(?s).*token: [0-9a-f]{32}.*"));
		wifi.findViewById(R.id.wifi_bt_sendtoken).performClick();
		AppRun.waitToast("登陆成功");
		wifi.findViewById(R.id.wifi_bt_sendtoken).performClick();
		AppRun.waitToast("服务器异常，请稍后再试！"); // a key's token is good once
		wifi.findViewById(R.id.wifi_bt_dis_voice).performClick();
		LinkRun.waitFor("address set", () -> LinkRun.router().contains("示例路1号XXXX"));
		Activity test = Robolectric.buildActivity(ZWTestActivity.class).setup().get();
		test.findViewById(R.id.btn_download2).performClick();
		AppRun.waitToast("通知成功");
		LinkRun.waitFor("router told after the eggs", () -> LinkRun.router().matches(".*:" + uid + ":(random|designated).*"));
		assertTrue(LinkRun.read(BaseApplication.getDownloadPath2 + "/PostRecvEggs.txt").contains(":" + uid + ":putuid"));
		AppRun.idle(300);
	}

	@Test
	public void theLoopingRouterTestScreensRunOneRound() {
		AppRun.loggedIn("13700040011", "pass11");
		LinkRun.network("BangZoneFree-test_web1", true);
		Activity left = Robolectric.buildActivity(RouterText.class).setup().get();
		left.findViewById(R.id.btn_start).performClick();
		left.onBackPressed(); // left while the first request is on its way: no second one follows it
		AppRun.idle(3000);
		assertTrue(AppRun.toast(), !AppRun.toast().contains("ping"));
		Activity text = Robolectric.buildActivity(RouterText.class).setup().get();
		text.findViewById(R.id.btn_start).performClick();
		AppRun.waitToast("网络ping通过");
		Activity xlz = Robolectric.buildActivity(ZWXLZRouterActivity.class).setup().get();
		xlz.findViewById(R.id.btn_woshou).performClick();
		LinkRun.network("ChinaNet-0001", true);
		AppRun.waitToast("请连接邦众路由器");
		assertTrue(LinkRun.router().contains("\"upstream\":\"bangbang_test\""));
		LinkRun.network("BangZoneFree-test_web1", true);
		ActivityController<HTestActivity> screen = Robolectric.buildActivity(HTestActivity.class).setup();
		screen.get().findViewById(R.id.btn_start).performClick();
		LinkRun.network("ChinaNet-0001", true);
		LinkRun.waitFor("one round", () -> LinkRun.router().contains("\"address\":\"上课机电办公室\"") && LinkRun.router().contains(":10045:underline"));
		AppRun.idle(1000);
		screen.pause().stop().destroy();
		assertTrue(shadowOf(LinkRun.app()).getRegisteredReceivers().stream().noneMatch(r -> r.getBroadcastReceiver().getClass().getEnclosingClass() == HTestActivity.class));
	}

	@Test
	public void theEndlessEggLoopsRunOneRoundAndAreStopped() throws Exception {
		AppRun.loggedIn("13700040012", "pass12");
		String uid = BaseApplication.getInstance().userId;
		LinkRun.network("BangZoneFree-0001", true);
		LinkRun.waitFor("on the router", () -> LinkRun.router().contains(":" + uid + ":putuid"));
		AppRun.idle(500);
		// ZWBYRouterActivity: getkey, auth, then two background tasks (eggs up, eggs down, IMFORMATION), RADOM, getkey...
		final List<Runnable> tasks = Collections.synchronizedList(new ArrayList<Runnable>());
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		Activity by = Robolectric.buildActivity(ZWBYRouterActivity.class).setup().get();
		by.findViewById(R.id.btn_woshou).performClick();
		LinkRun.waitFor("handshake", () -> tasks.size() == 2);
		List<Runnable> round = new ArrayList<Runnable>(tasks);
		new Thread(() -> round.forEach(Runnable::run)).start();
		LinkRun.waitFor("round over", () -> tasks.size() == 4);
		assertTrue(LinkRun.router(), LinkRun.router().matches(".*:" + uid + ":designated.*:130:random.*"));
		// ZWXLZActivateActivity: a million rounds of one egg over TCP, stopped after the first answers
		Activity activate = Robolectric.buildActivity(ZWXLZActivateActivity.class).setup().get();
		activate.findViewById(R.id.activate_poweroff).performClick();
		AppRun.waitToast(shown -> shown.matches("\\{\"msgid\":\"fcd4f2000063\\*\\d+EGG_POWEROFF\",\"ok\":1}"), 20000);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof SocketClientThread) {
				java.lang.reflect.Field num = SocketClientThread.class.getDeclaredField("num");
				num.setAccessible(true);
				num.set(t, 0);
				t.join(5000);
			}
		}
		AppRun.idle(200);
	}

	@Test
	public void aRouterThatClosesWithoutAReplyStillEndsEachRound() throws Exception {
		ServerSocket router = new ServerSocket(0);
		new Thread(() -> {
			for (int i = 0; i < 2; i++) {
				try (Socket phone = router.accept()) {
					phone.getInputStream().read(new byte[4096]);
					phone.shutdownOutput(); // closes without a reply
					while (phone.getInputStream().read() != -1) {
					}
				} catch (Exception e) {
				}
			}
		}).start();
		String port = System.getProperty("belnotec.egg.port");
		System.setProperty("belnotec.egg.port", String.valueOf(router.getLocalPort()));
		List<String> replies = Collections.synchronizedList(new ArrayList<String>());
		try {
			new SocketClientThread("EGG_POWEROFF", SocketClientThread.EGG_POWEROFF, replies::add, 2).run();
		} finally {
			System.setProperty("belnotec.egg.port", port);
			router.close();
		}
		assertEquals(java.util.Arrays.asList("", ""), replies);
	}

	@Test
	public void theRootActivationLoopRunsOneRoundAndIsStopped() {
		AppRun.loggedIn("13700050001", "pass01");
		LinkRun.network(null, true);
		HomeRun.mediaStore();
		ActivityController<LiveHonestAuthPicActivity> screen = Robolectric.buildActivity(LiveHonestAuthPicActivity.class).setup();
		Activity pic = screen.get();
		for (int id : new int[] { R.id.iv_photo_1, R.id.iv_photo_2, R.id.iv_photo_3, R.id.iv_photo_4, R.id.iv_photo_5 }) {
			pic.findViewById(id).performClick();
			DeviceRun.takePicture(pic);
			LinkRun.waitFor("photo sent", () -> !pic.findViewById(id).isEnabled());
		}
		pic.findViewById(R.id.bt_confim).performClick();
		AppRun.waitToast("认证成功");
		AppRun.waitToast("不在范围内，请到设备附近"); // the commands are fetched; the router's hotspot is not in range
		LinkRun.network("BangZoneFree-0001", true);
		AppRun.waitToast("上传蛋成功");
		screen.pause().stop().destroy(); // the next round (macowner again) would go on for ever
		AppRun.idle(200);
	}

	private static String readFrame(InputStream in) throws Exception {
		StringBuilder sb = new StringBuilder();
		while (!sb.toString().endsWith("!X@5")) {
			sb.append((char) in.read());
		}
		return sb.toString();
	}
}
