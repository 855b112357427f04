/*
 * Collects two camera photos and a short description and posts them as an exception report for the
 * monitor id passed in the launching intent. Tapping a photo slot stores its index in position and
 * opens the camera. onActivityResult turns the captured image into a file path, and doResultImage
 * shows it and stores it in mPaths at that index. submit checks both paths and the description
 * before sending a multipart POST with request type 100008. A status 0 reply shows a toast and
 * closes the screen 1.5 seconds later.
 */
package com.belnotec.app.ui.poor.isdoing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.dialog.ImageSelectDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.ImageUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.multiselectimages.SelectImageSrc;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 异常报告
 */
public class GDJianBoActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEt;
	private ImageView mIvPhoto1, mIvPhoto2;
	private Button mBtConfim;
	private ImageSelectDialog mImageSelectDialog;
	/**
	 * Stays -1 until a slot is tapped, and doResultImage ignores any value other than 0 or 1, so a
	 * photo returned before any tap is not stored.
	 */
	private int position = -1;// 当前图片位置
	/**
	 * Index 0 is uploaded as faceimg and index 1 as faceleftimg; doResultImage fills them and
	 * submit checks each with Utility.isData.
	 */
	private String[] mPaths = new String[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guangdian_jianbo_pic);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		if (id == R.id.bt_back) {
			defaultFinish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo_1:
			position = 0;
			ShowImageDialog();
			break;
		case R.id.iv_photo_2:
			position = 1;
			ShowImageDialog();
			break;
		case R.id.bt_confim:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.poor_doing_mission_title_view, this);
		mEt = (EditText) findViewById(R.id.editText1);
		// The input filter comes from Utility.getEmojiFilter, so characters it rejects never reach
		// the description that submit sends.
		mEt.setFilters(new InputFilter[] { Utility.getEmojiFilter() });
		mIvPhoto1 = (ImageView) findViewById(R.id.iv_photo_1);
		mIvPhoto2 = (ImageView) findViewById(R.id.iv_photo_2);
		mBtConfim = (Button) findViewById(R.id.bt_confim);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "异常申报");
		mEt.setHint("异常申报描述（50字内）");
		mIvPhoto1.setOnClickListener(this);
		mIvPhoto2.setOnClickListener(this);
		mBtConfim.setOnClickListener(this);
		mImageSelectDialog = new ImageSelectDialog(this);
		mImageSelectDialog.setMultiSelectMode();
	}

	@Override
	protected void ThirdInitAction() {
		// Kept only to be sent as the monitorid body parameter in submit; it is null if the intent
		// has no such extra.
		monitorid = getIntent().getStringExtra("monitorid");
	
		// Shown on every launch, before the user has done anything.
		showCustomToast("监播素材不存在,请进行异常申报");
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the same shared selection state that ShowImageDialog clears before each capture.
		SelectImageSrc.clear();
		super.onDestroy();
	}

	// 提交上传
	private String monitorid;

	private void submit() {
		// Checks both slots in order and stops at the first one not filled, so at most one toast
		// appears.
		for (int i = 0; i < 2; i++) {
			if (!Utility.isData(mPaths[i])) {
				showCustomToast("广告机照片不能为空");
				return;
			}
		}

		if (!Utility.isData(mEt.getText().toString())) {
			showCustomToast("描述不能为空");
		} else if (mEt.getText().toString().toCharArray().length > 50) {
			showCustomToast("字数大于50字了");
		} else {
			RequestParams param = new RequestParams();
			param.addBodyParameter("monitorid", monitorid);
			param.addBodyParameter("faceimg", new File(mPaths[0]));
			param.addBodyParameter("faceleftimg", new File(mPaths[1]));
			param.addBodyParameter("exceptionnote", mEt.getText().toString());

			// The request type 100008 is what onSuccess matches to show the success toast and
			// close the screen.
			httprequest(HttpRequest.HttpMethod.POST, 100008, param,
					"/vt/monitortaskexception");

		}

	}

	private void ShowImageDialog() {
		SelectImageSrc.clear();
		ImageUtils.openCameraImage(this);
	}

	private String mCacheStr;

	/**
	 * Writes mCacheStr into the slot chosen by position, so the camera result always lands in the
	 * slot tapped most recently.
	 */
	private void doResultImage() {
		switch (position) {
		case 0:
			BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto1, mCacheStr);
			mPaths[position] = mCacheStr;
			break;
		case 1:
			BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto2, mCacheStr);
			mPaths[position] = mCacheStr;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 is RESULT_CANCELED, so a cancelled capture leaves both the slot and
		// mPaths unchanged.
		if (resultCode != 0) {
			switch (requestCode) {
			case 5001:
				// The path is read from the static ImageUtils.imageUriFromCamera, not from the
				// result intent, so nothing is stored if that field is null.
				if (ImageUtils.imageUriFromCamera != null) {
					mCacheStr = ImageUtils.imageUriFromCamera.getPath();
					Bitmap b = ImageUtils.getResultImage(mCacheStr);
					// When the photo decodes and is copied into the media store, that copy is
					// compressed, so the uploaded path is not the camera file; otherwise the
					// camera path goes through ImageUtils.getImage.
					if (null != b) {
						String inserted = MediaStore.Images.Media.insertImage(BaseApplication
								.getInstance().getContentResolver(), b, null, null);
						if (inserted != null) {
							Uri outUri = Uri.parse(inserted);
							mCacheStr = ImageUtils.getPath(this, outUri);
							mCacheStr = ImageUtils.compressImage(mCacheStr);
						} else {
							mCacheStr = ImageUtils.getImage(mCacheStr);
						}
					} else {
						mCacheStr = ImageUtils.getImage(mCacheStr);
					}
					doResultImage();
				}
				break;
			}
		}
	}

	private void httprequest(HttpRequest.HttpMethod mtype, final int type, RequestParams params, String url) {
		// 网络数据层
		if (!NetWorkUtils.CheckNetwork()) {
			showCustomToast("无网络请检查网络连接");
			return;
		}
		BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart(int currentType) {
				showLoadingDialog();
				super.onStart(currentType);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException exception, String message) {

				showCustomToast(exception);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int status, String message,
					String result, int requestType) {
				dismissLoadingDialog();
				LogUtil.getLogger().d("onSuccess=" + result.toString());
				// Status 0 counts as success; any other status goes to showPublicFalureDialog with
				// the server message.
				switch (status) {
				case 0:
					switch (requestType) {

					case 100008:
						showCustomToast("异常申报提交成功");
						// The handler posts to the thread that created it, here the thread running
						// onSuccess, and calls defaultFinish 1500 ms after the toast.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								defaultFinish();
							}
						}, 1500);
						break;
					}
					break;
				default:// 前台提示框
					showPublicFalureDialog(status, message);
					break;
				}
			}
		});
	}
}
