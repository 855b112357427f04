package com.belnotec.app.zxing.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import camera.CameraFrames;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * 二维码扫描界面. Once the layout shows, a frame is taken from the camera and decoded with zxing.
 * A code found finishes with result 1 (RESULT_FIRST_USER) and the extras "strQRCode" (the text)
 * and "success" (true). No code opens QRCodeScanFailActivity: its "scan again" result takes a new
 * frame, and backing out of it finishes this screen with RESULT_CANCELED.
 */
public class MipcaActivityCapture extends BaseActivity {
	private static final int SCAN_FAIL_CODE = 1;
	private ImageView mIvPreview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_capture);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.capture_title_view, this);
		mIvPreview = (ImageView) findViewById(R.id.iv_capture_preview);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "扫一扫");
	}

	@Override
	protected void ThirdInitAction() {
		scan();
	}

	/** Runs after the preview is laid out: shows the frame, then returns its text or reports the failure. */
	private void scan() {
		mIvPreview.post(new Runnable() {
			@Override
			public void run() {
				Bitmap frame = CameraFrames.nextFrame();
				mIvPreview.setImageBitmap(frame);
				String text = decode(frame);
				if (text == null) {
					startActivityForResult(new Intent(MipcaActivityCapture.this,
							QRCodeScanFailActivity.class), SCAN_FAIL_CODE);
					return;
				}
				Intent data = new Intent();
				data.putExtra("strQRCode", text);
				data.putExtra("success", true);
				setResult(RESULT_FIRST_USER, data);
				finish();
			}
		});
	}

	/** The text of the code in the frame, or null when there is no frame or no code. */
	private static String decode(Bitmap frame) {
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		try {
			return new MultiFormatReader().decode(bitmap).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SCAN_FAIL_CODE) {
			if (resultCode == RESULT_FIRST_USER) {
				scan();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}
}
