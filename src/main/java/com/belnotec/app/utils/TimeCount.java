/*
 * Counts down while locking a button: the constructors disable clicks and swap in the pressed
 * background right away, each tick writes the whole seconds left on the button, and onFinish
 * restores the clickable state, the normal background and the resend text. Nothing counts until
 * start() is called.
 */
package com.belnotec.app.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.belnotec.app.ui.R;

public class TimeCount extends CountDownTimer {

    private Button mBtGetCode = null;

    /**
     * 默认1分钟
     */
    public TimeCount(Button btGetCode) {
        // Fires onTick once per second over 60 seconds.
        super(60000, 1000);// 参数依次为总时长,和计时的时间间隔
        this.mBtGetCode = btGetCode;
        this.lockView();
    }

    /**
     * 自定义总时长
     */
    public TimeCount(Button btGetCode, long milliInFuture) {
        super(milliInFuture, 1000);// 参数依次为总时长,和计时的时间间隔
        this.mBtGetCode = btGetCode;
        this.lockView();
    }

    /**
     * lock the view when counting
     */
    private void lockView() {
        this.mBtGetCode.setClickable(false);// 防止重复点击
        this.mBtGetCode.setBackgroundResource(R.drawable.btn_pressed);
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        mBtGetCode.setClickable(true);
        mBtGetCode.setBackgroundResource(R.drawable.btn_register);
        mBtGetCode.setText("重新发送验证码");
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        // Integer division drops the remainder, so 59999 ms shows as "59s后重新获取".
        mBtGetCode.setText(millisUntilFinished / 1000 + "s后重新获取");
    }

}
