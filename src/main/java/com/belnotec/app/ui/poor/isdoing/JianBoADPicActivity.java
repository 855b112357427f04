/*
 * An activity that takes a fixed number of photos into a grid, one slot per photo, and reports
 * each one to the server. Tapping a slot opens the camera; onActivityResult processes the image
 * and passes it to sendImage, which stores the path and posts a 503 message through
 * httprequestqll. Replies are routed by the last three digits of their msgid in parseResultJson
 * and turned into mHandler messages. These advance monitorNo, highlight the next slot, or end the
 * session. The confirm button returns the collected paths with result code 2; the cancel button,
 * header back and the back key send a 504 and return result code 3.
 */
package com.belnotec.app.ui.poor.isdoing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.belnotec.app.adapter.PoorADPhotosAdapter;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.dialog.ImageSelectDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.ImageUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.WifiUtil;
import com.belnotec.app.utils.multiselectimages.SelectImageSrc;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JianBoADPicActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds one entry per slot, with "" for a slot with no photo yet; static, so it outlives the
	 * instance and is rebuilt in ThirdInitAction.
	 */
	private static List<String> mImagePaths;
	/**
	 * Parallel to mImagePaths and returned to the caller; slots never photographed stay null.
	 */
	private static String[] mPaths;
	private static String mCacheStr;
	/**
	 * Grid index of the last tapped slot; sendImage writes the new photo path at this index.
	 */
	private static int mPosition = 0;
	private GridView mGridView;
	private PoorADPhotosAdapter mAdapter;
	private Context mContext;
	private ImageSelectDialog mImageSelectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The findViewById calls in FirstInitViews need this layout to be set already.
		setContentView(R.layout.activity_poor_doing_ad_pic_1);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int resId) {
		// Header back cancels the session on the server and returns result code 3 without any
		// paths.
		switch (resId) {
		case R.id.bt_back:
			showCustomToast("监播操作有误，请重新进行");
			cancelJianbo();
			setResult(3);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_no_private:
			cancelJianbo();
			setResult(3);
			finish();
			break;
		case R.id.bt_ok_private:
			showCustomToast("监播拍照结束");
			// The result is delivered 1500 ms later with the paths under "ImagePaths" and "isjb"
			// set to "1".
			new Handler().postDelayed(new Runnable() {
				public void run() {
					LogUtil.getLogger().d("mPaths.length=" + mPaths.length);
					Bundle bundle = new Bundle();
					bundle.putStringArray("ImagePaths", mPaths);
					bundle.putString("isjb", "1");
					JianBoADPicActivity.this.setResult(2,
							new Intent().putExtras(bundle));
					defaultFinish();
				}
			}, 1500);
			break;
		default:
			break;
		}
	}

	Button bt_ok_private, bt_no_private;

	@Override
	protected void FirstInitViews() {
		mContext = this;
		initHeaderView(R.id.poor_doing_mission_title_view, this);
		mGridView = (GridView) findViewById(R.id.gridView1);
		bt_ok_private = (Button) findViewById(R.id.bt_ok_private);
		bt_no_private = (Button) findViewById(R.id.bt_no_private);
		bt_no_private.setOnClickListener(this);
		bt_ok_private.setOnClickListener(this);

	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "广告拍照取证");
		mImageSelectDialog = new ImageSelectDialog(this);
		mImageSelectDialog.setMultiSelectMode();
	}

	/**
	 * 1-based number of the photo currently expected; change2Red receives it minus one as a
	 * 0-based slot index.
	 */
	private static int monitorNo = 1;// 默认第一次

	private static int monitorCount = 0;// 默认都不红

	private static int monitorid = -1;// 条目id

	String timelong, orderid;

	int countDown;

	private String mid;

	@Override
	protected void ThirdInitAction() {
		// Reset explicitly because static fields keep values from an earlier run of this screen.
		monitorNo = 1;// 默认第一次
		Bundle ss = getIntent().getExtras();
		monitorCount = ss.getInt("monitorCount");

		monitorid = getIntent().getExtras().getInt("monitorid");// 条目id
		timelong = getIntent().getExtras().getString("timelong");// 接收时间戳
		mid = getIntent().getStringExtra("mid");
		countDown = getIntent().getIntExtra("countDown", 0);
		orderid = getIntent().getStringExtra("orderid");
		LogUtil.getLogger().d(
				"monitorCount-monitorid=" + monitorCount + "-" + monitorid);
		mImagePaths = new ArrayList<String>();
		// Both containers are sized to monitorCount, so that sendImage can store a photo at any
		// tapped position; a monitorCount of 0 gives an empty grid.
		mPaths = new String[monitorCount];
		for (int i = 0; i < monitorCount; i++)
			mImagePaths.add("");

		mAdapter = new PoorADPhotosAdapter(mApplication, mContext, mImagePaths);
		mAdapter.change2Red(monitorNo - 1);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any slot can be tapped, and the photo lands in that slot whatever monitorNo
				// currently is.
				mPosition = position;
				LogUtil.getLogger().d("mPosition=" + mPosition);
				ShowImageDialog();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		SelectImageSrc.clear();
		super.onDestroy();
	}

	private void ShowImageDialog() {
		// The camera result comes back through onActivityResult, which only handles request code
		// 5001.
		ImageUtils.openCameraImage(this);
	}

	private void sendImage(String path) {
		Mylog.e("拍照返回", "上传图片");
		// The path is stored at the tapped position, but the report sent to the server carries
		// monitorNo, not mPosition.
		mImagePaths.set(mPosition, path);
		mPaths[mPosition] = path;
		mAdapter.updateGridView(mImagePaths);
		finishJianbo(monitorNo);
	}

	/** 发送 504 取消本次监播 */
	private void cancelJianbo() {
		try {
			// The request is built on a background thread. The msgid is "*", then the MAC address
			// with colons removed, then timelong, then "504"; for example, a MAC of "aa:bb" gives
			// "*aabb" + timelong + "504".
			new Thread() {
				public void run() {
					JSONObject json = new JSONObject();
					try {
						json.put("msgid", "*"
								+ WifiUtil.getInstance().getMacAddress()
										.replace(":", "") + timelong + "504");
						JSONObject j = new JSONObject();
						j.put("mid", mid);
						json.put("data", j);
						RequestParams param = new RequestParams();
						param.addBodyParameter("data", json.toString());
						// Saving the request in imageparam and resetting imageCount means a failed
						// cancel is retried through message 1122.
						imageparam = new RequestParams();
						imageparam = param;
						imageCount = 0;
						httprequestqll(
								HttpRequest.HttpMethod.POST,
								10111,
								param,
								RequestConstant.IMAGE_URL
										+ "/phone/auth");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves every slot and monitorNo unchanged.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 5001:
			if (ImageUtils.imageUriFromCamera != null) {
				mCacheStr = ImageUtils.imageUriFromCamera.getPath();
				Mylog.e("mCachestr", mCacheStr);
				Bitmap bitmap = ImageUtils.getResultImage(mCacheStr);
				// A decoded bitmap is inserted into MediaStore, and the resolved path is then
				// compressed. If decoding or inserting fails, ImageUtils.getImage works on the
				// camera path directly.
				String insertedUri = bitmap != null ? MediaStore.Images.Media
						.insertImage(BaseApplication.getInstance()
								.getContentResolver(), bitmap, null, null) : null;
				if (insertedUri != null) {
					Mylog.e("bitmap", "bitmap!=null");
					Uri srcUri = Uri.parse(insertedUri);
					mCacheStr = ImageUtils.getPath(mContext, srcUri);
					mCacheStr = ImageUtils.compressImage(mCacheStr);
				} else {
					mCacheStr = ImageUtils.getImage(mCacheStr);
					Mylog.e("mCacheStr", mCacheStr + "1");
				}
				Mylog.e("mCacheStr", mCacheStr + "2");
				sendImage(mCacheStr);
			}
			break;

		}

	}

	/** 发送 503 上报本张监播照片 */
	private void finishJianbo(int monitorNo) {
		// Unlike cancelJianbo, this builds the request on the calling thread, with the same msgid
		// layout but ending in "503".
		JSONObject json = new JSONObject();
		try {
			json.put(
					"msgid",
					"*" + WifiUtil.getInstance().getMacAddress().replace(":", "")
							+ timelong + "503");
			JSONObject j = new JSONObject();
			j.put("mid", mid);
			// The photo number being reported is sent together with the order id, both inside
			// data.
			j.put("monitorNo", monitorNo);
			j.put("order_id", orderid);
			json.put("data", j);
			RequestParams param = new RequestParams();
			imageparam = new RequestParams();
			param.addBodyParameter("data", json.toString());
			imageparam = param;
			imageCount = 0;
			httprequestqll(
					HttpRequest.HttpMethod.POST,
					10111,
					param,
					RequestConstant.IMAGE_URL + "/phone/auth");
			Mylog.e("上传图片成功", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent after a 512 reply has set monitorNo from the server. If the server says 2,
			// monitorNo becomes 3, the toast names photo 3, and change2Red receives 1.
			case 1001:// 进行下一个广告的拍照
				monitorNo = monitorNo + 1;
				showCustomToast("可以拍第" + monitorNo + "张照片");
				mAdapter.change2Red(monitorNo - 2);
				mAdapter.notifyDataSetChanged();
				break;
			case 1002:// 完全拍照完成
				// All photos are accepted: the confirm button appears and further taps on the grid
				// are disabled.
				bt_ok_private.setVisibility(View.VISIBLE);
				mAdapter.change2Red(10);
				mGridView.setEnabled(false);
				break;
			// Cases 1003 to 1005 only show a toast and disable the grid, so the remaining ways out
			// are the cancel and back paths.
			case 1003:
				showCustomToast("监播结果反馈出错,请重新监播");
				mGridView.setEnabled(false);
				break;
			case 1004:
				showCustomToast("监播结果反馈超时,请重新监播");
				mGridView.setEnabled(false);
				break;
			case 1005:
				showCustomToast("拍照提前,请规定时间拍照");
				mGridView.setEnabled(false);
				break;
			case 1044:
				// msg.obj is the data JSONObject from a 516 reply, and its string form is prefixed
				// to the toast.
				showCustomToast(msg.obj + "监播取消成功");
				break;
			// This resends imageparam, which holds whichever 503 or 504 request was built last.
			// imageCount is reset to 0 with it, so a result gets up to 3 retries, as in
			// JianBo360PicActivity, before the failure toast.
			case 1122:// 监播结果上传出错重新反馈
				if (imageCount < 3) {
					imageCount++;
					httprequestqll(HttpRequest.HttpMethod.POST, 10111, imageparam,
							RequestConstant.IMAGE_URL + "/phone/auth");
				} else {
					dismissLoadingDialog();
					showCustomToast("上传失败，请重试");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 解析监播结果返回 */
	private void parseResultJson(String j) {
		JSONObject j2;
		try {
			j2 = new JSONObject(j);
			String msgid = j2.optString("msgid");
			// The code is the last three characters of msgid. A msgid shorter than three
			// characters throws StringIndexOutOfBoundsException, and a non-numeric suffix throws
			// NumberFormatException; only JSONException is caught here.
			String lastStr = msgid.substring(msgid.length() - 3,
					msgid.length());
			LogUtil.getLogger().d("lastStr=" + lastStr);
			JSONObject j3;
			int codeString = Integer.parseInt(lastStr);
			switch (codeString) {
			case 512:
				j3 = new JSONObject(j2.optString("data"));
				monitorNo = j3.optInt("monitorNo");
				LogUtil.getLogger().d("j3-monitorNo=" + monitorNo);
				mHandler.sendEmptyMessage(1001);
				break;
			case 513:
				j3 = new JSONObject(j2.optString("data"));
				// check 1 means the photo was accepted. With monitorCount 3 and a server monitorNo
				// of 1, monitorNo becomes 2 and slot index 1 is highlighted; a server monitorNo of
				// 3 ends the session through 1002.
				if (j3.optInt("check") == 1) {
					monitorNo = j3.optInt("monitorNo");

					// countDown is stored from the reply but is not read anywhere else in this
					// class.
					countDown = j3.optInt("countDown");
					LogUtil.getLogger().d("j3-monitorNo=" + monitorNo);
					if (monitorCount == monitorNo)
						mHandler.sendEmptyMessage(1002);
					else {
						monitorNo = monitorNo + 1;
						showCustomToast("可以拍第" + monitorNo + "张照片");
						mAdapter.change2Red(monitorNo - 1);
						mAdapter.notifyDataSetChanged();
					}
				} else if (j3.optInt("check") == 2)
					mHandler.sendEmptyMessage(1003);
				else if (j3.optInt("check") == 4)
					mHandler.sendEmptyMessage(1005);
				else {
					mHandler.sendEmptyMessage(1003);
				}
				break;
			case 516:// 监播取消反馈
				j3 = new JSONObject(j2.optString("data"));
				Message meg = new Message();
				meg.what = 1044;
				meg.obj = j3;
				mHandler.sendMessage(meg);
				break;
			// Any code other than 512, 513 or 516 is reported as a timeout through 1004.
			default:
				mHandler.sendEmptyMessage(1004);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	RequestParams imageparam;
	int imageCount;

	/** 网络接口调佣入口 */
	private void httprequestqll(HttpRequest.HttpMethod mtype, final int type,
			RequestParams params, String qluri) {
		// When there is no network, only a toast is shown and the request is still sent.
		if (!NetWorkUtils.CheckNetwork()) {
			showCustomToast("无网络请检查网络连接");
		}
		BBHttpClient.getInstance().getRouter(mtype, type, qluri, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int currentType) {
						super.onStart(currentType);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Mylog.e("监播拍照异常", arg0 + "\n");
						// Every transport failure goes to the 1122 retry path in mHandler.
						mHandler.sendEmptyMessage(1122);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0, int arg1,
							String arg2, String arg3, int type) {
						dismissLoadingDialog();
						LogUtil.getLogger().d("onSuccess=" + arg3.toString());
						// A status of 0 means success, and only type 10111 is parsed; any other
						// status shows the shared failure dialog with the server message.
						if (arg1 == 0) {
							switch (type) {
							case 10111:// 上传监播结果
								parseResultJson(arg3);
								break;

							default:
								break;
							}
						} else {
							showPublicFalureDialog(arg1, arg2);
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the header back: it cancels, sets result code 3 and finishes.
		// The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showCustomToast("监播操作有误，请重新进行");
			cancelJianbo();
			setResult(3);
			finish();
		}
		return false;
	}

}
