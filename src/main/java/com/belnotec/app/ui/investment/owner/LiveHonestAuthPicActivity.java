/*
 * Drives a five-photo capture-and-submit step for activating or replacing a router device. A
 * tapped slot opens the camera, and the returned picture is processed and its path recorded for
 * that slot. A notice is then posted to the image service; on success the slot is shown and
 * locked, and a countdown gives the user a window for the next photo. When all five paths and an
 * address are present, confirm uploads the photos, address and location to either the
 * accreditation or the replacement endpoint. Network outcomes come back through mHandler messages
 * that drive limited retries, while flags such as istime, imagefalg, zhuanrfalg and isdan carry
 * state between callbacks.
 */
package com.belnotec.app.ui.investment.owner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnotec.app.entity.MapList;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.dialog.FlippingLoadingDialog;
import com.belnotec.app.ui.dialog.ImageSelectDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.ImageUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;
import com.belnotec.app.utils.multiselectimages.SelectImageSrc;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体认证
 * 
 */
public class LiveHonestAuthPicActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext = this;
	private FlippingLoadingDialog mBASELoadingDialog;

	private ImageSelectDialog mImageSelectDialog;
	private ImageView mIvPhoto1, mIvPhoto2, mIvPhoto3, mIvPhoto4, mIvPhoto5;
	private EditText mEtAddress;
	private Button mBtConfim;
	String address;
	String bssid;
	private BaseDialog baseDialog;
	String SSID;
	/**
	 * Slot index 0 to 4 chosen by the last photo tap; it stays -1 until then, a value
	 * doResultImage's default branch ignores.
	 */
	private int position = -1;
	/**
	 * Displayed path per slot, filled by doResultImage only after the upload notice for that slot
	 * succeeds.
	 */
	private String[] mLocalImagePath = new String[5];// 每个图片的地址
	private String mCacheStr;
	private String mac = "";
	private String OLD_MAC = null;
	/**
	 * Path of each slot's processed photo, set in postimage before the server replies; confirm
	 * requires all five, and sendLiveInfo2Server sends them as files.
	 */
	private String[] mPaths;
	/**
	 * Last submission params, kept so message 1222 can resend them to the accreditation endpoint.
	 */
	RequestParams paramcs;
	/**
	 * Data string returned by request 10055, posted as the commands field of request 10056.
	 */
	String commands;
	/**
	 * Set by a 7019 or 7021 success; it switches confirm and message 1222 to the 10055 and 10056
	 * path.
	 */
	boolean zhuanrfalg;
	/**
	 * True once 10055 returned data, so message 1222 reposts the stored commands instead of
	 * fetching them again.
	 */
	boolean isdan;
	/**
	 * Cleared when the countdown expires while idle; every photo tap and confirm then only shows
	 * the timeout toast.
	 */
	boolean istime;
	MapList list;
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_live_auth_pic);
		// 添加到堆栈
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		if (id == R.id.bt_back) {
			defaultFinish();
		}
	}

	@Override
	protected void FirstInitViews() {
		// Retry counters and flags start clear; the 30000 ms timer built here is replaced in
		// postimage before the only start() call, in message 1003.
		count=0;
		RetryCount=0;
		imagefalg=false;
		istime=true;
		time = new TimeCount(30000,100);
		mPaths = new String[5];
		IntentFilter filter=new IntentFilter();
		baseDialog=new BaseDialog(LiveHonestAuthPicActivity.this);
		// Set for the activity's lifetime and cleared again in onDestroy.
		BaseApplication.isRouterState=true;

		filter.addAction("com.belnotec.app.ui_ZUAN_ACTION");
		initHeaderView(R.id.poor_doing_mission_title_view,this);
		mBtConfim = (Button) findViewById(R.id.bt_confim);//提交认证
		mEtAddress = (EditText) findViewById(R.id.editText1);//输人地址
		mEtAddress.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Warns once the text holds 50 or more characters; the text itself is not cut.
				if(s.length()>49)
				{
					showCustomToast("字数不能超过50字符");
				}
				// Filtering re-enters this callback through setText, but the second pass finds
				// nothing to strip, so it stops; e.g. typing "A-1 b" leaves "A1b" with the cursor
				// at the end.
				String editable = mEtAddress.getText().toString();
		        String str = stringFilter(editable.toString());
		        if(!editable.equals(str)){
		            mEtAddress.setText(str);
		            //设置新的光标所在位置
		            mEtAddress.setSelection(str.length());
		        }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				 
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mIvPhoto1 = (ImageView) findViewById(R.id.iv_photo_1);//上传照片1
		mIvPhoto2 = (ImageView) findViewById(R.id.iv_photo_2);//上传照片2
		mIvPhoto3 = (ImageView) findViewById(R.id.iv_photo_3);//上传照片3
		mIvPhoto4 = (ImageView) findViewById(R.id.iv_photo_4);//上传照片4
		mIvPhoto5 = (ImageView) findViewById(R.id.iv_photo_5);//上传照片5
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "360度拍照");
		getHead().setCustomBack(true);
		mBtConfim.setOnClickListener(this);
		mIvPhoto1.setOnClickListener(this);
		mIvPhoto2.setOnClickListener(this);
		mIvPhoto3.setOnClickListener(this);
		mIvPhoto4.setOnClickListener(this);
		mIvPhoto5.setOnClickListener(this);
		
	}

	@Override
	protected void ThirdInitAction() {
		//选择选择图片框
		mImageSelectDialog = new ImageSelectDialog(this);
		mImageSelectDialog.setMultiSelectMode();
		
		zhuanrfalg=false;
		isdan=false;

		// getExtras() must return non-null here, since the MAC extra is read through it without a
		// check; the other extras may be absent.
		mac = getIntent().getExtras().getString("MAC");
		LogUtil.getLogger().e("mac=="+mac);
		address = getIntent().getStringExtra("address");
		SSID = getIntent().getStringExtra("SSID");
		OLD_MAC = getIntent().getStringExtra("oldmac");
		if (address!=null) {
			mEtAddress.setText(address+"");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo_1:
			// Each slot tap works only while istime holds; position records which of the five
			// entries the next camera result fills.
			if(istime)
			{
				position = 0;
				ShowImageDialog();
			}
			else
			{
				showCustomToast("拍照超时请重新进行激活");
			}
			break;
		case R.id.iv_photo_2:
			if(istime)
			{
				position = 1;
				ShowImageDialog();
			}
			else
			{
				showCustomToast("拍照超时请重新进行激活");
			}
			break;
		case R.id.iv_photo_3:
			if(istime)
			{
				position = 2;
				ShowImageDialog();
			}
			else
			{
				showCustomToast("拍照超时请重新进行激活");
			}
			break;
		case R.id.iv_photo_4:
			if(istime)
			{
				position = 3;
				ShowImageDialog();
			}
			else
			{
				showCustomToast("拍照超时请重新进行激活");
			}
			break;
		case R.id.iv_photo_5:
			if(istime)
			{
				position = 4;
				ShowImageDialog();
			}
			else
			{
				showCustomToast("拍照超时请重新进行激活");
			}
			break;

		case R.id.bt_confim:
			if(istime)
			{
				// Confirm requires all five slot paths and a non-empty address before anything is
				// sent.
				for (int i=0;i<5;i++) {
					if (!Utility.isData(mPaths[i])) {
						showCustomToast("照片不能为空");
						return;
					}
				}
				if (!Utility.isData(mEtAddress.getText().toString())) {
					showCustomToast("地址不能为空");
					return;
				}
				// On the command path, a network whose SSID, without its quotes, starts with
				// BangZoneFree gets the stored commands posted; otherwise wifiz tries to join the
				// target SSID.
				if (zhuanrfalg) {
                    if(WifiUtil.getInstance().getSSID().replace("\"", "").startsWith("BangZoneFree")){
						RequestParams params=new RequestParams();
						params.addBodyParameter("commands", commands);
						httprequestqll1(HttpRequest.HttpMethod.POST, 10056, params,
								RequestConstant.BASE_URL_NEW + "/PostEggsc");
					}else {
						wifiz();
					}
				} else {
					try {
						sendLiveInfo2Server();
					} catch (Exception e) {
						showCustomToast(e.toString());
					}
				}
			}
			else
			{
				showCustomToast("拍照超时请重新进行激活");
			}
		}		
	}
	/**
	 * 打开相机拍照
	 */
	private void ShowImageDialog() {
		// Clearing the multi-select list keeps onResume from picking up a stale picker path when
		// the camera returns.
		SelectImageSrc.clear();
		ImageUtils.openCameraImage(this);
	}

	/**
	 * 激活信息上传到服务器
	 */
	private void sendLiveInfo2Server(){


		RequestParams param = new RequestParams();
		paramcs = new RequestParams();
		list=new MapList();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("devicemac",mac);
		map.put("faceimg", mPaths[0]);
		map.put("faceleftimg", mPaths[1]);
		map.put("facerightimg", mPaths[2]);
		map.put("backimg", mPaths[3]);
		map.put("signimg", mPaths[4]);
		// All whitespace is stripped from the address, so "12 Main St" is sent as "12MainSt".
		map.put("descaddr", mEtAddress.getText().toString().replaceAll(
				"\\s*|\t|\r|\n", ""));
		map.put("devicetype", "1");
		map.put("devicebrand","邦众路由器");
		map.put("authid",BaseApplication.AUTHID);

		param.addBodyParameter("devicemac",mac );
		// The photos go as file parts, so each mPaths entry must name a readable file when this
		// runs.
		param.addBodyParameter("faceimg", new File(mPaths[0]));
		param.addBodyParameter("faceleftimg", new File(mPaths[1]));
		param.addBodyParameter("facerightimg", new File(mPaths[2]));
		param.addBodyParameter("backimg", new File(mPaths[3]));
		param.addBodyParameter("signimg", new File(mPaths[4]));
		param.addBodyParameter("descaddr", mEtAddress.getText().toString().replaceAll(
				"\\s*|\t|\r|\n", ""));
		param.addBodyParameter("devicetype", "1");
		param.addBodyParameter("devicebrand","邦众路由器");
		param.addBodyParameter("authid", BaseApplication.AUTHID+"");






		// Submission requires a latitude that is present and not the string "0"; otherwise only
		// the location dialog is shown and nothing is sent.
		if (BaseApplication.getInstance().lat!=null&&!BaseApplication.getInstance().lat.equals("0")) {
			param.addBodyParameter("latitude", BaseApplication.getInstance().lat+"");
			param.addBodyParameter("longitude", BaseApplication.getInstance().lon+"");
			paramcs = param;
			Mylog.e("激活提交",param .toString());
			// An empty or absent oldmac extra means first accreditation (7019); otherwise the same
			// params plus the new and old MACs go to the replacement endpoint (7021).
			if (OLD_MAC == null || "".equals(OLD_MAC)) {
				// 验证路由
				httprequest(HttpRequest.HttpMethod.POST, 7019,
						param, "/auth/accreditdeviceEx");
			} else {// 路由更换
				param.addBodyParameter("newdevicemac", mac);
				param.addBodyParameter("olddevicemac", OLD_MAC);
				httprequest(HttpRequest.HttpMethod.POST, 7021, param,
						"/auth/devicereplace");
			}
		}
		else
		{
			showCustomToast("无法获得位置信息，请重新尝试或者更换手机再进行首次认证。");
			baseDialog.getDialog("获取地理位置信息", "无法获得位置信息，请重新尝试或者更换手机再进行首次认证。", "我知道了 ",new CanCelOnClickListener(), null, null, null, null);
			baseDialog.show();
		}

	}
	 private class CanCelOnClickListener implements DialogInterface.OnClickListener {

		 @Override
		 public void onClick(DialogInterface dialog, int which) {

			 baseDialog.dismiss();
		 }

	 };
	 int counttime;
