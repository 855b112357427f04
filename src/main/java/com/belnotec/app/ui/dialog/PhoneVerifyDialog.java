/*
 * Reuses ImageSelectDialog, hides its multi-photo option and adds a "取消" first button with no
 * listener, so tapping it just closes the dialog.
 */
package com.belnotec.app.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.belnotec.app.ui.R;

/**
 * 实名认证上传证件照时选择图片来源：拍照（请求码 5001）或相册（5002），与 ImageSelectDialog 相同但只选一张
 */
public class PhoneVerifyDialog extends ImageSelectDialog {

	public PhoneVerifyDialog(Activity context) {
		super(context);
		findViewById(R.id.dialog_image_multi_pick_photos).setVisibility(View.GONE);
		setButton1("取消", null);
	}
}
