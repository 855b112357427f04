/*
 * Tracks open activities in two separate lists and closes them. Activities passed to addActivity
 * go into mList and leave it through an activity-lifecycle callback when destroyed. Activities
 * passed to addActivity1 go into activityList and leave it only through removeActivity. exit()
 * clears the token, calls colsePollCailiao, finishes the mList activities and kills the process,
 * while exit1() only finishes the activityList activities. One instance is shared through
 * getInstance_2.
 */
package com.belnotec.app.manage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class ActivityManager extends BaseApplication {
	private static ActivityManager instance;

	private List<Activity> mList = new LinkedList<Activity>();
	private List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Makes the callback register only once, on the first addActivity call. That single callback
	 * then sees every later activity of the application.
	 */
	private boolean mDestroyCallbackRegistered;
	
	public static BaseApplication getInstance() {
		return getInstance_2();
	}

	private ActivityManager() {
	
	}

	public static synchronized ActivityManager getInstance_2() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	// add Activity
	public void addActivity(Activity activity) {
		mList.add(activity);
		if (!mDestroyCallbackRegistered) {
			mDestroyCallbackRegistered = true;
			// Its only work is in onActivityDestroyed, so mList drops destroyed activities without
			// callers removing them. Removing an activity that was never added does nothing.
			activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity a, Bundle savedInstanceState) {
				}

				@Override
				public void onActivityStarted(Activity a) {
				}

				@Override
				public void onActivityResumed(Activity a) {
				}

				@Override
				public void onActivityPaused(Activity a) {
				}

				@Override
				public void onActivityStopped(Activity a) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity a, Bundle outState) {
				}

				@Override
				public void onActivityDestroyed(Activity a) {
					mList.remove(a);
				}
			});
		}
	}
	public void addActivity1(Activity activity) {
		activityList.add(activity);
	}
	public void deInitColose() {// 结束服务
		BaseApplication.getInstance().colsePollCailiao();
	}
	public void exit() {
		// The token is cleared in both the field and the "TOKEN" shared preference, so it is also
		// gone at the next launch.
		TOKEN = "";
		BaseApplication.getInstance().setSharedPreferencesValue("TOKEN", "");
		deInitColose();
		try {
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// In finally, so the process is killed even if finishing an activity throws.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public void removeActivity(Activity activity) {
		// Touches only activityList. mList entries leave through the destroy callback.
		activityList.remove(activity);
		LogUtil.getLogger().i("退出");
		LogUtil.getLogger().i(mList.size() == 0);
		LogUtil.getLogger().i(BaseApplication.getInstance()!= null);
	}

	public void exit1() {  
        for (Activity activity : activityList) {  
            activity.finish();  
        }
    }

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
}
