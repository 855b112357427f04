/*
 * Lets the user pick red, blue or black, reports the choice to the caller's Handler as an empty
 * message, then dismisses itself.
 */
package com.belnotec.app.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;

public class ChangeNickColorDialog extends BaseDialog implements
		View.OnClickListener {

	@SuppressWarnings("unused")
	private Activity mContext;
	private Handler mHandler;

	private TextView mTvRed, mTvBlue, mTvBlack;

	public ChangeNickColorDialog(Activity context, Handler handler) {
		super(context);
		mContext = context;
		mHandler = handler;
		setDialogContentView(R.layout.include_change_nickcolor_item);

		mTvRed = (TextView) findViewById(R.id.tv_changecolor_red);
		mTvBlue = (TextView) findViewById(R.id.tv_changecolor_blue);
		mTvBlack = (TextView) findViewById(R.id.tv_changecolor_black);

		mTvRed.setOnClickListener(this);
		mTvBlue.setOnClickListener(this);
		mTvBlack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_changecolor_red:
			// The message codes here are red 0, blue 1 and black 2, so blue and black differ from
			// the arg1 codes that ChangeGroupColorDialog sends.
			mHandler.sendEmptyMessage(0);
			dismiss();
			break;
		case R.id.tv_changecolor_blue:
			mHandler.sendEmptyMessage(1);
			dismiss();
			break;
		case R.id.tv_changecolor_black:
			mHandler.sendEmptyMessage(2);
			dismiss();
			break;
		// Taps on any other view send nothing and leave the dialog open.
		default:
			break;
		}

	}

	/**
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		super.show();
	}

}
