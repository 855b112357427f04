/*
 * Launch screen that waits 1500 ms on a background thread, then opens LoginActivity when a login
 * record is stored or UserGuiDeActivity when none is, and closes itself. Both targets receive a
 * bundle with "isRuter" set to false. A back press during the wait also stops the service held in
 * intentHib when one is set.
 */
package com.belnotec.app.ui.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.LoginEntity;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.loginandrgister.LoginActivity;

/**
 * 应用启动页
 * 
 */
public class SplashActivity extends BaseActivity {
	public static final int MSG_NORMAL_CANCEL = 201;
	public static final int MSG_MUSTL_CANCEL = 202;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View view = View.inflate(this, R.layout.start_activity, null);
		// 设置页面
		setContentView(view);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	protected void initViews() {
		
	}

	protected void initEvents() {
		
	}

	@Override
	protected void FirstInitViews() {
		
	}

	@Override
	protected void SecondInitEvents() {
		
	}

	@Override
	protected void ThirdInitAction() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If the sleep is interrupted, only the stack trace is printed and no next
					// screen is opened.
					Thread.sleep(1500);
					goHome(false);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * A stored LoginEntity decides the route: with one the user goes straight to LoginActivity,
	 * without one they see the guide first.
	 */
	private void goHome(boolean isTrue) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isRuter", isTrue);
		LoginEntity loginEntity = DBManger.getInstance(this)
				.findLoginEntity();

		if (loginEntity != null) {
			startActivity(LoginActivity.class, bundle);
		} else {
			startActivity(UserGuiDeActivity.class, bundle);
		}
		defaultFinish();

	}

	@Override
	public void onHeadClick(int id) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The service is stopped only when intentHib is set; the flag is cleared at the same
			// time, and the back press then gets the default handling.
			if (BaseApplication.getInstance().intentHib != null) {
				BaseApplication.isRouterConnect = false;
				stopService(BaseApplication.getInstance().intentHib);

			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
