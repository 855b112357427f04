/*
 * Sends the "com.belnotec.msgrr" broadcast on a timer for as long as the service exists. onCreate
 * starts the timer through getMSG, and onDestroy cancels it. Binding returns null, and the start,
 * unbind and rebind callbacks only log.
 */
package com.belnotec.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;

import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/** 
 * 消息服务：定时发送消息刷新广播
 */
public class MSGService extends Service {
	// 基础服务
	private BaseApplication mApplication;
	/**
	 * Created by getMSG in onCreate and cancelled in onDestroy.
	 */
	private Timer mTimer;
	private View mHeader;
	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.getLogger().d("绑定消息服务");
		return null;
	}

	@Override
	public void onCreate() {
		LogUtil.getLogger().d("消息服务被创建");
		mApplication = (BaseApplication) getApplication();
		getMSG();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.getLogger().d("消息服务开始");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.getLogger().d("解除绑定消息服务");
		return super.onUnbind(intent);
	}
	

	@Override
	public void onRebind(Intent intent) {
		LogUtil.getLogger().d("再次绑定消息服务");
		super.onRebind(intent);
	}

	@Override
	public void onDestroy() {
		LogUtil.getLogger().d("销毁消息service");
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	

	/**
	 * 服务启动，定时器打开
	 */
	private void getMSG() {
		// A daemon timer thread, so it does not keep the process alive on its own.
		mTimer = new Timer(true);
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					Intent i = new Intent("com.belnotec.msgrr");

					sendBroadcast(i);

				}
			};
			// With delay 0 and period 10000 ms, the first broadcast goes out at once and then
			// roughly every 10 s. This is fixed-delay scheduling, so a late run pushes the
			// following runs back.
			mTimer.schedule(timerTask, 0, 10000);
	}

}
