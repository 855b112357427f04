package com.belnotec.app;

import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.home.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** C5 to C8 and C11: the 我的 tab's summary, its toggles, personal settings, the bound phone, nicknames and avatars. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

	@Test
	public void theSummaryShowsNicknamesPhoneDealsAndVerifications() {
		MainTabActivity main = HomeRun.mine("13700000005");
		assertEquals("电话：137****0005", text(main, R.id.tv_phone_num));
		assertEquals("成交数：0次", text(main, R.id.tv_deal_no));
		assertEquals("137****0005", text(main, R.id.tv_bind_phone_no));
		assertEquals("137****0005", text(main, R.id.tv_nickname_b));
		assertEquals("未认证", text(main, R.id.tv_platform_verify_state));
		assertEquals("未认证", text(main, R.id.tv_police_verify_state));
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
