/*
 * Tests the wallet tab and the screens it opens. Most tests start from wallet(...), which logs in
 * a new account and, through the API, activates it with pay password "pay" plus the phone's last
 * four digits. It then funds the wallet, binds the given cards, opens the tab and waits for the
 * balance. api() and Backend.call read server state with the session token stored in shared
 * preferences. After a child screen finishes, back() calls onResume on the screen below so it
 * reloads. waitText and waitRows poll for up to 10 s and report the last toast when they fail.
 */
package com.belnotec.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.bangbangbao.ActivePaymentPasswordActivity;
import com.belnotec.app.ui.bangbangbao.RechargeActivity;
import com.belnotec.app.ui.bangbangbao.TransferActivity;
import com.belnotec.app.ui.bangbangbao.WithdrawalsActivity;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.utils.BankInfoUtil;
import com.belnotec.app.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet tab (邦邦宝) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@Test
	public void activateTheWalletThenItShowsTheBalance() {
		// Activation rejects two different passwords, then accepts matching ones. The screen is
		// checked after 1.6 s because it finishes only some time after its success toast.
		MainTabActivity main = AppRun.loggedIn("13700020001", "pass0001");
		main.findViewById(R.id.tab_rb_b).performClick();
		Activity active = AppRun.next(main);
		assertTrue(active instanceof ActivePaymentPasswordActivity);
		AccountTest.type(active, R.id.et_active_input_new_payment_password, "pay0001");
		AccountTest.type(active, R.id.et_active_re_input_new_payment_password, "pay0002");
		active.findViewById(R.id.bt_active_payment_pass_ok).performClick();
		AppRun.waitToast("输入密码不一致，请重新输入！");
		AccountTest.type(active, R.id.et_active_re_input_new_payment_password, "pay0001");
		active.findViewById(R.id.bt_active_payment_pass_ok).performClick();
		AppRun.waitToast("支付密码激活成功");
		AppRun.idle(1600);
		assertTrue(active.isFinishing());
		fund(1234.5);
		back(main);
		// With the "%,.2f元" style, 1234.5 is shown as "1,234.50元".
		waitText(main, R.id.tv_cash_balance_price, "1,234.50元");
		assertEquals("0.00元", text(main, R.id.tv_assets_profit_price));
		assertEquals("0.00元", text(main, R.id.tv_lower_level_profit_price));
	}

	@Test
	public void aRechargeLeftUnpaidLeavesTheBalance() {
		// The recharge order of 100 is cancelled at payment, so the balance of 20 stays.
		MainTabActivity main = wallet("13700020002", 20);
		main.findViewById(R.id.bt_recharge).performClick();
		Activity recharge = AppRun.next(main);
		assertTrue(recharge instanceof RechargeActivity);
		AccountTest.type(recharge, R.id.et_input_recharge, "100");
		recharge.findViewById(R.id.bt_ok).performClick();
		AppRun.waitToast("用户取消了支付");
		assertTrue(recharge.isFinishing());
		back(main);
		AppRun.idle(500);
		waitText(main, R.id.tv_cash_balance_price, "20.00元");
	}


	@Test
	public void transferToAnotherUserMovesTheMoneyAndShowsInBothHistories() {
		Backend.register("13700020004", "pass0004");
		MainTabActivity main = wallet("13700020003", 100);
		main.findViewById(R.id.bt_transfer).performClick();
		Activity type = AppRun.next(main);
		type.findViewById(R.id.btn_transfer_type_note).performClick();
		Activity transfer = AppRun.next(type);
		assertTrue(transfer instanceof TransferActivity);
		AccountTest.type(transfer, R.id.et_transfer_stepone_phoneno, "13700020004");
		AccountTest.type(transfer, R.id.et_transfer_stepone_money, "30");
		transfer.findViewById(R.id.btn_stepone_next).performClick();
		AppRun.waitView(transfer, R.id.bt_transfer_step_two_sure);
		assertEquals("13700020004", text(transfer, R.id.tv_transfer_step_two_phoneno));
		AccountTest.type(transfer, R.id.et_transfer_step_two_paypwd, "wrong0003");
		transfer.findViewById(R.id.bt_transfer_step_two_sure).performClick();
		AppRun.waitToast("支付密码错误");
		AccountTest.type(transfer, R.id.et_transfer_step_two_paypwd, payPw("13700020003"));
		transfer.findViewById(R.id.bt_transfer_step_two_sure).performClick();
		AppRun.waitToast("转账成功");
		AppRun.idle(1600);
		assertTrue(transfer.isFinishing() && type.isFinishing());
		back(main);
		waitText(main, R.id.tv_cash_balance_price, "70.00元");
		assertTrue(api("/api/bangbangpay/gettransationrecord").contains("\"transactionType\":\"转账给13700020004\",\"date\""));
		// The payee logs in elsewhere, and the regex keeps only the token value from the JSON
		// reply, so the payee's own balance and history can be read.
		String token = Backend.loginElsewhere("13700020004", "pass0004").replaceFirst(".*\"token\":\"(\\w+)\".*", "$1");
		assertTrue(Backend.call("/api/bangbangpay/balance?TOKEN=" + token).contains("\"balance\":\"30.00\""));
		assertTrue(Backend.call("/api/bangbangpay/gettransationrecord?TOKEN=" + token).contains("来自13700020003的转账"));
	}

	@Test
	public void withdrawToTheBoundCardButNotMoreThanTheBalance() {
		MainTabActivity main = wallet("13700020005", 300, "6222020000000005");
		main.findViewById(R.id.bt_withdrawals).performClick();
		Activity withdraw = AppRun.next(main);
		waitText(withdraw, R.id.tv_card_type, "中国工商银行");
		assertEquals("300.00", text(withdraw, R.id.tv_bangbang_account_price));
		AccountTest.type(withdraw, R.id.et_input_pay_phone, "13700020005");
		// smsCodeAfter clicks the code button and returns the code the backend then holds for that
		// phone.
		String code = AppRun.smsCodeAfter(withdraw.findViewById(R.id.btn_hqyzm), "13700020005");
		AccountTest.type(withdraw, R.id.et_yzm, code);
		AccountTest.type(withdraw, R.id.et_input_bangbang_password, payPw("13700020005"));
		AccountTest.type(withdraw, R.id.et_input_pay_password, "400");
		withdraw.findViewById(R.id.bt_ok).performClick();
		AppRun.waitToast("余额不足");
		AccountTest.type(withdraw, R.id.et_input_pay_password, "200");
		withdraw.findViewById(R.id.bt_ok).performClick();
		AppRun.waitToast("提现成功，您的银行卡将在两小时内收到您提取的现金");
		back(main);
		waitText(main, R.id.tv_cash_balance_price, "100.00元");
	}


	@Test
	public void cardsAreListedAndAnotherIsMadeTheDefault() {
		MainTabActivity main = wallet("13700020006", 0, "6222020000000006", "6228480000000006");
		main.findViewById(R.id.ll_bindcreditcard_layout).performClick();
		Activity cards = AppRun.next(main);
		ListView list = (ListView) AppRun.waitView(cards, R.id.lv_manger_bind_card_list);
		waitRows(list, 2);
		assertEquals("默认银行", text(row(list, 0), R.id.tv_bind_credit_card_item_un_bind));
		assertEquals("中国农业银行", text(row(list, 1), R.id.tv_bind_credit_card_item_bank_details));
		// The card number is masked down to its last four digits.
		assertEquals("**** **** **** 0006", text(row(list, 1), R.id.tv_bind_credit_card_item_card_no));
		row(list, 1).findViewById(R.id.tv_bind_credit_card_item_un_bind).performClick();
		AppRun.waitToast("设置成功");
		AppRun.idle(500);
		assertEquals("设为默认", text(row(list, 0), R.id.tv_bind_credit_card_item_un_bind));
		assertEquals("默认银行", text(row(list, 1), R.id.tv_bind_credit_card_item_un_bind));
	}

	@Test
	public void bindACardThenWithdrawIsOffered() {
		MainTabActivity main = wallet("13700020007", 0);
		main.findViewById(R.id.bt_withdrawals).performClick();
		AppRun.waitToast("还没绑定银行卡，请先绑定银行卡再提现");
		Activity cards = AppRun.next(main);
		assertEquals(View.VISIBLE, cards.findViewById(R.id.tv_discreption).getVisibility());
		cards.findViewById(R.id.bt_manger_bind_card).performClick();
		Activity bind = AppRun.next(cards);
		AccountTest.type(bind, R.id.et_bind_input_credit_card_num, "6222020000000007");
		AccountTest.type(bind, R.id.et_bind_input_credit_card_name, "张三");
		AccountTest.type(bind, R.id.et_bind_input_credit_card_paypassword, payPw("13700020007"));
		// The bind button stays disabled until the agreement box is checked. After that, a bind
		// without a bank type is still refused by a toast.
		assertFalse(bind.findViewById(R.id.bt_bind_ok).isEnabled());
		((CheckBox) bind.findViewById(R.id.ck_bind_card_checkbox)).setChecked(true);
		bind.findViewById(R.id.bt_bind_ok).performClick();
		AppRun.waitToast("请选择银行类型");
		bind.findViewById(R.id.et_bind_input_credit_card_type).performClick();
		ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_common_listview);
		banks.performItemClick(banks.getAdapter().getView(0, null, banks), 0, 0);
		assertEquals("中国工商银行", text(bind, R.id.et_bind_input_credit_card_type));
		bind.findViewById(R.id.bt_bind_ok).performClick();
		AppRun.waitToast("认证成功");
		AppRun.idle(1600);
		assertTrue(bind.isFinishing());
		back(main);
		AppRun.idle(1000);
		main.findViewById(R.id.bt_withdrawals).performClick();
		assertTrue(AppRun.next(main) instanceof WithdrawalsActivity);
	}

	@Test
	public void unbindACardWithThePayPassword() {
		MainTabActivity main = wallet("13700020008", 0, "6222020000000008", "6228480000000008");
		main.findViewById(R.id.ll_bindcreditcard_layout).performClick();
		Activity cards = AppRun.next(main);
		ListView list = (ListView) AppRun.waitView(cards, R.id.lv_manger_bind_card_list);
		waitRows(list, 2);
		row(list, 0).findViewById(R.id.listitem_creditcard_rel).performClick();
		Activity unbind = AppRun.next(cards);
		assertEquals("中国工商银行", text(unbind, R.id.tv_unbind_credit_card_item_bank_details));
		AccountTest.type(unbind, R.id.et_unbind_input_pay_password, "wrong0008");
		unbind.findViewById(R.id.bt_unbind_card).performClick();
		AppRun.waitToast("支付密码错误");
		AccountTest.type(unbind, R.id.et_unbind_input_pay_password, payPw("13700020008"));
		unbind.findViewById(R.id.bt_unbind_card).performClick();
		AppRun.waitToast("银行卡解绑成功！");
		AppRun.idle(1600);
		assertTrue(unbind.isFinishing());
		// The card list reloads only when onResume runs, so the row count would stay at 2 without
		// this.
		back(cards);
		AppRun.idle(500);
		waitRows(list, 1);
		assertEquals("中国农业银行", text(row(list, 0), R.id.tv_bind_credit_card_item_bank_details));
		assertEquals("默认银行", text(row(list, 0), R.id.tv_bind_credit_card_item_un_bind));
	}


	@Test
	public void transactionHistoryByMonth() {
		Backend.register("13700020010", "pass0010");
		MainTabActivity main = wallet("13700020009", 100);
		// beforetransfer resolves the payee's userId, and the transfer is made straight through
		// the API with the md5 of the pay password.
		String userId = api("/api/bangbangpay/beforetransfer?phoneno=13700020010&money=40").replaceFirst(".*\"userId\":\"(\\d+)\".*", "$1");
		api("/api/bangbangpay/transfer?userid=" + userId + "&money=40&paypw=" + Utility.md5(payPw("13700020009")));
		main.findViewById(R.id.l_history_layout).performClick();
		Activity history = AppRun.next(main);
		ListView list = (ListView) history.findViewById(R.id.tansaction_history_list);
		waitRows(list, 2);
		View newest = row(list, 0);
		// The month header uses the "yyyy年M月 " pattern, trailing space included, for today's
		// month. The 100 yuan recharge and the 40 yuan transfer make up the month's income and
		// spending. Row 0, the newest, is the transfer and row 1 the recharge.
		assertEquals(new SimpleDateFormat("yyyy年M月 ").format(new Date()), text(newest, R.id.tv_tansaction_history_item_current_month));
		assertEquals("本月总收入： 100.00元", text(newest, R.id.tv_tansaction_history_item_income));
		assertEquals("本月总支出： 40.00元", text(newest, R.id.tv_tansaction_history_item_pay));
		assertEquals("转账给13700020010", text(newest, R.id.tv_tansaction_history_item_detail));
		assertEquals("-40.00元", text(newest, R.id.tv_tansaction_history_item_money));
		assertEquals("+100.00元", text(row(list, 1), R.id.tv_tansaction_history_item_money));
		assertEquals("交易成功", text(row(list, 1), R.id.tv_tansaction_history_item_state));
	}

	@Test
	public void modifyThePayPasswordWithAnSmsCode() {
		MainTabActivity main = wallet("13700020011", 0);
		Activity modify = AppRun.next(openPayPassword(main, R.id.ll_set_pay_pass_layout));
		AccountTest.type(modify, R.id.et_input_old_pay_password, payPw("13700020011"));
		String code = AppRun.smsCodeAfter(modify.findViewById(R.id.btn_obtain), "13700020011");
		AccountTest.type(modify, R.id.et_re_input_new_payment_password, code);
		modify.findViewById(R.id.bt_modify_payment_pass_ok).performClick();
		Activity modify2 = AppRun.next(modify);
		AccountTest.type(modify2, R.id.et_input_old_pay_password, "newpay11");
		AccountTest.type(modify2, R.id.et_re_input_new_payment_password_new, "newpay11");
		modify2.findViewById(R.id.bt_modify_payment_pass_ok).performClick();
		AppRun.waitToast("支付密码自改成功");
		assertPayPw("newpay11");
	}

	@Test
	public void findThePayPasswordAsAUserVerifiedByCard() {
		MainTabActivity main = wallet("13700020012", 0, "6222020000000012");
		Activity find = AppRun.next(openPayPassword(main, R.id.ll_get_pay_pass_layout));
		AccountTest.type(find, R.id.iet_input_username, "张三");
		AccountTest.type(find, R.id.iet_identity_no, "11010519491231002X");
		AccountTest.type(find, R.id.iet_card_no, "6222020000000012");
		AccountTest.type(find, R.id.iet_login_pwd, "pass0012");
		find.findViewById(R.id.bt_find_payment_pass_nextstep).performClick();
		String code = AppRun.smsCodeAfter(AppRun.waitView(find, R.id.bt_find_payment_getverifycode), "13700020012");
		AccountTest.type(find, R.id.et_find_payment_input_verify, code);
		AccountTest.type(find, R.id.iet_password, "found012");
		AccountTest.type(find, R.id.iet_password_repeat, "found012");
		find.findViewById(R.id.bt_find_payment_submit).performClick();
		AppRun.waitToast("新支付密码修改成功！");
		assertPayPw("found012");
	}

	@Test
	public void anUnverifiedUserFilesANewPayPasswordToWaitFor() {
		MainTabActivity main = wallet("13700020013", 0);
		Activity find = AppRun.next(openPayPassword(main, R.id.ll_get_pay_pass_layout));
		AccountTest.type(find, R.id.et_find_payment_input_phoneno, "13700020013");
		String code = AppRun.smsCodeAfter(find.findViewById(R.id.bt_find_payment_getverifycode), "13700020013");
		AccountTest.type(find, R.id.et_find_payment_input_verify, code);
		AccountTest.type(find, R.id.et_find_payment_input_loginPassword, "pass0013");
		find.findViewById(R.id.bt_find_payment_next_step).performClick();
		AccountTest.type(find, AppRun.waitView(find, R.id.et_input_new_payment_pass).getId(), "filed013");
		AccountTest.type(find, R.id.et_re_input_new_payment_pass, "filed013");
		find.findViewById(R.id.bt_find_payment_pass_ok).performClick();
		AppRun.waitToast("已提交申请，请耐心等待24小时！");
		assertFalse(api("/api/bangbangpay/beforefindpaypw").contains("\"lockpwdTime\":\"\""));
		assertPayPw(payPw("13700020013"));
	}

	@Test
	public void confirmTheFiledPayPasswordAfterTheWait() {
		MainTabActivity main = wallet("13700020014", 0);
		fileNewPayPw("13700020014", "filed014");
		// Shifts the backend clock by 24 × 3600 × 1000 + 1000 = 86,401,000 ms, one second past the
		// 24-hour wait. The property is cleared in finally so later tests run on an unshifted
		// clock even when this one fails.
		System.setProperty("belnotec.backend.clockShift", String.valueOf(24 * 3600 * 1000 + 1000));
		try {
			Activity find = AppRun.next(openPayPassword(main, R.id.ll_get_pay_pass_layout));
			AccountTest.type(find, AppRun.waitView(find, R.id.et_find_payment_input_phoneno).getId(), "13700020014");
			String code = AppRun.smsCodeAfter(find.findViewById(R.id.bt_find_payment_getverifycode), "13700020014");
			AccountTest.type(find, R.id.et_find_payment_input_verify, code);
			find.findViewById(R.id.bt_find_payment_next_step).performClick();
			AccountTest.type(find, AppRun.waitView(find, R.id.et_find_paymentpass_ensure_input).getId(), "other014");
			find.findViewById(R.id.btn_find_paymentpass_ensure).performClick();
			// The confirmation must repeat the password filed earlier; any other text is refused.
			AppRun.waitToast("与申请时设置的支付密码不一致");
			AccountTest.type(find, R.id.et_find_paymentpass_ensure_input, "filed014");
			find.findViewById(R.id.btn_find_paymentpass_ensure).performClick();
			AppRun.waitToast("新支付密码修改成功！");
		} finally {
			System.clearProperty("belnotec.backend.clockShift");
		}
		assertPayPw("filed014");
	}

	@Test
	public void cancelAPendingPayPasswordRequest() {
		MainTabActivity main = wallet("13700020015", 0);
		fileNewPayPw("13700020015", "filed015");
		Activity find = AppRun.next(openPayPassword(main, R.id.ll_get_pay_pass_layout));
		assertTrue(text(AppRun.waitView(find, R.id.tv_find_paymentpass_timer).getRootView(), R.id.tv_find_paymentpass_timer).contains("确定找回密码"));
		find.findViewById(R.id.btn_find_paymentpass_cancellook).performClick();
		AppRun.waitDialog("你是否确定撤销找回支付密码？").findViewById(R.id.dialog_base_button1).performClick();
		AppRun.waitToast("撤销找回操作成功！");
		assertTrue(api("/api/bangbangpay/beforefindpaypw").contains("\"lockpwdTime\":\"\""));
	}


	/** The wallet tab loads on its own tab only: one activation screen, none over the home tab after leaving it. */
	@Test
	public void anInactiveWalletAsksForActivationOnceAndOnlyOnItsTab() {
		MainTabActivity main = AppRun.loggedIn("13700020016", "pass0016");
		main.findViewById(R.id.tab_rb_b).performClick();
		// Only one activation screen may be started: after a second of idling no further start is
		// queued.
		Intent request = AppRun.nextIntent(main);
		AppRun.idle(1000);
		assertNull(shadowOf(main).getNextStartedActivity());
		Activity active = AppRun.launch(request);
		active.findViewById(R.id.bt_back).performClick();
		shadowOf(main).receiveResult(request, shadowOf(active).getResultCode(), null);
		// After backing out of activation the main screen is resumed. It must be on fragment 0 and
		// must not start the activation screen again.
		back(main);
		AppRun.idle(1000);
		assertEquals(0, main.getCurrentFragmentID());
		assertNull(shadowOf(main).getNextStartedActivity());
	}


	/** The rules a transfer rests on: not to oneself, to a registered user, within the limits, within the balance. */
	@Test
	public void transfersRefusedBySelfUnknownLimitAndBalance() {
		Backend.register("13700020018", "pass0018");
		MainTabActivity main = wallet("13700020017", 20);
		main.findViewById(R.id.bt_transfer).performClick();
		Activity type = AppRun.next(main);
		type.findViewById(R.id.btn_transfer_type_note).performClick();
		Activity transfer = AppRun.next(type);
		// Each row is phone, amount and expected toast: self, an unknown user, and 5 yuan, which
		// is below the 10 yuan minimum. The phone field keeps the last, valid payee when the
		// amount is changed to 50 below.
		String[][] tries = { { "13700020017", "15", "不能转账给自己，请重新输入！" }, { "13700029999", "15", "该用户不存在" },
				{ "13700020018", "5", "单次转账限额为10~50000元！" } };
		for (String[] t : tries) {
			AccountTest.type(transfer, R.id.et_transfer_stepone_phoneno, t[0]);
			AccountTest.type(transfer, R.id.et_transfer_stepone_money, t[1]);
			transfer.findViewById(R.id.btn_stepone_next).performClick();
			AppRun.waitToast(t[2]);
		}
		AccountTest.type(transfer, R.id.et_transfer_stepone_money, "50");
		transfer.findViewById(R.id.btn_stepone_next).performClick();
		AccountTest.type(transfer, AppRun.waitView(transfer, R.id.et_transfer_step_two_paypwd).getId(), payPw("13700020017"));
		transfer.findViewById(R.id.bt_transfer_step_two_sure).performClick();
		// Fifty yuan passes step one but exceeds the balance of 20. The offered recharge opens
		// RechargeActivity, and the balance stays 20.00.
		AppRun.waitToast("余额不足，请充值后继续完成操作");
		AppRun.tap(AppRun.waitDialog("充值").getWindow().getDecorView(), "充值");
		assertTrue(AppRun.next(transfer) instanceof RechargeActivity);
		assertTrue(api("/api/bangbangpay/balance").contains("\"balance\":\"20.00\""));
	}

	@Test
	public void backFromTheSecondStepThenTheHeaderBackLeavesTheTransfer() {
		// System back on step two returns to step one inside the same activity; only the header
		// back finishes it.
		Activity transfer = toStepTwo("13700020043", "13700020044")[1];
		transfer.onBackPressed();
		AppRun.waitView(transfer, R.id.btn_stepone_next);
		AppRun.touch(transfer.findViewById(R.id.bt_back));
		assertTrue(transfer.isFinishing());
	}

	@Test
	public void leavingTheScreenRightAfterATransferIsFine() {
		Activity[] screens = toStepTwo("13700020041", "13700020042");
		Activity type = screens[0], transfer = screens[1];
		AccountTest.type(transfer, R.id.et_transfer_step_two_paypwd, payPw("13700020041"));
		transfer.findViewById(R.id.bt_transfer_step_two_sure).performClick();
		AppRun.waitToast("转账成功");
		// Leaving right after a successful transfer must still let the type screen finish within
		// 1.6 s.
		transfer.onBackPressed();
		AppRun.idle(1600);
		assertTrue(type.isFinishing());
	}

	@Test
	public void aFriendToPayIsPickedFromTheListInLetterOrder() {
		// Two other users each add the payer, and the payer accepts them under the aliases Wang
		// and Li. The friend picker must then list Li before Wang, and picking a friend fills in
		// that friend's phone.
		Backend.register("13700020140", "pass0140");
		String login = Backend.loginElsewhere("13700020140", "pass0140");
		String[] me = { FriendsRun.field(login, "token"), FriendsRun.field(login, "userId") };
		for (String[] friend : new String[][] { { "13700020141", "Wang" }, { "13700020142", "Li" } }) {
			String[] other = FriendsRun.other(friend[0]);
			FriendsRun.api(other[0], "/sns/addfriend", "frienduserid", me[1], "color", "1", "visitcircle", "0", "viewcircle", "0", "desc", "");
			FriendsRun.api(me[0], "/sns/makefriend", "frienduserid", other[1], "color", "1", "visitcircle", "0", "viewcircle", "0", "alias", friend[1]);
		}
		MainTabActivity main = wallet("13700020140", 100);
		FriendsRun.services();
		main.findViewById(R.id.bt_transfer).performClick();
		Activity type = AppRun.next(main);
		AppRun.tap(type, "转账给邦众好友");
		Activity transfer = AppRun.next(type);
		AppRun.touch(transfer.findViewById(R.id.ib_stepone_note));
		Intent request = AppRun.nextIntent(transfer);
		Activity friends = AppRun.launch(request);
		List<String> rows = AppRun.texts(friends.findViewById(R.id.lv_delete_privateuser));
		// A row's text is alias, four spaces and phone, exactly as the picker shows it.
		assertTrue(rows.toString(), rows.indexOf("Li    13700020142") < rows.indexOf("Wang    13700020141"));
		AppRun.tap(friends, "Li    13700020142");
		// The picked friend comes back only through this hand-delivered result.
		shadowOf(transfer).receiveResult(request, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		assertEquals("13700020142", text(transfer, R.id.et_transfer_stepone_phoneno));
	}

	// ---------------- helpers ----------------

	/** A new wallet of payer with 100 yuan sends payee (registered here) 30 yuan, up to the second step; returns the type screen and the transfer screen. */
	static Activity[] toStepTwo(String payer, String payee) {
		// The payee's login password follows the same "pass" plus last-four scheme that wallet
		// uses.
		Backend.register(payee, "pass" + payee.substring(7));
		MainTabActivity main = wallet(payer, 100);
		main.findViewById(R.id.bt_transfer).performClick();
		Activity type = AppRun.next(main);
		type.findViewById(R.id.btn_transfer_type_note).performClick();
		Activity transfer = AppRun.next(type);
		AccountTest.type(transfer, R.id.et_transfer_stepone_phoneno, payee);
		AccountTest.type(transfer, R.id.et_transfer_stepone_money, "30");
		transfer.findViewById(R.id.btn_stepone_next).performClick();
		AppRun.waitView(transfer, R.id.bt_transfer_step_two_sure);
		return new Activity[] { type, transfer };
	}

	/** Logs in a new account, activates its wallet with pay password "pay" + last 4 digits, puts yuan in it, binds the cards and opens the wallet tab. */
	static MainTabActivity wallet(String phone, double yuan, String... cards) {
		MainTabActivity main = AppRun.loggedIn(phone, "pass" + phone.substring(7));
		// The pay password is sent as its md5, as the app sends it.
		api("/api/bangbangpay/active?paypw=" + Utility.md5(payPw(phone)));
		// Funding is skipped at 0. The wait below still expects "0.00元" from the same format.
		if (yuan > 0) {
			fund(yuan);
		}
		// Cards are bound through the API in the given order. The first one is the default in the
		// card tests.
		for (String card : cards) {
			api("/api/mine/bindcreditcard?creditno=" + card + "&username=" + url("张三") + "&bankname=" + url(BankInfoUtil.getNameOfBank(card))
					+ "&paypassword=" + Utility.md5(payPw(phone)));
		}
		main.findViewById(R.id.tab_rb_b).performClick();
		waitText(main, R.id.tv_cash_balance_price, String.format("%,.2f元", yuan));
		return main;
	}

	static String url(String text) {
		// Percent-encodes UTF-8, so Chinese query values reach the backend intact.
		return java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The wallet tab's 支付密码 row, then a row of that screen: the screen (or the request) it opens. */
	static Activity openPayPassword(MainTabActivity main, int row) {
		// Returns the pay-password settings screen, not the screen its row opens; callers take
		// that one with AppRun.next.
		main.findViewById(R.id.ll_setting_payment_pass_layout).performClick();
		Activity setting = AppRun.next(main);
		setting.findViewById(row).performClick();
		return setting;
	}

	/** The wallet's pay password is pw: the step that checks it goes on to ask for the SMS code. */
	static void assertPayPw(String pw) {
		// Checks with the server's old-pay-password step. A reply asking for the SMS code is taken
		// as proof that pw is the current pay password.
		String reply = Backend.call("/api/bangbangpay/beforeupdatepaypw?oldpaypw=" + Utility.md5(pw) + "&TOKEN="
				+ BaseApplication.getInstance().getSharedPreferencesValue("TOKEN"));
		assertTrue(reply, reply.contains("请输入验证码"));
	}

	/** An unverified user files a new pay password (as the app's find screens do), which waits 24 hours. */
	static void fileNewPayPw(String phone, String pw) {
		// Uses the same steps as the find screens for an unverified user: an SMS code of type 5, a
		// check with that code and the login password's md5, then the new pay password's md5.
		Backend.call("/api/sms/getverifycode?verifycodetype=5&phoneno=" + phone);
		api("/api/bangbangpay/findpaypwdverify?phoneno=" + phone + "&smscode=" + Backend.smsCode(phone) + "&loginpwd="
				+ Utility.md5("pass" + phone.substring(7)));
		api("/api/bangbangpay/findpaypw?paypw=" + Utility.md5(pw));
	}

	static String payPw(String phone) {
		// For example, "13700020003" gives "pay0003".
		return "pay" + phone.substring(7);
	}

	/** A call to the backend as the app makes it, in the app's session. */
	static String api(String pathAndQuery) {
		String token = BaseApplication.getInstance().getSharedPreferencesValue("TOKEN");
		// The TOKEN is joined with "&" when the path already has a query and with "?" otherwise. A
		// reply without "code":0 fails the test and shows the reply as the message.
		String reply = Backend.call(pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?") + "TOKEN=" + token);
		assertTrue(reply, reply.contains("\"code\":0"));
		return reply;
	}

	/** Recharges the logged-in wallet through a UnionPay order that UnionPay's server (the test) reports paid. */
	static void fund(double yuan) {
		// Asks for a recharge order and takes its digits-only "tn" from the reply.
		// server.WalletApi.paid is then invoked by reflection on that number, which reports the
		// order as paid.
		Matcher tn = Pattern.compile("\"tn\":\"(\\d+)\"").matcher(api("/api/bangbangpay/unionpayrequest?money=" + yuan));
		assertTrue(tn.find());
		try {
			java.lang.reflect.Method paid = Class.forName("server.WalletApi").getDeclaredMethod("paid", String.class);
			paid.setAccessible(true);
			// The call holds the server.Backend class lock, so it is serialized with any other
			// code synchronized on that lock.
			synchronized (server.Backend.class) {
				paid.invoke(null, tn.group(1));
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen comes back to the front after a screen it opened finished: its onResume runs. */
	static void back(Activity screen) {
		try {
			// getDeclaredMethod finds onResume only when the screen's own class declares it. An
			// inherited onResume ends in the AssertionError below.
			java.lang.reflect.Method onResume = screen.getClass().getDeclaredMethod("onResume");
			onResume.setAccessible(true);
			onResume.invoke(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Row i of the list, as its adapter makes it. */
	static View row(ListView list, int i) {
		// Each call makes a new view from the adapter rather than returning the one on screen, so
		// reads and clicks go through the adapter's current data and listeners.
		return list.getAdapter().getView(i, null, list);
	}

	static void waitRows(ListView list, int count) {
		// Polls every 50 ms for up to 10 s. A missing adapter counts as -1 in the final assertion.
		long end = System.currentTimeMillis() + 10000;
		while ((list.getAdapter() == null || list.getAdapter().getCount() != count) && System.currentTimeMillis() < end) {
			AppRun.idle(50);
		}
		assertEquals("last toast: " + AppRun.toast(), count, list.getAdapter() == null ? -1 : list.getAdapter().getCount());
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		TextView view = (TextView) parent.findViewById(id);
		// A missing view reads as "", so waitText keeps polling instead of throwing.
		return view == null ? "" : view.getText().toString();
	}

	static void waitText(Activity screen, int id, String expected) {
		long end = System.currentTimeMillis() + 10000;
		// Polls every 50 ms for up to 10 s for an exact text match, then asserts once with the
		// last toast in the failure message.
		while (!expected.equals(text(screen, id)) && System.currentTimeMillis() < end) {
			AppRun.idle(50);
		}
		assertEquals("last toast: " + AppRun.toast(), expected, text(screen, id));
	}
}
