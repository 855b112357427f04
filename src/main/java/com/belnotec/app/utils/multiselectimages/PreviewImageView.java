/*
 * On each click, opens its file in whatever activity handles image viewing, but only when a file
 * is set and still exists on disk.
 */
package com.belnotec.app.utils.multiselectimages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * 图片浏览中的一页：点击后用系统的图片查看器打开原图文件
 */
public class PreviewImageView extends ImageView implements View.OnClickListener {
	private File mFile;

	public PreviewImageView(Context context) {
		super(context);
		setOnClickListener(this);
	}

	/** 原图文件，为 null 时点击无反应 */
	public void setAction(File file) {
		mFile = file;
	}

	@Override
	public void onClick(View v) {
		if (mFile != null && mFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(mFile), "image/*");
			// The view's context need not be an activity, and starting a screen from a
			// non-activity context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}
}
