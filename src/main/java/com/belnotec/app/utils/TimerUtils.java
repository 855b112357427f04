/*
 * Countdown that leaves the UI to a Handler: each tick posts an IN_RUN message with the seconds
 * left as text, and the finish posts END_RUN with the resend text. Counting begins on start().
 */
package com.belnotec.app.utils;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * 计时器
 */
public class TimerUtils extends CountDownTimer {

	// 正在计数
	public final static int IN_RUN = 1000;
	// 计数结束
	public final static int END_RUN = 1001;

	/**
	 * The handler that this instance posts to.
	 */
	private Handler handler = null;

	/**
	 * 从 counttime 到 0 显示间隔为intervaltime
	 */
	public TimerUtils(long counttime, long intervaltime, Handler handler) {
		super(counttime, intervaltime);
		this.handler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// With a null handler, ticks and the finish send nothing.
		if (handler != null) {
			handler.obtainMessage(IN_RUN, millisUntilFinished / 1000 + "S后重发")
					.sendToTarget();
		}
	}

	@Override
	public void onFinish() {
		if (handler != null) {
			handler.obtainMessage(END_RUN, "重新获取验证码").sendToTarget();
		}
	}

}
