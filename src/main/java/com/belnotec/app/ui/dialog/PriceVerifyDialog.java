/*
 * Shows a payment check dialog whose title carries the money string given at construction, with
 * inputs for a verification code and a password. Pressing the code button starts the countdown
 * timer and hands it to the caller's PiceVerifyInterface, and the handler passed to that timer
 * turns its messages into the code button's enabled state and label. Pressing OK forwards the OK
 * button's label and both inputs to confirmOnClick, while the cancel button or a touch outside
 * closes the dialog.
 */
package com.belnotec.app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.utils.TimerUtils;

public class PriceVerifyDialog extends Dialog {

	private Context context;
	public TextView tv_verify_money;
	public TextView tv_verify_title;
	public EditText et_verify_yzm;
	public EditText et_verify_bbbpwd;
	public Button btn_verify_yzm;
	public Button btn_verify_cancel;
	public Button btn_verify_ok;
	private String monery;
	
	private TimerUtils timerUtils;
	
	// 1000：倒计时进行中，1001：倒计时结束
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				btn_verify_yzm.setEnabled(false);
				btn_verify_yzm.setText(msg.obj.toString());
				break;
			case 1001:
				btn_verify_yzm.setEnabled(true);
				btn_verify_yzm.setText(msg.obj.toString());
				break;
			}
		}
	};
	private PiceVerifyInterface verifyInterface;
	
	public PriceVerifyDialog(String money,Context context,PiceVerifyInterface verifyinter) {
		super(context, R.style.blend_theme_dialog);
		this.monery = money;
		this.context = context;
		this.verifyInterface = verifyinter;
		// The timer is built with 60000, 1000 and this handler in the constructor, before onCreate
		// runs, so it already exists when the code button can first be pressed.
		timerUtils = new TimerUtils(60000, 1000, handler);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up on the inflated layout itself rather than through the dialog, which
		// is why these lookups work before setContentView installs the layout at the end.
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_verify, null);
		tv_verify_title = (TextView) view.findViewById(R.id.tv_verify_title);
		tv_verify_money = (TextView) view.findViewById(R.id.tv_verify_money);
		et_verify_yzm = (EditText) view.findViewById(R.id.et_verify_yzm);
		et_verify_bbbpwd = (EditText) view.findViewById(R.id.et_verify_bbbpwd);
		btn_verify_yzm = (Button) view.findViewById(R.id.btn_verify_yzm);
		btn_verify_cancel = (Button) view.findViewById(R.id.btn_verify_cancel);
		btn_verify_ok = (Button) view.findViewById(R.id.btn_verify_ok);
		tv_verify_title.setText("邦众宝支付(余额￥"+monery+")");
		setCanceledOnTouchOutside(true);
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});
		btn_verify_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		btn_verify_yzm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(verifyInterface != null) {
					// The timer is started before the callback, so the caller receives an instance
					// that is already running; with no callback set, nothing starts.
					timerUtils.start();
					verifyInterface.codeOnClick(timerUtils);
				}
			}
		});
		btn_verify_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(verifyInterface != null) {
					verifyInterface.confirmOnClick(btn_verify_ok.getText().toString(), et_verify_yzm.getText().toString(), et_verify_bbbpwd.getText().toString());
				}
			}
		});
		setContentView(view);
	}
	
	public interface PiceVerifyInterface {
		public void codeOnClick(TimerUtils timerUtils);
		public void confirmOnClick(String title,String code,String pwd);
	}
}
