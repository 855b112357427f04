/*
 * Shows a numeric wheel spanning startNum to endNum and records the wheel's newValue on every
 * change, which getData returns after the dialog closes.
 */
package com.belnotec.app.ui.dialog;

import android.content.Context;

import com.belnotec.app.adapter.NumericWheelAdapter;
import com.belnotec.app.manage.OnWheelChangedListener;
import com.belnotec.app.manage.OnWheelScrollListener;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.view.WheelView;

public class WheelDialog extends BaseDialog {

	private Context mcontext = null;

	private WheelView mWheelView;

	/**
	 * Starts at 0 and is only set by the change listener, so if the wheel is never moved getData
	 * returns 0 whatever startNum is.
	 */
	private int result = 0;

	public WheelDialog(Context context, int startNum, int endNum) {
		super(context);
		mcontext = context;
		setDialogContentView(R.layout.wheel_layout);
		mWheelView = (WheelView) findViewById(R.id.wheelview_ll);
		mWheelView.setAdapter(new NumericWheelAdapter(startNum, endNum));

		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is stored exactly as WheelView reports it, with no offset by startNum.
				result = newValue;
			}
		};

		OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
			}
		};
		mWheelView.addScrollingListener(scrolledListener);
		mWheelView.addChangingListener(wheelListener);
	}
	
	public int getData() { 
		return result;
	}

}
