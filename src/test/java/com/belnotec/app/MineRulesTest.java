/*
 * Checks the limits behind the Mine screens: the wrong login password and an already-registered
 * phone when binding a new phone, keeping at least one colour per service, the nickname length,
 * and the photos the real-name verification needs before it submits.
 */
package com.belnotec.app;

import android.app.Activity;
import android.widget.CheckBox;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.home.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The rules the Mine jobs rest on: what the screens and the backend refuse. */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {

	@Test
	public void bindingANewPhoneRefusesAWrongPasswordAndARegisteredPhone() {
		// The third value is the same one typed into the payment-password field below.
		DeviceRun.wallet("13700000031", "pass0031", "123456");
		MainTabActivity main = HomeRun.mine("13700000031");
		// The second phone is registered first so that step two has a taken number to refuse.
		Backend.register("13700000032", "pass0032");
		Activity bind = HomeRun.open(main, R.id.ll_bind_phone);
		// This field takes the login password; giving a wrong one must stop step one with the
		// backend's message.
		AccountTest.type(bind, R.id.et_bind_phoneno_step_one_input_verify, "wrong0031");
		AccountTest.type(bind, R.id.et_bind_phoneno_step_one_input_pay_pass, "123456");
		bind.findViewById(R.id.bt_bind_phoneno_step_one_next_step).performClick();
		AppRun.waitToast("登录密码错误");
		// Only the password is corrected; the payment password typed earlier stays in its field.
		AccountTest.type(bind, R.id.et_bind_phoneno_step_one_input_verify, "pass0031");
		bind.findViewById(R.id.bt_bind_phoneno_step_one_next_step).performClick();
		AppRun.waitView(bind, R.id.et_bind_phoneno_step_two_input_phoneno);
		AccountTest.type(bind, R.id.et_bind_phoneno_step_two_input_phoneno, "13700000032");
		bind.findViewById(R.id.bt_bind_phoneno_step_two_getverifycode).performClick();
		AppRun.waitToast("该手机号已注册");
	}

	@Test
	public void privacyKeepsOneColourPerServiceAndNicknamesShort() {
		Activity privacy = HomeRun.open(HomeRun.mine("13700000033"), R.id.tv_private_setting);
		// Waits until the settings have loaded and the first colour shows as checked.
		HomeRun.until("colours shown", () -> ((CheckBox) privacy.findViewById(R.id.ck_black1)).isChecked());
		// Unchecking the only checked colour is refused, and the box stays checked.
		privacy.findViewById(R.id.ck_black1).performClick();
		AppRun.waitToast("必须选一个颜色");
		assertTrue(((CheckBox) privacy.findViewById(R.id.ck_black1)).isChecked());
		Activity nick = HomeRun.open(privacy, R.id.tv_nick_b_private);
		// Eleven characters is more than the nickname field accepts.
		AccountTest.type(nick, R.id.et_changenickname, "一二三四五六七八九十一");
		nick.findViewById(R.id.tv_text).performClick();
		AppRun.waitToast("超出长度限制");
	}

	@Test
	public void theVerificationWantsBothPhotosFirst() {
		Activity verify = HomeRun.open(HomeRun.mine("13700000034"), R.id.ll_platform_verify);
		AccountTest.type(verify, R.id.platform_verify_inputname_type, "张三");
		AccountTest.type(verify, R.id.platform_verify_no, "11010519491231002X");
		AccountTest.type(verify, R.id.platform_verify_type, "6222020200112233446");
		verify.findViewById(R.id.ck_platform_verify_checkbox).performClick();
		// Every text field and the agreement box are filled, so the missing photos are the only
		// thing left to refuse.
		verify.findViewById(R.id.bt_platform_verify_ok).performClick();
		AppRun.waitToast("请上传手持身份证照片");
	}
}
