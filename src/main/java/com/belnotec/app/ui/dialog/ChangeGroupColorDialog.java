/*
 * Offers four choices (all, red, blue, black) labelled from the caller's array. On a tap it sends
 * the caller's Handler a message with what set to 1, arg1 set to a code and obj set to the chosen
 * label, then dismisses itself.
 */
package com.belnotec.app.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;

public class ChangeGroupColorDialog extends BaseDialog implements
		View.OnClickListener {

	private Handler mHandler;
	//mArrColors[0]:全部,mArrColors[1]:红色,mArrColors[2]:蓝色,mArrColors[3]:黑色
	private String[] mArrColors = null;

	private TextView mTvRed, mTvBlue, mTvBlack, mTvAll;

	public ChangeGroupColorDialog(Activity context, Handler handler,
			String[] arrColors) {
		super(context);
		mHandler = handler;
		mArrColors = arrColors;
		setDialogContentView(R.layout.include_change_groupcolor_item);

		mTvRed = (TextView) findViewById(R.id.tv_changecolor_red);
		mTvBlue = (TextView) findViewById(R.id.tv_changecolor_blue);
		mTvBlack = (TextView) findViewById(R.id.tv_changecolor_black);
		mTvAll = (TextView) findViewById(R.id.tv_changecolor_all);

		setListText(mArrColors);

		mTvRed.setOnClickListener(this);
		mTvBlue.setOnClickListener(this);
		mTvBlack.setOnClickListener(this);
		mTvAll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Message msg = new Message();
		msg.what = 1;
		switch (v.getId()) {
		case R.id.tv_changecolor_all:
			// The arg1 codes do not follow display order: all is 1024, red 0, blue 2 and black 1,
			// and receivers must match these values.
			msg.arg1 = 1024;
			// onClick reads indexes 0 to 3 of the array whatever its length, so callers pass four
			// entries in the order all, red, blue, black.
			msg.obj = mArrColors[0];
			break;
		case R.id.tv_changecolor_red:
			msg.arg1 = 0;
			msg.obj = mArrColors[1];
			break;
		case R.id.tv_changecolor_blue:
			msg.arg1 = 2;
			msg.obj = mArrColors[2];
			break;
		case R.id.tv_changecolor_black:
			msg.arg1 = 1;
			msg.obj = mArrColors[3];
			break;
		default:
			break;
		}

		mHandler.sendMessage(msg);
		dismiss();
	}

	/**
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		super.show();
	}
	
	private void setListText(String[] arr){
		// Labels are applied only for a non-null array of exactly four entries; otherwise the
		// layout's own texts remain.
		if (arr != null && arr.length == 4) {
			mTvAll.setText(arr[0]);
			mTvRed.setText(arr[1]);
			mTvBlue.setText(arr[2]);
			mTvBlack.setText(arr[3]);	
		}
	}

}
