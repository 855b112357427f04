/*
 * Puts the common_flipping_loading_dialog layout in BaseDialog's content area and shows the given
 * text there; setText can change it while the dialog is open.
 */
package com.belnotec.app.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;

/**
 * 加载中对话框：转动的进度条和一行提示文字
 */
public class FlippingLoadingDialog extends BaseDialog {
	private TextView mTvText;

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		setDialogContentView(R.layout.common_flipping_loading_dialog);
		mTvText = (TextView) findViewById(R.id.loadingdialog_htv_text);
		setText(text);
	}

	public void setText(String text) {
		mTvText.setText(text);
	}
}
