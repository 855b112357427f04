/*
 * Shows how long remains before a payment-password recovery is confirmed, and lets the user cancel
 * that recovery. SecondInitEvents reads the remaining milliseconds from the host
 * FindPaymentPwdNoVerifySecondActivity and starts the inner TimeCount. Each tick redraws the text
 * as hours and minutes with the digits in red. When the count ends it shows a toast and, 1.5 s
 * later, asks the host to show its verify-code fragment. The cancel button opens a confirm dialog
 * whose OK sends request 3012, and a successful reply stops the timer and closes the activity.
 * onDestroyView also cancels the timer so ticks stop writing to a removed view.
 */
package com.belnotec.app.ui.bangbangbao;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class FindPaymentPwdTimerFragment extends BaseFragment {

	private TextView mTvTimer = null;
	/**
	 * Holds the last text built by setTime; it is rebuilt on every tick.
	 */
	private String strTimer = null;
	private Button mBtCancelLook = null;
	
	/**
	 * Milliseconds still to wait, as reported by the host activity when the events are set up.
	 */
	private long longRemainTime = 0;
	private TimeCount timeCount = null;//计时器
	
	public FindPaymentPwdTimerFragment() {
		super();
	}

	public FindPaymentPwdTimerFragment(Context mContext) {
		super(mContext);
	}

	public FindPaymentPwdTimerFragment(BaseApplication mApplication,
			Activity mActivity, Context mContext) {
		super(mApplication, mActivity, mContext);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		getPageName("FindPaymentPwdTimerFragment");
		return inflater.inflate(R.layout.find_paymentpwd_timer_fragment, container, false);
	}

	@Override
	protected void FirstInitViews() {
		mTvTimer = (TextView) findViewById(R.id.tv_find_paymentpass_timer);
		mBtCancelLook = (Button) findViewById(R.id.btn_find_paymentpass_cancellook);
	}

	@Override
	protected void SecondInitEvents() {
		//获取倒计时还剩下的时间
		longRemainTime = ((FindPaymentPwdNoVerifySecondActivity) getActivity()).getLongRemainTime();
		// The host must be a FindPaymentPwdNoVerifySecondActivity or the cast above throws; a
		// value of zero or less makes CountDownTimer call onFinish right away on start.
		timeCount = new TimeCount(longRemainTime);
		timeCount.start();
		
		//点击撤销找回
		mBtCancelLook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelLook();
			}
		});
	}
	
	/**
	 * 撤销找回支付密码
	 */
	private void cancelLook() {
		DialogInterface.OnClickListener listenerOK = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The confirm dialog closes before the request, so only the loading dialog is on
				// screen while it runs.
				dialog.dismiss();

				// No parameters go with this request; 3012 tags it for the callback.
				httprequest(3012, null,
						"/bangbangpay/cancelfindpasswd");
			}
		};

		DialogInterface.OnClickListener listenerCancel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		};

		// The shared custom dialog gets the question and both buttons first, and then show()
		// displays it.
		getCustomDialog().getDialog("你是否确定撤销找回支付密码？", "确定", listenerOK, "取消", listenerCancel);
		getCustomDialog().show();
	}
	
	/**
	 * Http请求
	 * @param type
	 * @param params
	 * @param url
	 */
	private void httprequest(int type, RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			// onStart shows the loading dialog, onSuccess closes it before branching, and
			// onFailure only shows a toast with the error.
			BBHttpClient.getInstance().get(type, url, 
					new RequestCallBack<Object>() {

						@Override
						public void onStart(int apiType) {
							super.onStart(apiType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<Object> info,
								int code, String message, String details,
								int apiType) {
							LogUtil.getLogger().d("onSuccess="+info.result);
							dismissLoadingDialog();
							// Only code 0 goes on; other codes open the shared failure dialog with
							// the server's message.
							if (code == 0) {
								switch (apiType) {
								case 3012:// 撤销找回密码
									LogUtil.getLogger().d(message);
									showCustomToast("撤销找回操作成功！");
									
									//撤销成功后停止计时并关闭页面
									timeCount.cancel();
									// The timer is cancelled first so that onFinish cannot later
									// ask the closing activity to switch fragments.
									finishActivity();
									break;
								}
							} else {
								showPublicFalureDialog(code, message);
							}
						}
					});
		}
	}
	
	@Override
	protected void ThirdInitAction() {

	}

	@Override
	public void onDestroyView() {
		// Null when the view goes away before SecondInitEvents created the timer.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroyView();
	}
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		// 以毫秒为单位
		public TimeCount(long longRemainTime) {
			// Ticks every second, but setTime shows only whole minutes, so the visible text
			// changes only when the minute or hour count does.
			super(longRemainTime, 1000);
			//第一次剩余时间
			setTime(longRemainTime);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			showCustomToast("时间已到，请确认密码！");
			Handler handler = new Handler();
			// 延迟
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The fragment may be detached during the 1.5 s delay; getActivity() is then
					// null and no switch happens.
					if (getActivity() != null) {
						((FindPaymentPwdNoVerifySecondActivity) getActivity()).toVerifyCodeFragment();
					}
				}
			}, 1500);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			setTime(millisUntilFinished);
		}

		private int intHour = 0;
		private int intMinute = 0;
		private void setTime(long millisUntilFinished) {
			// Example: 5,430,000 ms is 5,430 s or 90 min, which gives intHour 1 and intMinute 30.
			// Seconds are dropped, so 59,999 ms shows 0小时0分钟.
			intHour = (int) millisUntilFinished / 1000 / 60 / 60;
			intMinute = (int) (millisUntilFinished / 1000 / 60 % 60);
			strTimer = new StringBuilder().append(intHour).append("小时").append(intMinute)
					.append("分钟后\n确定找回密码").toString();
			SpannableStringBuilder style = new SpannableStringBuilder(strTimer);
			// The offsets follow the digit counts of hours and minutes. For example, "12小时30分钟"
			// colours "12" and "30".
			int hourLen = String.valueOf(intHour).length();
			// The 2 skips the two characters 小时 after the hour digits; for 1小时30 the minute span
			// runs from 3 to 5.
			int minuteStart = hourLen + 2;
			style.setSpan(new ForegroundColorSpan(Color.RED), minuteStart,
					minuteStart + String.valueOf(intMinute).length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(Color.RED), 0, hourLen,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mTvTimer.setText(style);
		}
	}
}
