/*
 * Runs one monitored photo session with a remote display unit: each slot in a grid gets a
 * countdown, then the user photographs that slot and the path is reported to the unit over
 * NIOManager. Startup reads the intent extras, registers this activity as the NIO listener and
 * sends itself message 1009 to start the first countdown. Replies arrive in receiveMessage and go
 * through parseResultJson. They are posted to mHandler, which either starts the next slot's
 * countdown, shows the confirm button after the last slot, or reports an error. Cancelling from
 * the back key, header or cancel button sends a 504 message and closes the screen after 1.5 s.
 */
package com.belnotec.app.ui.poor.isdoing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.belnotec.app.adapter.PoorADPhotosAdapter;
import com.belnotec.app.comunication.NIOManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.dialog.ImageSelectDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.ImageUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.WifiUtil;
import com.belnotec.app.utils.multiselectimages.SelectImageSrc;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JianBoBicPicNewActivity extends BaseActivity implements View.OnClickListener, NIOManager.NIOReadListener {

	private GridView mGridView;

	private ImageSelectDialog mImageSelectDialog;

	private PoorADPhotosAdapter mAdapter;

	/**
	 * One entry per photo slot, with an empty string meaning no photo yet; it is static, so it is
	 * shared by every instance of this activity.
	 */
	private static List<String> mImagePaths;

	private Context mContext;

	/**
	 * Grid index of the last tapped cell; sendImage stores the new photo at this index.
	 */
	private static int mPosition = 0;
	
	private static String mCacheStr;
	
	private static final int CODE=19;
	
	/**
	 * 1-based number of the photo currently expected; the grid cell for it is monitorNo-1.
	 */
	private static int monitorNo = 1;
	
	private static int monitorCount = 0;
	int countDown ;
	String orderid;
	/**
	 * Stays true until the cancel button sends a cancel, so repeated taps send at most one 504
	 * message.
	 */
	boolean btnfalg ;
	/**
	 * Becomes true when the current countdown ends; only then does tapping the current cell open
	 * the camera.
	 */
	boolean isfalg ;
	private String address;
	private String monitorid;
	private String MAC;
	private String mid;
	String timelong;
	TimeCount time ;
	
	/**
	 * Same paths as mImagePaths, but as an array, because it is handed to JianBoBig360PicActivity
	 * as an extra.
	 */
	private static String[] mPaths;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1009: {// 开始监播
				// Starts the countdown for slot monitorNo-1: countDown is in seconds, so 5 gives a
				// 5000 ms timer ticking every 100 ms, and isfalg is cleared to lock the camera
				// until it ends.
				mAdapter.change2time(monitorNo-1, countDown, false);
				time = new TimeCount(countDown*1000, 100);
				mAdapter.notifyDataSetChanged();
				isfalg = false;
				time.start();
				break;
			}
			case 1002:// 监播结束
				// All slots are confirmed, so the button that moves on to the next screen is
				// shown.
				bt_ok_private.setVisibility(View.VISIBLE);
				mAdapter.change2Red(10);
				break;
			case 1044: // 监播取消成功
				showCustomToast(msg.obj+"监播取消成功");
				finish();
				break;
			case 1003:
				showCustomToast("监播结果反馈出错,请重新监播");
				break;
			case 1005:
				showCustomToast("拍照提前,请规定时间拍照");
				break;
			case 1004:
				showCustomToast("监播结果反馈超时,请重新监播");
				break;
			case 1055:
				showCustomToast("广告机没有正常工作，请重新监播");
				break;
			default:
				showCustomToast("监播时出现异常，请重新监播");
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_poor_doing_ad_pic_1);
		super.onCreate(savedInstanceState);

	}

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
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "巨屏拍照取证");
		mImageSelectDialog = new ImageSelectDialog(JianBoBicPicNewActivity.this);
		mImageSelectDialog.setMultiSelectMode();

	}

	@SuppressLint("ShowToast")
	@Override
	protected void ThirdInitAction() {
		// Static state may remain from an earlier session, so monitorNo is reset to the first
		// photo here.
		isfalg = false;
		btnfalg = true;
		monitorNo = 1;
		address = getIntent().getStringExtra("address");
		monitorid = getIntent().getStringExtra("monitorid");
		MAC = getIntent().getStringExtra("MAC");
		mid = getIntent().getStringExtra("mid");
		timelong = getIntent().getStringExtra("timelong");
		monitorCount = getIntent().getExtras().getInt("monitorCount");
		countDown = getIntent().getIntExtra("countDown", 0);
		orderid = getIntent().getStringExtra("orderid");
		NIOManager.getInstance(BaseApplication.getInstance().userId, MAC)
		.registerHandle(JianBoBicPicNewActivity.this);
		mImagePaths = new ArrayList<String>();
		// Both path stores are sized from monitorCount, e.g. 3 gives three empty cells.
		mPaths = new String[monitorCount];
		for (int i = 0; i < monitorCount; i++) {
			mImagePaths.add("");
		}
		mAdapter = new PoorADPhotosAdapter(mApplication, mContext, mImagePaths);  
		mAdapter.change2Red(monitorNo-1);
		time = new TimeCount(countDown*1000, 1000);
		
		// Starts the first slot's countdown through the same path that later slots use.
		mHandler.sendEmptyMessage(1009);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPosition = position;
				LogUtil.getLogger().d("mPosition=" + mPosition);
				// A tap opens the camera only if the countdown has finished and the tapped cell is
				// the current slot; otherwise a toast names the photo number expected.
				if (isfalg) {
					if ((position) == (monitorNo - 1)) {
						ShowImageDialog();
					} else {
						showCustomToast("请拍第" + monitorNo + "张照片");
					}
				} else {
					showCustomToast("倒计时结束可以拍照");
				}
			}
		});

	}

	
	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:
			// Header back and the back key skip the btnfalg check, so each press sends another
			// cancel.
			btnfalg=false;
			cancelJianbo();
			showCustomToast("监播操作有误，请重新进行");
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					defaultFinish();
				}
			}, 1500);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok_private:
			Intent intent= new Intent(JianBoBicPicNewActivity.this, JianBoBig360PicActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("address", address);
			intent.putExtra("monitorid", monitorid);
			intent.putExtra("monitorCount", monitorCount);
			intent.putExtra("mPlayTime", countDown+"");
			intent.putExtra("PathKeys", mPaths);
			startActivityForResult(intent, CODE);
			break;
		case R.id.bt_no_private:
			// Clearing btnfalg before sending means a second tap during the 1.5 s delay does
			// nothing.
			if(btnfalg){
				btnfalg=false;
				cancelJianbo();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						defaultFinish();
					}
				}, 1500);
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		SelectImageSrc.clear();
		 NIOManager.getInstance(BaseApplication.getInstance().userId, MAC).unRegisterHandle(JianBoBicPicNewActivity.this);
		// isfalg is set first so the explicit onFinish call below passes over its body, and no
		// toast or cell update runs while the activity is being destroyed.
		isfalg = true;
		if (time!=null) {
			time.onFinish();
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 打开相机拍照
	 */
	private void ShowImageDialog() {
		 ImageUtils.openCameraImage(JianBoBicPicNewActivity.this);
	}


	/**
	 * Sends a 504 message ("*" plus the device MAC without colons, then timelong, then "504")
	 * carrying mid, on a new thread so the send does not block the caller.
	 */
	private void cancelJianbo() {  
		try {
			new Thread() {
				public void run() {
					JSONObject json = new JSONObject();
					try {
						json.put( "msgid",
								"*" + WifiUtil.getInstance().getMacAddress().replace(":", "") + timelong + "504");
						JSONObject j = new JSONObject();
						j.put("mid", mid);
						json.put("data", j);
						RequestParams param = new RequestParams();
						param.addBodyParameter("data", json.toString());
						NIOManager.getInstance(     BaseApplication.getInstance().userId, MAC)
								.sendMessage(MAC, json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 图片回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or next-screen result returns before any processing, so the slot
		// stays empty and no 503 message is sent.
		if (resultCode == RESULT_CANCELED)
			return;
		// When the next screen reports success, this screen passes RESULT_OK on to its own caller
		// and closes.
		if (resultCode == RESULT_OK && requestCode == CODE) {
			setResult(RESULT_OK);
			finish();
		}
		switch (requestCode) {
		case 5001:
			// Camera result: the photo is inserted into MediaStore, resolved back to a file path
			// and compressed. If decoding or the insert fails, ImageUtils.getImage is applied to
			// the original path instead.
			if (ImageUtils.imageUriFromCamera != null) {
				mCacheStr = ImageUtils.imageUriFromCamera.getPath();

				Bitmap bitmap = ImageUtils.getResultImage(mCacheStr);
				String storedUri = bitmap != null ? MediaStore.Images.Media.insertImage(BaseApplication.getInstance()
							.getContentResolver(), bitmap, null, null) : null;
				if (storedUri != null) {
					Uri srcUri = Uri.parse(storedUri);
					mCacheStr = ImageUtils.getPath(mContext, srcUri);
					mCacheStr = ImageUtils.compressImage(mCacheStr);
				} else {
					mCacheStr = ImageUtils.getImage(mCacheStr);
				}
				sendImage(mCacheStr);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 记录照片并通知广告机
	 * 
	 * @param srcPath
	 */
	private void sendImage(String srcPath) {
		// Stores the photo at the tapped index in both stores, refreshes the grid, then reports
		// the current photo number to the unit.
		mImagePaths.set(mPosition, srcPath);
		mPaths[mPosition] = srcPath;
		mAdapter.updateGridView(mImagePaths);
		finishJianbo(monitorNo);
	}

	/**
	 * Sends a 503 confirmation with mid, the photo number and the order id; the unit answers with
	 * a 513 reply handled in parseResultJson.
	 */
	private void finishJianbo(final int monitorNo){  //确认监播
		new Thread() {
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("msgid",
							"*" + WifiUtil.getInstance().getMacAddress().replace(":", "")
									+timelong+ "503");
					JSONObject j = new JSONObject();
					j.put("mid", mid);
					j.put("monitorNo", monitorNo);
					j.put("order_id", orderid);
					json.put("data", j);
					RequestParams param = new RequestParams();
					param.addBodyParameter("data", json.toString());
					NIOManager.getInstance(BaseApplication.getInstance().userId, MAC).sendMessage(MAC, json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 解析结果
	 * 
	 * @param json
	 */
	private void parseResultJson(String json) {
		try {
			JSONObject jj = new JSONObject(json);
			String msgid = jj.optString("msgid");
			// The reply type is taken from the last three characters of msgid, e.g. "...513"
			// selects the start-feedback case.
			String lastStr = msgid.substring(msgid.length() - 3, msgid.length());
			LogUtil.getLogger().d("lastStr=" + lastStr);
			JSONObject j = null;
			Message meg = null;
			switch (Integer.parseInt(lastStr)) {
			case 504: // 取消监播（服务器）
				
				break;
			case 513: // 开始监播反馈（广告机）
				j = new JSONObject(jj.optString("data"));
				// check 1 means the photo was accepted, 2 maps to the error toast, 4 to the
				// photo-taken-too-early toast, and any other value to the timeout toast.
				if (j.optInt("check") == 1) {
					monitorNo = j.optInt("monitorNo");
					countDown = j.optInt("countDown");
					LogUtil.getLogger().d("j3-monitorNo=" + monitorNo);
					// With monitorCount 3, a reply for monitorNo 1 advances to 2 and starts that
					// slot's countdown, while a reply for monitorNo 3 ends the session through
					// message 1002.
					if (monitorCount==monitorNo) {
						mHandler.sendEmptyMessage(1002);
					}else {
						monitorNo = monitorNo+1;
						mHandler.sendEmptyMessage(1009);
					}
				} else if (j.optInt("check") == 2) {
					mHandler.sendEmptyMessage(1003);
				} else if (j.optInt("check") == 4) {
					mHandler.sendEmptyMessage(1005);
				}else{
					mHandler.sendEmptyMessage(1004);
				}
				break;
			case 516:// 取消监播（广告机）
				 // The unit confirmed the cancel; its data object is put in the toast text before
				 // the activity finishes.
				 j = new JSONObject(jj.optString("data"));
				meg = new Message();
				meg.what = 1044; 
				meg.obj=j;
				mHandler.sendMessage(meg);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				btnfalg = false;
					cancelJianbo();
					showCustomToast("监播操作有误，请重新进行");
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							defaultFinish();
						}
					}, 1500);
				
		}
		// The back key always sends a cancel and closes after 1.5 s; returning false reports that
		// the key press was not consumed.
		return false;
	}
	
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			// The guard makes onFinish run its body once per countdown, whether the timer fires it
			// or onDestroy calls it.
			if (!isfalg) {
				isfalg = true;
				showCustomToast("可以拍第" + (monitorNo) + "张照片");
				mAdapter.change2time(monitorNo-1, 0, true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows whole seconds remaining in the current cell, e.g. 4300 ms left displays 4.
			mAdapter.change2time(monitorNo-1, millisUntilFinished/1000, false);
		}

	}

	Button bt_ok_private;

	Button bt_no_private;

	/* 广告机返回结果 */
	@Override
	public void receiveMessage(String uid, String msg) {
		Mylog.e("22222222222222222", "收到消息:" + msg);
		// 99为异常
		if ("99".equals(msg)) {
			System.out.println(uid + "没有正常工作！");
			mHandler.sendEmptyMessage(1055);
		} else {
			System.out.println("[100]收到消息，广告机(" + uid + ")对我说:" + msg);
			try {
				JSONObject result = new JSONObject(msg);
				// The data field is itself a JSON string holding msgid and data, so it is parsed a
				// second time.
				String data = result.getString("data");
				parseResultJson(data);
			} catch (JSONException e) {
				e.printStackTrace();
				showCustomToast("监播时出现异常，请重新监播");
			}
		}
	}
}
