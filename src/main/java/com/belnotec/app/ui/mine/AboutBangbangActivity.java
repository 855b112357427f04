/*
 * About screen that registers itself with ActivityManager, sets up a default header titled from
 * strAbout, and shows the app name with its version name. When Utility.getVersionName returns
 * null, a not-found string is shown instead.
 */
package com.belnotec.app.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.Utility;

public class AboutBangbangActivity extends Activity implements
		HeaderView.OnHeadClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_bangbang);
		ActivityManager.getInstance_2().addActivity(this);
		HeaderView mTitleBar = (HeaderView) findViewById(R.id.about_title);
		mTitleBar.init(this);
		mTitleBar.setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, getResources()
				.getString(R.string.strAbout));
		mTitleBar.setOnHeadClickListener(this);
		TextView mVersion = (TextView) findViewById(R.id.about_version);
		String version = Utility.getVersionName(this);

		if (version == null) {

			mVersion.setText(R.string.strVersionNotFound);
		} else {
			// Builds text such as the app name followed by " v2.1" when the version name is "2.1".
			StringBuffer versionText = new StringBuffer(
					getString(R.string.app_name));
			versionText.append(" v").append(version);
			mVersion.setText(versionText);
		}
	}

	@Override
	public void onHeadClick(int button) {

	}
}
