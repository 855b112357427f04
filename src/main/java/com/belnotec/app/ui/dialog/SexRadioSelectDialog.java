/*
 * Lets the user switch gender with two radio buttons and reports the choice to the caller's
 * Handler as an empty message, with what 1 for the first button and 0 for the second. The dialog
 * then closes.
 */
package com.belnotec.app.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;

/**
 * 性别选择弹出框
 */
public class SexRadioSelectDialog extends BaseDialog implements View.OnClickListener {
	private RadioButton mRBMan;
	private RadioButton mRBFemale;
	private Activity mContext;
	private Handler mHandler;
	
	public SexRadioSelectDialog(Activity context, Handler handler, String sex) {
		super(context);
		this.mContext = context;
		mHandler = handler;
		setDialogContentView(R.layout.include_sex_select_item);
		mRBMan = (RadioButton)findViewById(R.id.personal_man_radio);
		mRBFemale = (RadioButton)findViewById(R.id.personal_female_radio);
		mRBMan.setOnClickListener(this);
		mRBFemale.setOnClickListener(this);
		// The current value comes checked and disabled, so only the other button can be pressed.
		// Any value other than the one compared here selects the second button, and a null sex
		// throws.
		if(sex.equals("男")){
			mRBMan.setChecked(true);
			mRBMan.setEnabled(false);
			mRBFemale.setChecked(false);
		}else {
			mRBMan.setChecked(false);
			mRBFemale.setChecked(true);
			mRBFemale.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.personal_man_radio:
			mRBFemale.setChecked(false);
			mHandler.sendEmptyMessage(1);
			dismiss();
			break;
		case R.id.personal_female_radio:
			mRBMan.setChecked(false);
			mHandler.sendEmptyMessage(0);
			dismiss();
			break;
		}
	}
	
	

    @Override
    public void show() {
    	super.show();
    }

}