private void postimage(String imagePath){
	// imagefalg is set before the manual onFinish call, so that call does not mark the window
	// expired; the cancelled timer is replaced by a 60000 ms one that message 1003 starts once the
	// slot is accepted.
	imagefalg=true;
	count=0;
	time.onFinish();
	time.cancel();
	time = new TimeCount(60000,100);
	RequestParams param = new RequestParams();
	iamgeparams = new RequestParams();
	// The path is recorded for the slot now, before the server replies.
	mPaths[position] = imagePath;

			JSONObject json=new JSONObject();
			try {
				// msgid joins "*", the phone's MAC without colons, the current millisecond time
				// and "509"; e.g. MAC aa:bb:cc:dd:ee:ff at time 1000 gives "*aabbccddeeff1000509".
				json.put("msgid", "*"+WifiUtil.getInstance().getMacAddress().replace(":", "")+System.currentTimeMillis()+"509");
				JSONObject j=new JSONObject();
				// The body carries only the slot index as qr, not the image itself.
				j.put("qr", position);
				json.put("data", j);
				param.addBodyParameter("data", json.toString());
				// Stored so message 1122 can resend the same body.
				iamgeparams = param;

                httprequestqll(HttpRequest.HttpMethod.POST, 10111, param,
						RequestConstant.IMAGE_URL + "/phone/auth");


			} catch (JSONException e) {
				e.printStackTrace();
			}
}
	boolean httpfalg;

	RequestParams iamgeparams;
	boolean imagefalg;

	private void wifiz(){

		// A null SSID only produces the 1211 toast; otherwise the network built from SSID is
		// added, and the loading dialog shown, only when connectRouter10 reports true.
		if(SSID != null){
			mBASELoadingDialog = new FlippingLoadingDialog(LiveHonestAuthPicActivity.this,
					"正在打开wifi" + SSID);
			mBASELoadingDialog.setCancelable(false);
			boolean netFlag = WifiUtil.getInstance().connectRouter10(SSID);
			if(netFlag){
				mBASELoadingDialog.show();
				WifiUtil.getInstance().AddNetwork(WifiUtil.getInstance()
						.CreateWifiInfo(SSID, "",1));
			}

			else
				showCustomToast("不在范围内，请到设备附近");
		}else mHandler.sendEmptyMessage(1211);
	}

	/**
	 * 显示上传成功的图片
	 * @param json
	 */
	private void doResultImage(String json) {
		try {
			// mCacheStr still holds the path from the camera result that started this upload, so
			// it is stored and displayed for the current slot.
			mLocalImagePath[position] = mCacheStr;

			// Each case shows the image in its slot, disables that view so it cannot be retaken,
			// and sends 1003 to open the next photo window.
			switch (position) {
			case 0:
				BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto1,
						mCacheStr);
				mIvPhoto1.setEnabled(false);
				mHandler.sendEmptyMessage(1003);
				break;
			case 1:
				BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto2,
						mCacheStr);
				mIvPhoto2.setEnabled(false);
				mHandler.sendEmptyMessage(1003);
				break;
			case 2:
				BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto3,
						mCacheStr);
				mIvPhoto3.setEnabled(false);
				mHandler.sendEmptyMessage(1003);
				break;
			case 3:
				BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto4,
						mCacheStr);
				mIvPhoto4.setEnabled(false);
				mHandler.sendEmptyMessage(1003);
				break;
			case 4:
				BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto5,
						mCacheStr);
				mIvPhoto5.setEnabled(false);
				mHandler.sendEmptyMessage(1003);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode 0 is Activity.RESULT_CANCELED, so a cancelled camera leaves the slot
		// untouched.
		if (resultCode != 0) {
			switch (requestCode) {
				case 5001:
					// When the camera file decodes to a bitmap, the bitmap is inserted into the
					// media store and the resolved path compressed; otherwise ImageUtils.getImage
					// processes the raw path.
					if (ImageUtils.imageUriFromCamera != null) {
						mCacheStr = ImageUtils.imageUriFromCamera.getPath();
					    Bitmap bitmap = ImageUtils.getResultImage(mCacheStr);
						if (bitmap != null) {
							Uri srcUri=Uri.parse(MediaStore.Images.Media.insertImage( BaseApplication.getInstance().getContentResolver(),
									bitmap, null,null));
							mCacheStr=ImageUtils.getPath(mContext,srcUri);

							mCacheStr = ImageUtils.compressImage(mCacheStr);
						} else {
							mCacheStr = ImageUtils.getImage(mCacheStr);

						}
						// The loading dialog stays up until the upload notice succeeds or the 1122
						// resends give up.
						showLoadingDialog();
						postimage(mCacheStr);

					}
				break;

				default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// A path left by the multi-select picker becomes mCacheStr; a failure while processing it
		// only shows a toast.
		if (SelectImageSrc.mPicPathes.size() > 0) {
			try {
				mCacheStr = SelectImageSrc.mPicPathes.get(0);
				mCacheStr = ImageUtils.getImage(mCacheStr);

			} catch (Exception e) {
				showCustomToast("图片破损，请重新选择");
			}

		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		SelectImageSrc.clear();
		// imagefalg is set first so the manual onFinish call cannot flag a timeout while closing.
		imagefalg=true;
		if(time!=null){
        	time.onFinish();

			time.cancel();
        	}
		BaseApplication.isRouterState=false;
		if (isShowingLoadingDialog()) {
			dismissLoadingDialog();
		}
		super.onDestroy();
	}


	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
	@Override
	public void handleMessage(android.os.Message msgs) {
		switch (msgs.what) {

			// Like message 1222, a failed image upload is resent at most three times (count 0, 1,
			// 2); then the user is asked to take the photo again.
			case 1122:
				// 图片上传失败后重新上传
				if (count<3) {
					httprequestqll(HttpRequest.HttpMethod.POST, 10111, iamgeparams,
							RequestConstant.IMAGE_URL + "/phone/auth");
					count++;
				}else{
					dismissLoadingDialog();
					showCustomToast("图片上传失败，请重试");
				}
				break;

			// Each accepted photo clears imagefalg, so an idle expiry now counts, and restarts the
			// window for the first four photos; after the fifth no timer is started.
			case 1003:
				imagefalg=false;
				counttime++;
				if (counttime<5) {
					showCustomToast("拍照成功请在30秒内继续拍照");
					time.start();
				}

				break;
			case 1211:
				showCustomToast("SSID为空");
				break;
			case 1200:
				showCustomToast("请切换网络至" + SSID);
				break;
			case 1012:
				showCustomToast("该路由器连的人太多,请稍后再试");
				// The current network is dropped by its id.
				int networkid = WifiUtil.getInstance().getNetworkId();
				WifiUtil.getInstance().DisconnectWifi(networkid);
				break;
			// Resends the step that failed, up to three times: the stored commands if 10055
			// already returned data, otherwise a new 10055 fetch, or, before any accreditation
			// success, the stored paramcs to 7019.
			case 1222:
				if (RetryCount<3) {
					if(zhuanrfalg){
						if (isdan) {
							RequestParams params = new RequestParams();
							params.addBodyParameter("commands", commands);
							httprequestqll1(HttpRequest.HttpMethod.POST, 10056, params,
									RequestConstant.BASE_URL_NEW + "/PostEggsc");
						}else{
							RequestParams params = new RequestParams();
							params.addBodyParameter("macaddr",mac);
							httprequest(HttpRequest.HttpMethod.POST, 10055, params,
									"/maitaince/getmsgsbymobiles");
						}

					}else{
						httprequest(HttpRequest.HttpMethod.POST, 7019, paramcs, "/auth/accreditdeviceEx");
					}



					RetryCount++;
				}else{
					dismissLoadingDialog();
					showCustomToast("上传蛋失败请重试");
				}

				break;

			default:
				break;
		}
		super.handleMessage(msgs);

	}
	};
	 /**
	  * Upload-notice resends used since the last postimage, which resets it to 0.
	  */
	 int count;
	/**
	 * Resends used by message 1222; it is reset only in FirstInitViews.
	 */
	int RetryCount;
	/**
	 * 拍照间隔计时
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔

		}

		@Override
		public void onFinish() {//计时完毕时触发
			// Only an idle wait expires the window; while an upload is in flight imagefalg is true
			// and nothing changes.
			if (!imagefalg) {
				istime=false;
				showCustomToast("未在规定时间间隔内完成，请重新扫描二维码");
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	int falgpuid=0;
/**
	 * 验证激活
	 */
	private void httprequest(HttpRequest.HttpMethod me, int type, RequestParams params,
							 String url) {
		// Nothing is sent when checkAndShowNetworkState fails.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(me, type, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart(int CODE) {
							super.onStart(CODE);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadingDialog();
							showCustomToast(error);
							Mylog.e("异常", error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo,
											  int CODE, String status, String msg, int request_type) {
							LogUtil.getLogger().d("onSuccess=" + msg.toString());
							dismissLoadingDialog();
							// CODE 0 is success; any other code goes to showPublicFalureDialog.
							if (CODE == 0) {
								switch (request_type) {
									case 7019:
									case 7021:
										// Accreditation or replacement success ends the activity
										// with RESULT_OK after zhuanrfalg is set.
										zhuanrfalg=true;
										Mylog.e("激活提交", responseInfo.result);
										showCustomToast("提交成功");
										setResult(Activity.RESULT_OK);
										finish();

										break;


									case 10055://取蛋
										try {
											JSONObject object=new JSONObject(responseInfo.result);
											// The data field becomes commands and isdan is set
											// before the commands are posted or wifiz is tried.
											String string = object.optString("data");
											if(string!=null){
												isdan=true;
												showCustomToast("取蛋成功");
												commands=string;
												if(WifiUtil.getInstance().getSSID().replace("\"", "").startsWith("BangZoneFree")){
													RequestParams params=new RequestParams();
													params.addBodyParameter("commands", commands);
													httprequestqll1(HttpRequest.HttpMethod.POST, 10056, params,
															RequestConstant.BASE_URL_NEW + "/PostEggsc");
												}else {
													wifiz();
												}

											}else{
												showCustomToast("提交成功");
												setResult(Activity.RESULT_OK);
												finish();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}


										break;


									default:
										break;
								}

							} else {
								showPublicFalureDialog(CODE, status);
							}
						}
					});
		}
	}

	// 正则表达式
	public static String stringFilter(String str) throws PatternSyntaxException {
		// Keeps only ASCII letters, digits and the CJK range 4E00 to 9FA5, then trims; e.g. "Rm
		// 3-B 路" becomes "Rm3B路".
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 清除掉所有特殊字符
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("").trim();
	}
	/**
	 * 提交图片
	 * @param me
	 * @param type
	 * @param params
	 * @param url
	 */
	private void httprequestqll(HttpRequest.HttpMethod me, int type, RequestParams params,
			String url) {
		// Without a network this only warns. The request is still sent, and a failure falls into
		// the limited 1122 resend.
		if (!NetWorkUtils.CheckNetwork()) {
			showCustomToast("无网络请检查网络连接");
		}
		BBHttpClient.getInstance().getRouter(me, type, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int CODE) {
						super.onStart(CODE);

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failures are not handled here; message 1122 decides whether to resend.
						mHandler.sendEmptyMessage(1122);
						Mylog.e("异常", error + "\n");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int CODE, String status, String msg, int request_type) {
						dismissLoadingDialog();
						LogUtil.getLogger().d("onSuccess=" + msg.toString());

						// Only request 10111 goes through this method, and its success shows the
						// slot through doResultImage.
						if (CODE == 0) {
							switch (request_type) {
							case 10111:
								doResultImage(msg);
								break;

							default:
								break;
							}

						} else {
							showPublicFalureDialog(CODE, status);
						}
					}
				});
	}

	
