/*
 * Checks the 我的 tab from a logged-in account: its summary texts, the voice and vibration toggles
 * kept in settings, personal settings with the sex choice, rebinding the phone with an SMS code,
 * and the privacy screen's nicknames, avatar and service colours. Most tests open a screen from
 * the tab, act on it, then confirm the result on screen and again on the backend.
 */
package com.belnotec.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.ui.loginandrgister.LoginActivity;
import com.belnotec.app.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab's summary, its toggles, personal settings, the bound phone, nicknames and avatars. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

	@Test
	public void theSummaryShowsNicknamesPhoneDealsAndVerifications() {
		MainTabActivity main = HomeRun.mine("13700000005");
		// The phone number is masked by replacing its middle four digits with stars, so
		// 13700000005 shows as 137****0005.
		assertEquals("电话：137****0005", text(main, R.id.tv_phone_num));
		assertEquals("成交数：0次", text(main, R.id.tv_deal_no));
		assertEquals("137****0005", text(main, R.id.tv_bind_phone_no));
		// A new account has no nickname yet, so the masked phone number is shown in its place.
		assertEquals("137****0005", text(main, R.id.tv_nickname_b));
		assertEquals("未认证", text(main, R.id.tv_platform_verify_state));
		assertEquals("未认证", text(main, R.id.tv_police_verify_state));
	}

	@Test
	public void voiceAndVibrationTogglesAreKeptAndShown() {
		MainTabActivity main = HomeRun.mine("13700000006");
		TextView voice = (TextView) main.findViewById(R.id.tv_phone_voice);
		TextView vibration = (TextView) main.findViewById(R.id.tv_phone_vibr);
		// Voice starts on (black); one click turns it off, which shows it grey and stores false.
		assertEquals(Color.BLACK, voice.getCurrentTextColor());
		voice.performClick();
		assertEquals(Color.GRAY, voice.getCurrentTextColor());
		assertFalse(Utility.getSettingValue(main, "setting_voice"));
		// Two clicks return vibration to its starting state, black and stored as true.
		vibration.performClick();
		vibration.performClick();
		assertEquals(Color.BLACK, vibration.getCurrentTextColor());
		assertTrue(Utility.getSettingValue(main, "setting_vibrate"));
	}

	@Test
	public void personalSettingsShowTheAccountAndSetTheSex() {
		MainTabActivity main = HomeRun.mine("13700000007");
		main.findViewById(R.id.ll_personal_setting).performClick();
		Activity settings = AppRun.launch(AppRun.nextIntent(main));
		assertEquals("13700000007", text(settings, R.id.personal_phone_tv));
		assertEquals("0", text(settings, R.id.personal_dealnum_tv));
		settings.findViewById(R.id.personal_sex_layout).performClick();
		// The male choice is made in the dialog titled 性别, and the backend then stores sexuality
		// "1".
		AppRun.waitDialog("性别").findViewById(R.id.personal_man_radio).performClick();
		AppRun.waitToast("性别设置成功");
		assertEquals("男", text(settings, R.id.personal_sex_tv));
		assertTrue(Backend.call("/api/mine/getuserinfo?TOKEN=" + BaseApplication.TOKEN).contains("\"sexuality\":\"1\""));
	}

	@Test
	public void theBoundPhoneChangesWithASmsCodeAndTheNewPhoneLogsIn() {
		DeviceRun.wallet("13700000008", "pass0008", "123456");
		MainTabActivity main = HomeRun.mine("13700000008");
		Activity bind = HomeRun.open(main, R.id.ll_bind_phone);
		assertEquals("13700000008", text(bind, R.id.et_bind_phoneno_step_one_input_phoneno));
		AccountTest.type(bind, R.id.et_bind_phoneno_step_one_input_verify, "pass0008");
		AccountTest.type(bind, R.id.et_bind_phoneno_step_one_input_pay_pass, "123456");
		bind.findViewById(R.id.bt_bind_phoneno_step_one_next_step).performClick();
		AppRun.waitView(bind, R.id.et_bind_phoneno_step_two_input_phoneno);
		AccountTest.type(bind, R.id.et_bind_phoneno_step_two_input_phoneno, "13700000038");
		// Taps the code button and returns the SMS code sent to the new phone number.
		String code = AppRun.smsCodeAfter(bind.findViewById(R.id.bt_bind_phoneno_step_two_getverifycode), "13700000038");
		AccountTest.type(bind, R.id.et_bind_phoneno_step_two_input_verify, code);
		bind.findViewById(R.id.bt_bind_phoneno_step_two_next_step).performClick();
		AppRun.waitToast("新手机号绑定成功");
		// After the phone is rebound, the screen sends the user to log in again.
		assertEquals(LoginActivity.class.getName(), AppRun.nextIntent(bind).getComponent().getClassName());
		// The new phone logs in with the old password, and the old phone now counts as
		// unregistered.
		assertTrue(Backend.loginElsewhere("13700000038", "pass0008").contains("\"code\":0"));
		assertTrue(Backend.loginElsewhere("13700000008", "pass0008").contains("该手机号未注册"));
	}

	@Test
	public void nicknamesAvatarsAndServiceColoursAreSavedAndShown() {
		MainTabActivity main = HomeRun.mine("13700000011");
		Activity privacy = HomeRun.open(main, R.id.tv_private_setting);
		// Waits until the privacy screen has loaded the nicknames from the backend.
		HomeRun.until("nicknames shown", () -> text(privacy, R.id.tv_nick_a_private).length() > 0);
		privacy.findViewById(R.id.tv_nick_a_private).performClick();
		Intent request = AppRun.nextIntent(privacy);
		Activity nick = AppRun.launch(request);
		AccountTest.type(nick, R.id.et_changenickname, "小明");
		nick.findViewById(R.id.tv_text).performClick();
		// The nickname screen's result is handed back to the privacy screen by hand with
		// receiveResult.
		shadowOf(privacy).receiveResult(request, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("小明", text(privacy, R.id.tv_nick_a_private));
		HomeRun.takePhoto(privacy, R.id.iv_head1_private);
		AppRun.waitToast("上传成功");
		privacy.findViewById(R.id.ck_red2).performClick();
		// Picking red for the second service unchecks its black box, so each service keeps one
		// colour.
		assertFalse(((CheckBox) privacy.findViewById(R.id.ck_black2)).isChecked());
		privacy.findViewById(R.id.bt_ok_private).performClick();
		AppRun.waitToast("隐私设置成功");
		HomeRun.back(main);
		HomeRun.until("nickname on Mine", () -> text(main, R.id.tv_nickname_a).equals("小明"));
		Activity again = HomeRun.open(main, R.id.tv_private_setting);
		HomeRun.until("colour kept", () -> ((CheckBox) again.findViewById(R.id.ck_red2)).isChecked());
		// The backend must hold colour 1, the new nickname and a non-empty photo path made of word
		// characters for the uploaded avatar.
		assertTrue(Backend.call("/api/user/getnicknameinfo?TOKEN=" + BaseApplication.TOKEN).matches(".*\"colorkey\":\"1\",\"nickname\":\"小明\",\"photopath\":\"\\w+\".*"));
	}

	/**
	 * Casts the view to TextView, so an id that belongs to some other kind of view throws
	 * ClassCastException.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
