package com.belnotec.app;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.app.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 8: the jobs of an owner of devices (H1 to H8). */
@RunWith(RobolectricTestRunner.class)
public class DeviceOwnerTest {

	@Test
	public void myDevicesActivatedAndNotWithTheirDetails() {
		String owner = DeviceRun.owner("13700031001", "0A0000031001");
		DeviceRun.api(owner, "/owner/becameowner", "macaddress", "0A0000031002", "devicepwd", "dev2");
		Activity invest = DeviceRun.invest("13700031001");
		invest.findViewById(R.id.bt_my_device).performClick();
		Activity mine = AppRun.next(invest);
		ListView list = (ListView) AppRun.waitView(mine, R.id.lv_district_list);
		AppRun.idle(1000);
		assertEquals("[广场01, BZ-1广告机]", AppRun.texts(list.getAdapter().getView(0, null, list)).toString());
		list.performItemClick(null, 0, 0);
		Activity detail = AppRun.next(mine);
		AppRun.idle(1000);
		assertTrue(AppRun.texts(detail.getWindow().getDecorView()).toString(), AppRun.texts(detail.getWindow().getDecorView()).toString().contains("0A0000031001"));
		mine.findViewById(R.id.bt_inactivate).performClick();
		AppRun.idle(1500);
		list = (ListView) mine.findViewById(R.id.lv_district_list);
		assertEquals("[MAC:0A0000031002, BZ-1广告机]", AppRun.texts(list.getAdapter().getView(0, null, list)).toString());
		list.performItemClick(null, 0, 0);
		detail = AppRun.next(mine);
		AppRun.idle(1000);
		assertTrue(((TextView) detail.findViewById(R.id.tv_mac_address)).getText().toString().contains("0A0000031002"));
	}
}
