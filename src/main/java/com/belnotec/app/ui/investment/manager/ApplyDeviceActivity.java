/*
 * Hosts the two-step device maintenance authentication flow in one container. Step one is added on
 * start, and changeContent replaces it with step two on the back stack, passing a Bundle. A
 * counter follows the depth so the header back button either pops step two or finishes the
 * activity. The QR code comes from the launching intent and is exposed through getmStrQRCode.
 * Results for request codes 5001 to 5003 (camera, picker and crop) are routed to cropping and then
 * to step one's upload.
 */
package com.belnotec.app.ui.investment.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.ImageUtils;

/**
 * 维护设备
 *
 * @ClassName ApplyDeviceActivity
 * 
 */
public class ApplyDeviceActivity extends BaseActivity {

	/**
	 * Counts the steps shown: 1 after initContent, 2 after changeContent, and reduced by one on
	 * each back pop.
	 */
	private int mIntCurrentFragmentId = 0;
	private BaseApplication mApplication = null;
	private ApplyDeviceStepone mApplyDeviceStepone = null;
	private String mStrQRCode = "";

	public final String getmStrQRCode() {
		return mStrQRCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.add_device_to_district_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:
			// Depth decides the back action: from step two (2) it pops and drops to 1, and
			// pressing back again at 1 finishes the activity.
			if (mIntCurrentFragmentId != 1) {
				getSupportFragmentManager().popBackStack();
				mIntCurrentFragmentId--;
			} else {
				defaultFinish();
			}
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.add_device_to_district, this);
		getHead().setCustomBack(true);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "维护设备认证");
		mApplication = (BaseApplication) getApplication();
		// The launching intent must carry extras with strQRCode, because getExtras() is used
		// without a null check.
		mStrQRCode = getIntent().getExtras().getString("strQRCode");
		initContent();
	}

	@Override
	protected void ThirdInitAction() {

	}

	private void initContent() {
		mApplyDeviceStepone = new ApplyDeviceStepone(mApplication, this, this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Step one is added without a back-stack entry, so popBackStack never removes it; depth 1
		// is handled by finishing.
		transaction.add(R.id.add_device_to_district_contaner,
				mApplyDeviceStepone);
		transaction.commit();
		mIntCurrentFragmentId++;
	}

	public void changeContent(Bundle args) {

		ApplyDeviceSteptwo fragment = new ApplyDeviceSteptwo(mApplication,
				this, ApplyDeviceActivity.this);
		fragment.setArguments(args);
		FragmentTransaction transaction1 = getSupportFragmentManager()
				.beginTransaction();
		transaction1.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction1.replace(R.id.add_device_to_district_contaner, fragment);
		// Step two goes on the back stack so bt_back can pop it; commitAllowingStateLoss does not
		// throw if the state is already saved.
		transaction1.addToBackStack(null);
		transaction1.commitAllowingStateLoss();

		mIntCurrentFragmentId++;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is a cancellation and is ignored; any other result is processed.
		if (resultCode != 0) {
			switch (requestCode) {
			case 5001:
				// 5001 returns from the camera: the image saved at imageUriFromCamera is sent to
				// cropping.
				if (ImageUtils.imageUriFromCamera != null) {
					ImageUtils.cropImage(ApplyDeviceActivity.this,
							ImageUtils.imageUriFromCamera,
							5001);
				}
				break;
			case 5002:
				Uri uri = data.getData();
				// 5002 returns from the picker: with no URI, the bitmap in the extras is inserted
				// into MediaStore to get one before cropping.
				if (uri == null) {
					// use bundle to get data
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					uri = Uri
							.parse(MediaStore.Images.Media.insertImage(
									getContentResolver(), bitmap, null, null));
				}
				if (uri != null) {
					ImageUtils.cropImage(ApplyDeviceActivity.this, uri,
							5002);
				}
				break;

			case 5003:
				// 5003 returns from cropping: step one uploads the picture once cropImageUri is
				// set.
				if (ImageUtils.cropImageUri != null) {
					mApplyDeviceStepone
							.uploadIDPicture();
				}
				break;

			default:
				break;
			}
		}
	}
}
