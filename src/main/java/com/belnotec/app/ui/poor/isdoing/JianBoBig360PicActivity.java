/*
 * Collects five required photos and a text note, then uploads them together as a multipart POST.
 * Tapping a photo slot stores its index in position and opens the camera. The captured image comes
 * back through onActivityResult, or through the shared SelectImageSrc list in onResume; it is
 * stored in mPaths at that index and shown in the matching ImageView. submit checks the note and
 * all five paths, then picks one of three endpoints from the isBany and type intent extras.
 * httprequest sends the request, and a successful reply closes the screen.
 */
package com.belnotec.app.ui.poor.isdoing;

import android.content.Context;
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
import android.widget.TextView;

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
import com.belnotec.app.utils.WifiUtil;
import com.belnotec.app.utils.multiselectimages.SelectImageSrc;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 360度拍照
 */
public class JianBoBig360PicActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext = this;
	private EditText mEt;
	private TextView mTvAddress;
	private ImageView mIvPhoto1;
	private ImageView mIvPhoto2;
	private ImageView mIvPhoto3;
	private ImageView mIvPhoto4;
	private ImageView mIvPhoto5;
	private Button mBtConfim;

	private ImageSelectDialog mImageSelectDialog;
	/**
	 * Index of the slot waiting for an image, -1 until a slot is tapped; sendImage writes
	 * mPaths[position], so a slot must be tapped before any image arrives.
	 */
	private int position = -1;
	/**
	 * Path of the most recently processed image; doResultImage displays this value, not the entry
	 * in mPaths.
	 */
	private String mCacheStr;
	/**
	 * One path per slot 0 to 4, matching iv_photo_1 to iv_photo_5 and uploaded as faceimg,
	 * faceleftimg, facerightimg, backimg and signimg.
	 */
	private String[] mPaths = new String[5];
	private String address;
	private String monitorid;
	/**
	 * 1 selects the exception hint and endpoint; any other value selects the finish-task endpoint,
	 * and 2 also requires mPathKeys.
	 */
	private int type;
	/**
	 * Extra file paths, each uploaded as certimg followed by its index; may be null.
	 */
	private String [] mPathKeys;
	private int monitorCount = 0;
	private String mPlayTime = "";
	/**专车表示 */
	private boolean isBany = false;
	String exname;
	private String tranIdBy;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_poor_doing_pic);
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
			case R.id.iv_photo_3:
				position = 2;
				ShowImageDialog();
				break;
			case R.id.iv_photo_4:
				position = 3;
				ShowImageDialog();
				break;
			case R.id.iv_photo_5:
				position = 4;
				ShowImageDialog();
				break;
			case R.id.bt_confim:
				submit();
				break;
		}
	}
	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.poor_doing_mission_title_view, this);
		// When the banyun extra is missing it defaults to false; in that mode tranIdBy, not
		// monitorid, is sent as the monitorid field.
		isBany =  getIntent().getExtras().getBoolean("banyun", false);
		tranIdBy =  getIntent().getExtras().getString("tranIdBy");
		mEt = (EditText) findViewById(R.id.editText1);
		// Keeps emoji out of the note that is later sent as note or exceptionnote.
		mEt.setFilters(new InputFilter[]{Utility.getEmojiFilter()});
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mIvPhoto1 = (ImageView) findViewById(R.id.iv_photo_1);
		mIvPhoto2 = (ImageView) findViewById(R.id.iv_photo_2);
		mIvPhoto3 = (ImageView) findViewById(R.id.iv_photo_3);
		mIvPhoto4 = (ImageView) findViewById(R.id.iv_photo_4);
		mIvPhoto5 = (ImageView) findViewById(R.id.iv_photo_5);
		mBtConfim = (Button) findViewById(R.id.bt_confim);

	}
	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "360度拍照");
		type = this.getIntent().getExtras().getInt("type");
		if (type == 1) {
			mEt.setHint("异常申报描述（50字内）");
		}else {
			mEt.setHint("备注信息：（50字之内）");
		}

		mIvPhoto1.setOnClickListener(this);
		mIvPhoto2.setOnClickListener(this);
		mIvPhoto3.setOnClickListener(this);
		mIvPhoto4.setOnClickListener(this);
		mIvPhoto5.setOnClickListener(this);
		mBtConfim.setOnClickListener(this);

		mImageSelectDialog = new ImageSelectDialog(this);
		mImageSelectDialog.setMultiSelectMode();

	}
	@Override
	protected void ThirdInitAction() {
		address=this.getIntent().getStringExtra("address");
		monitorid=this.getIntent().getStringExtra("monitorid");
		mPathKeys = this.getIntent().getStringArrayExtra("PathKeys");
		// Defaults to 0 when absent and is sent as realplaytimes.
		monitorCount = getIntent().getIntExtra("monitorCount", 0);
		mPlayTime = getIntent().getStringExtra("mPlayTime");
		mTvAddress.setText(address);
		exname= getIntent().getStringExtra("exname");
		mEt.setText(exname);
	}
	@Override
	protected void onResume(){
		// SelectImageSrc holds a static list shared across screens; only its first path is used,
		// processed by ImageUtils.getImage and assigned to the current slot. The list is not
		// cleared here, only in ShowImageDialog and onDestroy.
		if(SelectImageSrc.mPicPathes.size()>0){
			try {
				mCacheStr = SelectImageSrc.mPicPathes.get(0);
				mCacheStr = ImageUtils.getImage(mCacheStr);
				sendImage(mCacheStr);
			} catch (Exception e) {
				showCustomToast("图片破损，请重新选择");
			}
		}
		super.onResume();
	}
	@Override
	protected void onDestroy(){
		// Empties the shared selection list so a later screen does not pick up this screen's
		// image.
		SelectImageSrc.clear();
		super.onDestroy();
	}
	/**
	 * 提交
	 */
	private void submit(){
		RequestParams param = new RequestParams();
		// Checks run in order: type 2 with no PathKeys, then an empty note, then any empty photo
		// slot. The first check that fails shows a toast and nothing is sent.
		if (type == 2 && mPathKeys == null) {
			showCustomToast("取证照片为空,请重新操作");
		}else {
			if(Utility.isData(mEt.getText().toString())){
				for (int i = 0; i < 5; i++) {
					if (!Utility.isData(mPaths[i])) {
						showCustomToast("广告机照片不能为空");
						return;
					}
				}
				// The banyun branch sends tranIdBy, the five photos and the note as exceptionnote
				// under code 10032. It sends no cert images, play time or view count.
				if(isBany){
					//专车
					param.addBodyParameter("monitorid",tranIdBy);
					param.addBodyParameter("faceimg", new File(mPaths[0]));
					param.addBodyParameter("faceleftimg", new File(mPaths[1]));
					param.addBodyParameter("facerightimg", new File(mPaths[2]));
					param.addBodyParameter("backimg", new File(mPaths[3]));
					param.addBodyParameter("signimg", new File(mPaths[4]));
					param.addBodyParameter("exceptionnote", mEt.getText().toString());
					httprequest(HttpRequest.HttpMethod.POST, 10032, param, "/tradrt/transportexceptionEx");
				}else{
					
					if(mPathKeys!=null){
						// With two keys, for example, the loop adds certimg0 and certimg1.
						for (int i = 0; i < mPathKeys.length; i++) {
							param.addBodyParameter("certimg"+i, new File(mPathKeys[i]));
						}
					}
					param.addBodyParameter("monitorid", monitorid);
					param.addBodyParameter("faceimg", new File(mPaths[0]));
					param.addBodyParameter("faceleftimg", new File(mPaths[1]));
					param.addBodyParameter("facerightimg", new File(mPaths[2]));
					param.addBodyParameter("backimg", new File(mPaths[3]));
					param.addBodyParameter("signimg", new File(mPaths[4]));
					param.addBodyParameter("realplayperiod", mPlayTime);//实际看了多长时间
					param.addBodyParameter("realplaytimes", monitorCount+"");//实际看了多少次
					param.addBodyParameter("note", mEt.getText().toString());

                    String endStr=WifiUtil.getInstance().getSSID().substring(WifiUtil.getInstance().getSSID().length() - 1 , WifiUtil.getInstance().getSSID().length());
                    LogUtil.getLogger().e("endStr=" + endStr.toString());
					// Type 1 goes to the exception endpoint under code 100008 with an extra
					// exceptionnote. Any other type goes to finish-task under code 100007. Both
					// requests already carry the note field.
					if (type == 1) {
						param.addBodyParameter("exceptionnote", mEt.getText().toString());
						httprequest(HttpRequest.HttpMethod.POST, 100008, param, "/vt/monitortaskexception");
					}else {
						param.addBodyParameter("note", mEt.getText().toString());
						httprequest(HttpRequest.HttpMethod.POST, 100007, param, "/vt/finishmonitortask");
					}
				}
			}else {
				showCustomToast("描述不能为空");
			}
		}
	}
	private void ShowImageDialog(){
		// Clearing first means the list is empty when the camera returns, so onResume applies
		// nothing and only onActivityResult sets the slot.
		SelectImageSrc.clear();
		ImageUtils.openCameraImage(this);
	}
	private void sendImage(String path) {
		mPaths[position] = path;
		// A fixed non-empty string is passed so that the Utility.isData check in doResultImage
		// passes and the image is displayed.
		doResultImage("banyun");
	}
	/**
	 * 对图片显示处理(尚未请求后台,显示图片是否破损)
	 */
	private void doResultImage(String json) {
		if (Utility.isData(json)) {
			// position picks the ImageView and mCacheStr supplies the image; position -1 matches
			// no case, so nothing is drawn.
			switch (position) {
				case 0:
					BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto1, mCacheStr);
					break;
				case 1:
					BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto2, mCacheStr);
					break;
				case 2:
					BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto3, mCacheStr);
					break;
				case 3:
					BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto4, mCacheStr);
					break;
				case 4:
					BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto5, mCacheStr);
					break;

			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 is Activity.RESULT_CANCELED, so a cancelled capture leaves the slot
		// unchanged; only request code 5001 is handled.
		if (resultCode != 0) {
			switch (requestCode) {
				case 5001:
					// If no camera URI is available, the slot is left as it was.
					if (ImageUtils.imageUriFromCamera != null) {
						mCacheStr = ImageUtils.imageUriFromCamera.getPath();
						Bitmap bitmap = ImageUtils.getResultImage(mCacheStr);
						String storedUri = bitmap != null ? MediaStore.Images.Media.insertImage(BaseApplication.getInstance().getContentResolver(), bitmap, null, null) : null;
						// A decoded bitmap is saved to the media store and reloaded by its store
						// path before compressing; if it cannot be decoded or saved, the raw camera
						// file is used instead.
						if (storedUri != null) {
							Uri srcUri = Uri.parse(storedUri);
							mCacheStr = ImageUtils.getPath(mContext,srcUri);
							mCacheStr = ImageUtils.compressImage(mCacheStr);
						} else {
							mCacheStr = ImageUtils.getImage(mCacheStr);
						}
						sendImage(mCacheStr);
					}
					break;
			}
		}
	}
	private void httprequest(HttpRequest.HttpMethod httpMethod,final int type,RequestParams params,String url){
		// When offline, no request is made and no loading dialog appears.
		if(NetWorkUtils.CheckNetwork()==false){
			showCustomToast("无网络请检查网络连接");
			return;
		}
		// onSuccess switches on reqType and compares it with the codes that submit passes in,
		// which decides how the screen closes.
		BBHttpClient.getInstance().get(httpMethod, type,url, params, new RequestCallBack<String>() {
			@Override
			public void onStart(int i) {
				showLoadingDialog();
				super.onStart(i);
			}
			@Override
			public void onFailure(HttpException e, String s) {
				dismissLoadingDialog();
				showCustomToast(e);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int errorcode, String errmsg, String data, int reqType) {
				dismissLoadingDialog();
				LogUtil.getLogger().d("onSuccess=" + data.toString());
				// Any nonzero errorcode is shown through showPublicFalureDialog and the screen
				// stays open, so the user can submit again.
				if(errorcode==0){
					switch (reqType) {
						case 100007:
							showCustomToast("提交成功");
							// Sets RESULT_OK before finishing so the calling screen receives a
							// success result.
							setResult(RESULT_OK);
							finish();
							break;
						case 100008:
							showCustomToast("提交成功");
							setResult(RESULT_OK);
							finish();
							break;
						case 10032:
							//专车
							showCustomToast("提交成功");
							// The banyun submission closes through defaultFinish after 1500 ms and
							// sets no result code.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									defaultFinish();
								}
							}, 1500);
							break;
						case 10015:
							doResultImage(data);
						default:
							break;
					}
				}else{
					showPublicFalureDialog(errorcode, errmsg);
				}
			}
		});
	}
}
