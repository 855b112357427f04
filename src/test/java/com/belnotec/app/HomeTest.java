package com.belnotec.app;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.home.MainTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C1 to C4: the home tab's banners and apps, a banner's link, downloading an app, the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeShowsTheBannersAndAppsOfTheAdSystem() throws Exception {
		MainTabActivity main = AppRun.loggedIn("13700000001", "pass0001");
		GridView grid = (GridView) main.findViewById(R.id.gv_home_apps_container);
		HomeRun.until("apps shown", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		JSONObject ads = new JSONObject(Backend.call("/api/vt/showadvs")).getJSONObject("data").getJSONObject("ads");
		JSONArray apps = ads.getJSONArray("apps");
		assertEquals(apps.length(), grid.getAdapter().getCount());
		AppRun.idle(200);
		for (int i = 0; i < apps.length(); i++) {
			assertTrue(AppRun.texts(grid).contains(apps.getJSONObject(i).getString("name")));
		}
		assertEquals(ads.getJSONArray("images").length(), ((LinearLayout) main.findViewById(R.id.vp_dot)).getChildCount());
		assertEquals(View.GONE, main.findViewById(R.id.vp_default).getVisibility());
		main.findViewById(R.id.tab_rb_c).performClick();
		AppRun.idle(300);
		main.findViewById(R.id.tab_rb_a).performClick();
		AppRun.idle(300);
		assertEquals(View.GONE, main.findViewById(R.id.vp_default).getVisibility());
	}
}