private void httprequestqll1(HttpRequest.HttpMethod me, int type, RequestParams params,
			String url) {
		if (!NetWorkUtils.CheckNetwork()) {
			showCustomToast("无网络请检查网络连接");
		}
		BBHttpClient.getInstance().getRouter(me, type, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int CODE) {
						
						
						// Unlike httprequestqll, this shows the loading dialog itself when the
						// request starts.
						showLoadingDialog();
						super.onStart(CODE);

					}



					@Override
					public void onFailure(HttpException error, String msg) {
							// Failure hands over to message 1222, which may repost the commands or
							// fetch them again.
							mHandler.sendEmptyMessage(
									1222);

						Mylog.e("异常上传蛋", error + "\n");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int CODE, String status, String msg, int request_type) {
						dismissLoadingDialog();
						LogUtil.getLogger().d("onSuccess=" + msg.toString());

						if (CODE == 0) {
							switch (request_type) {
								// Posting the commands is the last step; success ends the activity
								// with RESULT_OK.
								case 10056:
									showCustomToast("提交成功");
									setResult(Activity.RESULT_OK);
									finish();

									break;

								default:
								    showCustomToast("提交失败，请重试");
									break;
							}

						} else {
							showPublicFalureDialog(CODE, status);
						}
					}
				});
	}
}
