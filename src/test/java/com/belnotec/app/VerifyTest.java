/*
 * Tests the platform verification form from the Mine tab, the police verification that waits for
 * it, and the agreement web page. verifyPlatform fills the form, supplies both photos, submits it
 * and returns to Mine. The tests then poll with HomeRun.until, because the review result comes
 * from the server later. The two card numbers differ only in their last digit: the first is
 * refused, the second accepted.
 */
package com.belnotec.app;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.ListView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.SimpleWebPageActivity;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.ui.mine.PlantformVerifyActivity;
import com.belnotec.app.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The platform (real-name) verification with its photos, the police verification, the agreement's web page. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

	@Test
	public void platformVerificationWithTwoPhotosIsReviewedAndARefusedOneIsSentAgain() {
		MainTabActivity main = HomeRun.mine("13700000009");
		// Submits a card number that the server refuses. Then the reopened form must come back
		// filled with what was sent.
		verifyPlatform(main, "6222020200112233445");
		assertEquals("认证中", MineTabTest.text(main, R.id.tv_platform_verify_state));
		main.findViewById(R.id.ll_platform_verify).performClick();
		// While the review is pending, tapping the row only shows a toast instead of opening the
		// form.
		AppRun.waitToast("邦众认证中！");
		AppRun.idle(1000);
		HomeRun.back(main);
		HomeRun.until("refused: the card number fails its check digit", () -> MineTabTest.text(main, R.id.tv_platform_verify_state).equals("认证失败"));
		Activity again = HomeRun.open(main, R.id.ll_platform_verify);
		HomeRun.until("prefilled", () -> MineTabTest.text(again, R.id.platform_verify_type).equals("6222020200112233445"));
		assertEquals("张三", MineTabTest.text(again, R.id.platform_verify_inputname_type));
	}

	@Test
	public void policeVerificationFollowsThePlatformOneAndShowsItsIdentity() {
		// The police row refuses until platform verification is done. Afterwards it shows the
		// verified identity and charges the wallet.
		MainTabActivity main = HomeRun.mine("13700000010");
		main.findViewById(R.id.ll_police_verify).performClick();
		AppRun.waitToast("请先完成邦众认证！");
		verifyPlatform(main, "6222020200112233446");
		AppRun.idle(1000);
		HomeRun.back(main);
		HomeRun.until("reviewed", () -> MineTabTest.text(main, R.id.tv_platform_verify_state).equals("认证成功"));
		Activity police = HomeRun.open(main, R.id.ll_police_verify);
		HomeRun.until("identity shown", () -> MineTabTest.text(police, R.id.tv_police_verify_name_text).equals("张三"));
		assertEquals("11010519491231002X", MineTabTest.text(police, R.id.tv_police_verify_id_text));
		assertEquals("中国工商银行", MineTabTest.text(police, R.id.tv_police_verify_card_type_text));
		police.findViewById(R.id.bt_police_verify_ok).performClick();
		AppRun.waitToast("账户还没激活");
		WalletTest.api("/api/bangbangpay/active?paypw=" + Utility.md5("pay0010"));
		// The wallet is activated and given 12 yuan. After payment the balance is 7.00, so the
		// police verification cost 12 − 7 = 5 yuan.
		WalletTest.fund(12);
		AppRun.touch(police.findViewById(R.id.bt_police_verify_ok));
		View pay = AppRun.waitDialog("邦众宝支付(余额￥12.0)").getWindow().getDecorView();
		// The previous SMS code is kept so the wait below can notice a new one; otherwise a stale
		// code could be typed in.
		String sent = Backend.smsCode("13700000010");
		AppRun.tap(pay, "获取验证码");
		HomeRun.until("code sent", () -> !Backend.smsCode("13700000010").equals(sent));
		((EditText) pay.findViewById(R.id.et_verify_yzm)).setText(Backend.smsCode("13700000010"));
		((EditText) pay.findViewById(R.id.et_verify_bbbpwd)).setText("pay0010");
		AppRun.tap(pay, "确定");
		AppRun.waitToast("您的信息已经成功提交，请耐心等待系统审核，此过程可能需要1到2个工作日");
		assertTrue(WalletTest.api("/api/bangbangpay/balance").contains("\"balance\":\"7.00\""));
	}

	/** The web page screen, as the agreement link of the platform verification opens it. */
	@Test
	public void theAgreementOpensInTheWebPageScreen() {
		// The agreement link opens the shared web page screen, which loads its URL into the
		// WebView. Its back button finishes the screen.
		Activity verify = HomeRun.open(HomeRun.mine("13700000021"), R.id.ll_platform_verify);
		Activity page = HomeRun.open(verify, R.id.tv_platform_verify_agreement);
		assertTrue(page instanceof SimpleWebPageActivity);
		assertTrue(AppRun.texts(page.getWindow().getDecorView()).contains("服务协议"));
		assertEquals("http://app.example/license.html", shadowOf((WebView) page.findViewById(R.id.wv_web_content)).getLastLoadedUrl());
		page.findViewById(R.id.bt_back).performClick();
		assertTrue(page.isFinishing());
	}

	/** From Mine: the platform verification filled in, with two photos, sent; back on Mine. */
	static void verifyPlatform(MainTabActivity main, String card) {
		// The card text field is the id platform_verify_type, while the bank is picked from the
		// dialog opened by platform_verify_name; the code uses the ids as they stand.
		Activity verify = HomeRun.open(main, R.id.ll_platform_verify);
		assertTrue(verify instanceof PlantformVerifyActivity);
		AccountTest.type(verify, R.id.platform_verify_inputname_type, "张三");
		AccountTest.type(verify, R.id.platform_verify_no, "11010519491231002X");
		AccountTest.type(verify, R.id.platform_verify_type, card);
		// The bank field is driven by raw touch events instead of performClick, so a touch
		// listener on it receives them.
		tap(verify.findViewById(R.id.platform_verify_name));
		ListView banks = (ListView) AppRun.waitDialog("中国工商银行").findViewById(R.id.lv_common_listview);
		// The bank is the first row of the dialog, looked up with getChildAt(0), so the dialog's
		// list must already be laid out.
		banks.performItemClick(banks.getChildAt(0), 0, 0);
		for (int slot : new int[] { R.id.iv_take_picture_by_hand_pic, R.id.iv_take_picture_pic }) {
			// A slot's photo counts as uploaded once its drawable is a different object from the
			// one before the photo was taken.
			Object before = ((ImageView) verify.findViewById(slot)).getDrawable();
			HomeRun.takePhoto(verify, slot);
			HomeRun.until("photo uploaded", () -> ((ImageView) verify.findViewById(slot)).getDrawable() != before);
		}
		verify.findViewById(R.id.ck_platform_verify_checkbox).performClick();
		verify.findViewById(R.id.bt_platform_verify_ok).performClick();
		AppRun.waitToast("您的信息已经成功提交，请耐心等待系统审核，此过程可能需要1到2个工作日");
		HomeRun.until("closed", verify::isFinishing);
		HomeRun.back(main);
		AppRun.idle(300);
	}

	/**
	 * Sends a DOWN and then an UP at point (1, 1), 50 ms apart in event time, both with the same
	 * down time, as a real tap does.
	 */
	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
