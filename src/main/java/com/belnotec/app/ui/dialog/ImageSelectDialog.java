/*
 * Offers three choices: take a photo, pick one image or pick several. For each choice it closes
 * itself and hands the Activity to the matching ImageUtils call.
 */
package com.belnotec.app.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.utils.ImageUtils;

public class ImageSelectDialog extends BaseDialog {

	private Activity mContext;
	private TextView mTvTakePhoto, mTvPickPhoto;
	private TextView mTVMultiPickPhotos;

	public ImageSelectDialog(Activity context) {
		super(context);
		mContext = context;
		setDialogContentView(R.layout.include_image_select_item);

		mTvTakePhoto = (TextView) findViewById(R.id.dialog_image_take_photo);
		mTvPickPhoto = (TextView) findViewById(R.id.dialog_image_pick_photo);
		mTVMultiPickPhotos = (TextView) findViewById(R.id.dialog_image_multi_pick_photos);

		mTvTakePhoto.setOnClickListener(this);
		mTvPickPhoto.setOnClickListener(this);
		mTVMultiPickPhotos.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_image_take_photo:
			// Each branch dismisses the dialog before the ImageUtils call, so it is already closed
			// when the camera or gallery action starts.
			dismiss();
			ImageUtils.openCameraImage(mContext);
			break;
		case R.id.dialog_image_pick_photo:
			dismiss();
			ImageUtils.openLocalImage(mContext);
			break;
		case R.id.dialog_image_multi_pick_photos:
			dismiss();
			ImageUtils.multiOpenLocalImages(mContext);
			break;
		default:
			break;
		}
		// The base onClick runs after the choice has been handled, for every view, including ones
		// that match no case.
		super.onClick(v);
	}
	
	public void setFromTakePhoto() {
		// Hides only the single-pick option; the other two keep whatever visibility they had.
		mTvPickPhoto.setVisibility(View.GONE);
	}
	
	public void setMultiSelectMode() {
		// Replaces the single-pick option with the multi-pick one.
		mTvPickPhoto.setVisibility(View.GONE);
		mTVMultiPickPhotos.setVisibility(View.VISIBLE);
	}
}
