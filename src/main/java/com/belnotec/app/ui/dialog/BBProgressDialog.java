/*
 * Progress dialog with a bar, a percentage label and one button. The caller drives the bar through
 * setMax and setProgress and the label through setProgressPercentage, and a tap on the button is
 * reported back as message 3 on the Handler passed to the constructor.
 */
package com.belnotec.app.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;

public class BBProgressDialog extends BaseDialog implements View.OnClickListener {

	private ProgressBar mProgressBar;
	private Button progress_btnConsoleUpdateApp;
	private TextView tv_progress_value;

	private Handler handler;

	public BBProgressDialog(Context context, Handler parenthandler) {
		super(context);
		setDialogContentView(R.layout.include_progress_dialog);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar_bbdialog);
		progress_btnConsoleUpdateApp = (Button)findViewById(R.id.progress_btnConsoleUpdateApp);
		tv_progress_value = (TextView)findViewById(R.id.tv_progress_value);
		mProgressBar.setEnabled(false);
		initListenter();
		handler = parenthandler;
	}

	// 对dialog的各个操作添加监听
	private void initListenter() {
		progress_btnConsoleUpdateApp.setOnClickListener(this);
	}

	public void setProgress(int pr) {
		mProgressBar.setProgress(pr);
	}

	public void setMax(int max) {
		mProgressBar.setMax(max);
	}
	
	public void setProgressPercentage(int percentage) {
		// The label is set apart from the bar, so callers pass the percentage themselves; 42 is
		// shown as "42%".
		tv_progress_value.setText(new StringBuilder(String.valueOf(percentage)).append("%").toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.progress_btnConsoleUpdateApp:
			// Message 3 goes to the parent handler; the dialog does not dismiss itself here.
			handler.obtainMessage(3).sendToTarget();
			break;
		default:
			break;
		}
	}

}
