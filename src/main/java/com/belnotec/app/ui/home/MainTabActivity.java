/*
 * Hosts three tab fragments in one container and switches between them from a bottom bar, with a
 * fourth tab that opens FriendsMainActivity instead. FirstInitViews builds mLFragments and binds
 * the tab views, so it must run before onClick, colorText or onResume, which index that list and
 * use those views. mCurrentFragmentView is the index shared by every step: onClick and onResume
 * pause the outgoing fragment, add or resume the target, then call showTab, which shows one
 * fragment, hides the rest and stores the new index. The header style, tab colours and city button
 * are refreshed to match that index.
 */
package com.belnotec.app.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.bangbangbao.BangBangBaoFragment;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.friends.FriendsMainActivity;
import com.belnotec.app.ui.mine.MineFragment;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Index 0, 1 and 2 match tabs a, b and c, and the same indices are used by colorText and the
	 * header switch in onResume.
	 */
	public List<BaseFragment> mLFragments = new ArrayList<BaseFragment>();
	/**
	 * Index of the visible fragment; it is read before showTab changes it, so it names the
	 * outgoing tab during a switch.
	 */
	private int mCurrentFragmentView = 0;
	private FragmentTransaction ft;
	private Fragment fragment;
	private Button mBLocation = null;
	private String strCityName = null;

	private LinearLayout tab_rb_a;
	private ImageView tab_rb_a_iv;
	private TextView tab_rb_a_tv;
	private LinearLayout tab_rb_b;
	private ImageView tab_rb_b_iv;
	private TextView tab_rb_b_tv;
	private LinearLayout tab_rb_c;
	private ImageView tab_rb_c_iv;
	private TextView tab_rb_c_tv;
	private LinearLayout tab_rb_d;
	private ImageView tab_rb_d_iv;
	private TextView tab_rb_d_tv;

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab_layout);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * The direction compares the target with the still-current index: going from 0 to 2 slides
	 * left, from 2 to 0 slides right, and the same index (as in onResume) also slides right.
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (index > mCurrentFragmentView) {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		return ft;
	}

	public Fragment getCurrentFragment() {
		return mLFragments.get(mCurrentFragmentView);
	}

	private void showTab(int idx) {
		// Each fragment gets its own transaction, committed on its own, so each show or hide
		// carries the animation chosen for idx.
		for (int i = 0; i < mLFragments.size(); i++) {
			Fragment fragment = mLFragments.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(idx);
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}

		// Set only after all hides and shows, so callers that read getCurrentFragment before
		// showTab still get the outgoing fragment.
		mCurrentFragmentView = idx;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_rb_a:
			// Clicking the tab that is already showing does nothing.
			if (mCurrentFragmentView != 0) {
				colorText(0);
				getHead().setStytle(com.belnotec.app.ui.view.HeaderView.HeaderStyle.LOCATION_TITLE_MSG, "邦众");
				fragment = mLFragments.get(0);
				// The transaction is taken before showTab updates the index, so its animation
				// reflects the move from the old tab to tab 0.
				ft = this.obtainFragmentTransaction(0);

				// getCurrentFragment still returns the outgoing fragment here because the index
				// has not changed yet.
				getCurrentFragment().onPause(); // 暂停当前tab

				if (fragment.isAdded()) {
					fragment.onResume(); // 启动目标tab的onResume()
				} else {
					ft.add(R.id.content, fragment);
				}
				showTab(0); // 显示目标tab
				// This commit comes after showTab's own commits and carries only the add for a
				// fragment not yet attached.
				ft.commit();
			}
			break;
		case R.id.tab_rb_b:
			if (mCurrentFragmentView != 1) {
				colorText(1);
				getHead().setStytle(com.belnotec.app.ui.view.HeaderView.HeaderStyle.TITLE_MSG, "邦邦宝");
				fragment = mLFragments.get(1);
				ft = this.obtainFragmentTransaction(1);

				getCurrentFragment().onPause(); // 暂停当前tab

				if (fragment.isAdded()) {
					fragment.onResume(); // 启动目标tab的onResume()
				} else {
					ft.add(R.id.content, fragment);
				}
				showTab(1); // 显示目标tab
				ft.commit();
			}
			break;
		case R.id.tab_rb_c:
			if (mCurrentFragmentView != 2) {
				colorText(2);
				getHead().setStytle(com.belnotec.app.ui.view.HeaderView.HeaderStyle.TITLE_MSG, "我的");
				fragment = mLFragments.get(2);
				ft = this.obtainFragmentTransaction(2);

				getCurrentFragment().onPause(); // 暂停当前tab

				if (fragment.isAdded()) {
					fragment.onResume(); // 启动目标tab的onResume()
				} else {
					ft.add(R.id.content, fragment);
				}
				showTab(2); // 显示目标tab
				ft.commit();
			}
			break;
		case R.id.tab_rb_d:
			// Opens another screen without changing mCurrentFragmentView, the header or the tab
			// colours.
			startActivity(FriendsMainActivity.class);
			break;
		}
	}

	private void colorText(int index) {
		// All four labels and the first three icons are first reset to normal, so exactly one tab
		// is highlighted for 0 to 2 and none for any other index; the fourth icon is never changed
		// here.
		tab_rb_a_tv.setTextColor(getResources().getColor(R.color.common_tab_text));
		tab_rb_b_tv.setTextColor(getResources().getColor(R.color.common_tab_text));
		tab_rb_c_tv.setTextColor(getResources().getColor(R.color.common_tab_text));
		tab_rb_d_tv.setTextColor(getResources().getColor(R.color.common_tab_text));
		tab_rb_a_iv.setImageResource(R.drawable.bbang_home_tab_normal1);
		tab_rb_b_iv.setImageResource(R.drawable.bbang_home_tab_normal2);
		tab_rb_c_iv.setImageResource(R.drawable.bbang_home_tab_normal3);
		switch (index) {
		case 0:
			tab_rb_a_tv.setTextColor(getResources().getColor(R.color.common_tab_text_selected));
			tab_rb_a_iv.setImageResource(R.drawable.bbang_home_tab_pressed1);
			break;
		case 1:
			tab_rb_b_tv.setTextColor(getResources().getColor(R.color.common_tab_text_selected));
			tab_rb_b_iv.setImageResource(R.drawable.bbang_home_tab_pressed2);
			break;
		case 2:
			tab_rb_c_tv.setTextColor(getResources().getColor(R.color.common_tab_text_selected));
			tab_rb_c_iv.setImageResource(R.drawable.bbang_home_tab_pressed3);
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.main_tab_title_view, MainTabActivity.this);
		// The order of adds fixes each fragment's index and must stay in step with the tab ids
		// handled in onClick.
		mLFragments.add((BaseFragment) new MainFragment(mApplication, this, this));
		mLFragments.add((BaseFragment) new BangBangBaoFragment(mApplication, this, this));
		mLFragments.add((BaseFragment) new MineFragment(mApplication, this, this));

		mBLocation = (Button) findViewById(R.id.bt_location);
		tab_rb_a = (LinearLayout) findViewById(R.id.tab_rb_a);
		tab_rb_b = (LinearLayout) findViewById(R.id.tab_rb_b);
		tab_rb_c = (LinearLayout) findViewById(R.id.tab_rb_c);
		tab_rb_d = (LinearLayout) findViewById(R.id.tab_rb_d);

		tab_rb_a_iv = (ImageView) findViewById(R.id.tab_rb_a_iv);
		tab_rb_b_iv = (ImageView) findViewById(R.id.tab_rb_b_iv);
		tab_rb_c_iv = (ImageView) findViewById(R.id.tab_rb_c_iv);
		tab_rb_d_iv = (ImageView) findViewById(R.id.tab_rb_d_iv);

		tab_rb_a_tv = (TextView) findViewById(R.id.tab_rb_a_tv);
		tab_rb_b_tv = (TextView) findViewById(R.id.tab_rb_b_tv);
		tab_rb_c_tv = (TextView) findViewById(R.id.tab_rb_c_tv);
		tab_rb_d_tv = (TextView) findViewById(R.id.tab_rb_d_tv);

		tab_rb_a.setOnClickListener(this);
		tab_rb_b.setOnClickListener(this);
		tab_rb_c.setOnClickListener(this);
		tab_rb_d.setOnClickListener(this);

	}

	@Override
	protected void SecondInitEvents() {

		// Tab 0 shows the header with the city button (LOCATION_TITLE_MSG), the other tabs TITLE_MSG.
		getHead().setStytle(com.belnotec.app.ui.view.HeaderView.HeaderStyle.LOCATION_TITLE_MSG, "邦众");
		mCurrentFragmentView = 0;
		setCityName();
		// Saves the city shown on the button before opening the picker; onResume reads the same
		// preference key back through setCityName.
		mBLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strCityName = mBLocation.getText().toString();
				getBBApplication().setSharedPreferencesValue("strCityName",
						strCityName);
				Intent intent = new Intent(MainTabActivity.this,
						LocationSelectActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// A successful result for request code 160 ends this screen, but the result is still
			// forwarded below.
			if (requestCode == 160) {
				finish();
			}
		}

		// The result goes to whichever fragment is current.
		mLFragments.get(mCurrentFragmentView).onActivityResult(requestCode,
				resultCode, data);
		LogUtil.getLogger().d("onActivityResult");
		// resultCode 1 only resets the header and index to tab 0; onResume, which runs after a
		// result arrives, then recolours the tabs and shows fragment 0.
		if (1 == resultCode) {
			getHead().setStytle(com.belnotec.app.ui.view.HeaderView.HeaderStyle.LOCATION_TITLE_MSG, "邦众");
			mCurrentFragmentView = 0;
		}

	}

	@Override
	protected void ThirdInitAction() {

	}

	@Override
	public void onHeadClick(int id) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The city is re-read each time so a choice made in LocationSelectActivity shows on
		// return.
		setCityName();
		switch (mCurrentFragmentView) {
		case 0:
			getHead().setStytle(com.belnotec.app.ui.view.HeaderView.HeaderStyle.LOCATION_TITLE_MSG, "邦众");
			break;
		case 1:
			getHead().setStytle(com.belnotec.app.ui.view.HeaderView.HeaderStyle.TITLE_MSG, "邦邦宝");
			break;
		case 2:
			getHead().setStytle(com.belnotec.app.ui.view.HeaderView.HeaderStyle.TITLE_MSG, "我的");
			break;
		}
		colorText(mCurrentFragmentView);
		fragment = mLFragments.get(mCurrentFragmentView);
		ft = this.obtainFragmentTransaction(mCurrentFragmentView);

		// Here the current and target fragment are the same one, so an attached fragment gets
		// onPause followed by onResume, and an unattached one is added.
		getCurrentFragment().onPause(); // 暂停当前tab

		if (fragment.isAdded()) {
			fragment.onResume(); // 启动目标tab的onResume()
		} else {
			ft.add(R.id.content, fragment);
		}
		showTab(mCurrentFragmentView); // 显示目标tab
		ft.commit();
	}

	// 不保存页面状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	public int getCurrentFragmentID() {
		LogUtil.getLogger().d("mCurrentFragmentView==" + mCurrentFragmentView);
		return mCurrentFragmentView;
	}

	/**
	 * Reads the city saved under "strCityName" and falls back to a fixed default city when the
	 * value is null or empty.
	 */
	public void setCityName() {
		strCityName = getBBApplication().getSharedPreferencesValue(
				"strCityName");
		if (!Utility.isData(strCityName)) {
			strCityName = getBBApplication().getSharedPreferencesValue(
					"strCityName");
		}
		if ("".equals(strCityName) || strCityName == null) {
			strCityName = "南京市";
		}
		mBLocation.setText(strCityName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// 返回键：两秒内连按两次退出应用
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at t shows the toast and stores t; a second press at t+1500 ms
			// exits, while one at t+2500 ms shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - time) > 2000) {
				showShortToast("再按一次退出邦众!");
				time = System.currentTimeMillis();
			} else {
				// Cleared before every activity registered with ActivityManager is closed.
				BaseApplication.isGetMsg = false;
				ActivityManager.getInstance_2().exit();// 退出所有的Activity，应用程序已经退出。
			}
			res = true;
		} else {
			// Only the back key is consumed here; every other key gets the base handling.
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
}
