/*
 * Collects five photos of a device for a device application and passes their server keys on to the
 * next step. Tapping one of the five image views records its slot in mUploadFlag and opens the
 * camera. uploadIDPicture posts the file at ImageUtils.urlString, and httprequest routes the
 * response, tagged with request type 3017, to doGetImageUrl, which stores the returned key and URL
 * in the matching slot fields and shows the photo. The next-step button checks the three status
 * labels and that all five URLs are set, then hands the keys to the hosting ApplyDeviceActivity in
 * a Bundle.
 */
package com.belnotec.app.ui.investment.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.entity.ImageUrlEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.utils.ImageUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class ApplyDeviceStepone extends BaseFragment implements View.OnClickListener {

	private TextView mTvMacAdress = null;
	private TextView mTvGPSStatus = null;
	private TextView mTv3GStatus = null;
	private TextView mTvWifiStatus = null;
	private ImageView mIvPhoto1 = null;
	private ImageView mIvPhoto2 = null;
	private ImageView mIvPhoto3 = null;
	private ImageView mIvPhoto4 = null;
	private ImageView mIvPhoto5 = null;
	private Button mBtStep = null;

	/**
	 * Each photo slot keeps two values: the server file key, which is sent on to step two, and the
	 * full image URL built from it. The URL is used to test whether the slot is filled and as
	 * pathKey in uploadIDPicture. An empty string means nothing has been uploaded for that slot.
	 */
	private String mStrPathKeyOne = "";
	private String mStrImageUrlOne = "";
	private String mStrPathKeyTwo = "";
	private String mStrImageUrlTwo = "";
	private String mStrPathKeyThree = "";
	private String mStrImageUrlThree = "";
	private String mStrPathKeyFour = "";
	private String mStrImageUrlFour = "";
	private String mStrPathKeyFive = "";
	private String mStrImageUrlFive = "";
	/**
	 * Slot of the photo being taken, from PICTURE_ONE to PICTURE_FIVE, and 0 before the first tap.
	 * doGetImageUrl reads it when the upload response arrives, so it must still hold the tapped
	 * slot at that point. While it is 0, a response updates no slot.
	 */
	private int mUploadFlag = 0;

	// 当前上传的是第几张照片

	private static final int PICTURE_ONE = 1;
	private static final int PICTURE_TWO = 2;
	private static final int PICTURE_THREE = 3;
	private static final int PICTURE_FOUR = 4;
	private static final int PICTURE_FIVE = 5;

	public ApplyDeviceStepone() {
		super();

	}

	public ApplyDeviceStepone(Context context) {
		super(context);
	}

	public ApplyDeviceStepone(BaseApplication application, Activity activity,
			Context context) {
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 统计页面
		getPageName("ApplyDeviceStepone");

		return inflater.inflate(R.layout.fragment_apply_device_stepone,
				container, false);
	}

	@Override
	protected void FirstInitViews() {
		mTvMacAdress = (TextView) findViewById(R.id.tv_current_mac);
		mTvGPSStatus = (TextView) findViewById(R.id.tv_status_gps);
		mTv3GStatus = (TextView) findViewById(R.id.tv_status_3g);
		mTvWifiStatus = (TextView) findViewById(R.id.tv_status_wifi);
		mIvPhoto1 = (ImageView) findViewById(R.id.iv_photo_1);
		mIvPhoto2 = (ImageView) findViewById(R.id.iv_photo_2);
		mIvPhoto3 = (ImageView) findViewById(R.id.iv_photo_3);
		mIvPhoto4 = (ImageView) findViewById(R.id.iv_photo_4);
		mIvPhoto5 = (ImageView) findViewById(R.id.iv_photo_5);
		mBtStep = (Button) findViewById(R.id.bt_next_step);
	}

	@Override
	protected void SecondInitEvents() {
		// getActivity returns null when the fragment is not attached, so the MAC label is only
		// filled when there is a host. The cast assumes the host is an ApplyDeviceActivity.
		ApplyDeviceActivity applyDeviceActivity = (ApplyDeviceActivity) getActivity();
		if (applyDeviceActivity != null) {
			mTvMacAdress.setText("当前MAC设备：" + applyDeviceActivity.getmStrQRCode());
		}

		mIvPhoto1.setOnClickListener(this);
		mIvPhoto2.setOnClickListener(this);
		mIvPhoto3.setOnClickListener(this);
		mIvPhoto4.setOnClickListener(this);
		mIvPhoto5.setOnClickListener(this);

		// These defaults are set on the application's mBitmapUtils: the add-photo drawable shows
		// while loading and on failure, and RGB_565 uses two bytes per pixel instead of four.
		mApplication.mBitmapUtils
				.configDefaultLoadingImage(R.drawable.mine_take_photo_add);
		mApplication.mBitmapUtils
				.configDefaultLoadFailedImage(R.drawable.mine_take_photo_add);
		mApplication.mBitmapUtils
				.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		mBtStep.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v) {
		// A photo view only records its slot and launches the camera. The slot is filled later,
		// when the upload response is handled in doGetImageUrl.
		switch (v.getId()) {
		case R.id.iv_photo_1:
			mUploadFlag = PICTURE_ONE;
			ImageUtils.openCameraImage(getActivity());
			break;
		case R.id.iv_photo_2:
			mUploadFlag = PICTURE_TWO;
			ImageUtils.openCameraImage(getActivity());
			break;
		case R.id.iv_photo_3:
			mUploadFlag = PICTURE_THREE;
			ImageUtils.openCameraImage(getActivity());
			break;
		case R.id.iv_photo_4:
			mUploadFlag = PICTURE_FOUR;
			ImageUtils.openCameraImage(getActivity());
			break;
		case R.id.iv_photo_5:
			mUploadFlag = PICTURE_FIVE;
			ImageUtils.openCameraImage(getActivity());
			break;
		case R.id.bt_next_step:
			doNextStep();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in a fixed order and stop at the first failure: the GPS label, then the 3G label,
	 * then the WiFi label, then the five photo URLs. Each label must equal its expected status
	 * text exactly.
	 */
	private void doNextStep() {
		if (!"GPS正常".equals(mTvGPSStatus.getText().toString())) {
			showCustomToast("请开启GPS！");
		} else if (!"3G正常".equals(mTv3GStatus.getText().toString())) {
			showCustomToast("请开启3G网络！");
		} else if (!"Wifi正常".equals(mTvWifiStatus.getText().toString())) {
			showCustomToast("请开启WiFi！");
		} else if (validatImageUrl()) {
			Bundle bundle = new Bundle();
			// Keys are zero-based, photo0 to photo4 for slots one to five, and ApplyDeviceSteptwo
			// reads the same keys from its arguments. Only the file keys are passed on, not the
			// URLs.
			bundle.putString("photo0", mStrPathKeyOne);
			bundle.putString("photo1", mStrPathKeyTwo);
			bundle.putString("photo2", mStrPathKeyThree);
			bundle.putString("photo3", mStrPathKeyFour);
			bundle.putString("photo4", mStrPathKeyFive);
			((ApplyDeviceActivity) getActivity()).changeContent(bundle);
		}
	}

	@Override
	protected void ThirdInitAction() {

	}

	// 上传照片
	public void uploadIDPicture() {
		// pathKey is the URL of the first filled slot, checked in order one to five. When no slot
		// is filled, no pathKey parameter is added.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("imagetype", "4");
		if (mStrImageUrlOne != null && !mStrImageUrlOne.equals("")) {
			params.addQueryStringParameter("pathKey", mStrImageUrlOne);
		} else if (mStrImageUrlTwo != null && !mStrImageUrlTwo.equals("")) {
			params.addQueryStringParameter("pathKey", mStrImageUrlTwo);
		} else if (mStrImageUrlThree != null && !mStrImageUrlThree.equals("")) {
			params.addQueryStringParameter("pathKey", mStrImageUrlThree);
		} else if (mStrImageUrlFour != null && !mStrImageUrlFour.equals("")) {
			params.addQueryStringParameter("pathKey", mStrImageUrlFour);
		} else if (mStrImageUrlFive != null && !mStrImageUrlFive.equals("")) {
			params.addQueryStringParameter("pathKey", mStrImageUrlFive);
		}

		// The uploaded file is the photo path held in ImageUtils.urlString. 3017 is the request
		// type that the success callback switches on to reach doGetImageUrl.
		params.addBodyParameter("file", new File(ImageUtils.urlString));
		httprequest(HttpRequest.HttpMethod.POST, 3017,
				params, "/bangbangpay/uploadimage");
	}

	// 获取图片地址
	private void doGetImageUrl(String data) {
		// Only data accepted by Utility.isData is parsed. Otherwise a format-error toast is shown
		// and no slot changes.
		if (Utility.isData(data)) {
			ImageUrlEntity imageurl = ParseJson.parseJson2ImageUrlEntity(data);
			LogUtil.getLogger().d(
					"imageurl="
							+ RequestConstant.getImageURL(imageurl.getFileKey()));
			if (mUploadFlag == PICTURE_ONE) {
				// Each branch stores the raw file key for step two and the full URL from
				// RequestConstant.getImageURL. It then shows the local photo at
				// ImageUtils.urlString in the matching view, not the server image.
				mStrPathKeyOne = imageurl.getFileKey();
				mStrImageUrlOne = RequestConstant.getImageURL(imageurl
						.getFileKey());
				mApplication.mBitmapUtils.display(mIvPhoto1,
						ImageUtils.urlString);
			} else if (mUploadFlag == PICTURE_TWO) {
				mStrPathKeyTwo = imageurl.getFileKey();
				mStrImageUrlTwo = RequestConstant.getImageURL(imageurl
						.getFileKey());
				mApplication.mBitmapUtils.display(mIvPhoto2,
						ImageUtils.urlString);
			} else if (mUploadFlag == PICTURE_THREE) {
				mStrPathKeyThree = imageurl.getFileKey();
				mStrImageUrlThree = RequestConstant.getImageURL(imageurl
						.getFileKey());
				mApplication.mBitmapUtils.display(mIvPhoto3,
						ImageUtils.urlString);
			} else if (mUploadFlag == PICTURE_FOUR) {
				mStrPathKeyFour = imageurl.getFileKey();
				mStrImageUrlFour = RequestConstant.getImageURL(imageurl
						.getFileKey());
				mApplication.mBitmapUtils.display(mIvPhoto4,
						ImageUtils.urlString);
			} else if (mUploadFlag == PICTURE_FIVE) {
				mStrPathKeyFive = imageurl.getFileKey();
				mStrImageUrlFive = RequestConstant.getImageURL(imageurl
						.getFileKey());
				mApplication.mBitmapUtils.display(mIvPhoto5,
						ImageUtils.urlString);
			}
		} else {
			showCustomToast("返回数据格式错误");
		}
	}

	// 非空验证
	private Boolean validatImageUrl() {
		// Checks slots in order one to five and stops at the first null or empty URL, showing a
		// prompt that names that photo. For example, with slots one and two filled and slot three
		// empty, the third-photo prompt shows and false is returned. Returns true only when all
		// five are filled.
		if (mStrImageUrlOne != null && !mStrImageUrlOne.equals("")) {
			if (mStrImageUrlTwo != null && !mStrImageUrlTwo.equals("")) {
				if (mStrImageUrlThree != null && !mStrImageUrlThree.equals("")) {
					if (mStrImageUrlFour != null
							&& !mStrImageUrlFour.equals("")) {
						if (mStrImageUrlFive != null
								&& !mStrImageUrlFive.equals("")) {
							return true;
						} else {
							showCustomToast("请上传广告机附近标识建筑照片");
							return false;
						}
					} else {
						showCustomToast("请上传广告机背面照片");
						return false;
					}
				} else {
					showCustomToast("请上传广告机右转90°照片");
					return false;
				}
			} else {
				showCustomToast("请上传广告机左转90°照片");
				return false;
			}
		} else {
			showCustomToast("请上传广告机正面照片");
			return false;
		}
	}

	// 发起网络请求
	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params,
			String url) {
		// Nothing is sent when checkAndShowNetworkState fails. The loading dialog shown in onStart
		// is dismissed in onSuccess, while onFailure only shows a toast.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(type, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							showCustomToast(exception);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0,
								int Code, String msg, String data, int type) {
							LogUtil.getLogger().d("onSuccess=" + arg0.result);
							dismissLoadingDialog();
							// Code 0 means success, and only type 3017 is acted on. Any other code
							// shows the server message through showPublicFalureDialog.
							if (Code == 0) {
								switch (type) {
								case 3017:
									doGetImageUrl(data);
									break;
								default:
									break;
								}

							} else {
								showPublicFalureDialog(Code, msg);
							}
						}

					});
		}
	}

}
