/*
 * Shows one carry task's details (deadline, publisher and a device SSID label built from the MAC)
 * and drives the task through its phases. The phases are accepting or refusing it over HTTP,
 * downloading its material files through the TransferEngine singleton, pushing them to the device,
 * and reporting completion to the server. The task entity comes from the activity field, the
 * application's carry entity or the database, in that order. Progress is counted in files, not
 * bytes, inside an InfoTransferProgressLogEntity held in `temp`. TransferProgressReceiver updates
 * `temp` from broadcasts, and onPause and onStop write it back so initTransferStatus can rebuild
 * the screen later.
 */
package com.belnotec.app.ui.poor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.app.ZWDownloadActivity;
import com.belnotec.app.ZWDownloadEntity;
import com.belnotec.app.adapter.PoorTaskAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.InfoTransferProgressLogEntity;
import com.belnotec.app.entity.MaterialEntity;
import com.belnotec.app.entity.PoorTaskEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.transfer.TransferEngine;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.poor.isdoing.JianBoyc360PicActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.FileUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 任务详情, 开始传输
 */
public class TaskInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Result codes handed to setResult when the server confirms an accept (100010) or a refusal
	 * (10016).
	 */
	public static final int ACCEPT = 0x111;
	public static final int CANCEL = 0x112;
	/**
	 * The task on screen; it stays null until initData fills it, and every click handler and
	 * callback dereferences it.
	 */
	private PoorTaskEntity entity;
	/**
	 * Read from the intent extra "orderStatus" with default 0; initData switches on it to pick the
	 * FINDJOB or DOINGJOB layout.
	 */
	private int orderStatus;
	private TextView task;
	private TextView time;
	private TextView person;
	private TextView ssid;
	private TextView percentage;
	private TextView status;
	private Button cancel;
	private Button download;
	private Button accept;
	private Button abnormal;
	private Button transconn;
	private ProgressBar bar;

	private BaseDialog mBaseDialog;
	private TransferEngine mTransferEngine;
	/**
	 * Persisted progress record for this task: fileSize is the total file count, and fileSizeDown
	 * and fileSizeUp are counts of downloaded and uploaded files. type is 1 while downloading and
	 * 2 once uploading.
	 */
	private InfoTransferProgressLogEntity temp;
	/**
	 * Created and registered once in onResume; onDestroy unregisters it only if it exists.
	 */
	private TransferProgressReceiver receiver;
	public static final String ISSCWC = "ISSCWC";
	/**
	 * Running count of files found on disk by initTransferStatus; it is a field, so it is not
	 * reset between calls within one activity instance.
	 */
	private int count = 0;
	private Boolean mDataResumeBoolean = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_task_info);
		mBaseDialog= new BaseDialog(TaskInfoActivity.this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FirstInitViews() {
		// Binds every view used later; initData and the receiver touch these fields without null
		// checks, so this hook must run before them.
		initHeaderView(R.id.task_info_title, this);
		bar = (ProgressBar) findViewById(R.id.progressBar);
		task = (TextView) findViewById(R.id.task);
		time = (TextView) findViewById(R.id.time);
		person = (TextView) findViewById(R.id.person);
		ssid = (TextView) findViewById(R.id.ssid);
		percentage = (TextView) findViewById(R.id.percentage);
		status = (TextView) findViewById(R.id.status);
		cancel = (Button) findViewById(R.id.cancel);
		download = (Button) findViewById(R.id.download);
		abnormal = (Button) findViewById(R.id.abnormal);
		accept = (Button) findViewById(R.id.accept);
		transconn =(Button) findViewById(R.id.transconn);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "任务详情");
		cancel.setOnClickListener(this);
		download.setOnClickListener(this);
		accept.setOnClickListener(this);
		abnormal.setOnClickListener(this);
		transconn.setOnClickListener(this);
		// Both material buttons open ZWDownloadActivity and differ only in the "all" extra: false
		// here, true for the second button.
		findViewById(R.id.downloadCailiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaskInfoActivity.this, ZWDownloadActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("all", false);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		findViewById(R.id.successdownloadCailiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaskInfoActivity.this, ZWDownloadActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("all", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * Rebuilds the transfer list and reconnects to the relay, but only when bz_progma.csv exists
	 * in the download folder and is empty. A missing or non-empty file does nothing.
	 */
	private void addFileName() {

		File file = new File(Environment.getExternalStorageDirectory()+"/bangbang/download/bz_progma.csv");
		int len=0;
		if(file.exists()){
			try {
				InputStream input = new FileInputStream(file);
				// For a file stream available() gives the remaining byte count. If opening or
				// reading fails, len stays 0 and the file is treated as empty.
				len =input.available();
				input.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(len==0){
				new Thread(new Runnable() {
					@Override
					public void run() {

						try {
						// Each material adds one entry, plus one more for its logo when
						// Utility.isData accepts the logo name. For example, three materials with
						// one logo give four entries, all with orientation 1.
						List<TransferEngine.FileTransfer> list = new ArrayList<TransferEngine.FileTransfer>();
						for (int i = 0; i < entity.getMaterials().size(); i++) {
							TransferEngine.FileTransfer file = new TransferEngine.FileTransfer();
							file.fileLength=entity.getMaterials().get(i).getSize();
							file.orientation = 1;
							file.fileName=entity.getMaterials().get(i).getFilename();
							list.add(file);
							if (Utility.isData(entity.getMaterials().get(i).getLogo())) {
								TransferEngine.FileTransfer file1 = new TransferEngine.FileTransfer();
								file1.fileLength=entity.getMaterials().get(i).getLogosize();
								file1.orientation = 1;
								file1.fileName=entity.getMaterials().get(i).getLogo();
								list.add(file1);
							}
						}
						// With no files there is nothing to transfer, so the relay connection is
						// not attempted.
						if (list.size() == 0) {
							return;
						}
						// The order matters here: drop any previous relay connection, register the
						// files keyed by the device MAC (the "mac" field, falling back to
						// "devicemac"), then connect to the fixed relay host and port.
						TransferEngine.getInstance().disConnectRemoteDevice("relay-server.example");
						TransferEngine.getInstance().setTransferFiles(list, (entity.getMac() == null) ? entity.getDevicemac() : entity.getMac());
						// A failed connect shows the manual connect button through post(), because
						// this runs off the UI thread. It also saves the "setRemoutIP" flag so
						// initData shows the button again on the next visit.
						boolean	ok =	mTransferEngine.setRemoutIP("relay-server.example", 7887);
						if (!ok) {
							transconn.post(new Runnable() {
								@Override
								public void run() {
									transconn.setVisibility(View.VISIBLE);
								}
							});
							BaseApplication.getInstance().setSharedPreferencesBooleanValue("setRemoutIP", true);
						} else {
							BaseApplication.getInstance().setSharedPreferencesBooleanValue("setRemoutIP", false);
						}
						} catch (Exception e) {
							// Any exception is only logged, so the connect button keeps whatever
							// visibility it had.
							LogUtil.getLogger().e(e);
						}
					}
				}).start();
			}

		}
	}

	@Override
	protected void ThirdInitAction() {
		// All action buttons start hidden so that only the branch chosen in initData or
		// initTransferStatus reveals them.
		cancel.setVisibility(View.GONE);
		download.setVisibility(View.GONE);
		accept.setVisibility(View.GONE);
		abnormal.setVisibility(View.GONE);
		orderStatus = getIntent().getIntExtra("orderStatus", 0);
		// Progress starts at 0% before initData loads any stored progress.
		setProgressBar(0);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Progress is a percentage from 0 to 100, mirrored as text next to the bar.
	 */
	private void setProgressBar(int progress) {
		bar.setProgress(progress);
		percentage.setText(progress + "%");
	}

	@TargetApi(16)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel: {
				// Refuses the task with request code 10016; on success the callback returns CANCEL
				// with the tranid and closes the screen.
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("tranid", entity.getTranid());
				httprequest(HttpRequest.HttpMethod.POST, 10016, params, "/tradrt/refusetrantask");
				break;
			}
			case R.id.download:
				// With no materials left, the dialog's dismissal reports the task as finished
				// (10025). Otherwise the download starts directly through showDialog.
				if(entity.getMaterials()==null||entity.getMaterials().size()==0){
					showLatestDialog("该设备（"+ssid.getText().toString()+"）所有的广告素材已经成功传输完成，谢谢。",true);
					return;
				}
				showDialog();
				break;
			case R.id.accept:
				// Same empty check as download, but here the dismissal refuses the task (10016). A
				// task with materials goes to the storage check in jieshou.
				if(entity.getMaterials()==null||entity.getMaterials().size()==0){
					showLatestDialog("该设备（"+ssid.getText().toString()+"）所有的广告素材已经成功传输完成，谢谢。",false);
					return;
				}
				LogUtil.getLogger().i(entity.getTranid());
				jieshou();
				break;
			case R.id.transconn:
				// The button stays disabled during the attempt; the handler enables it again only
				// if the connect failed.
				transconn.setEnabled(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// isconn becomes msg.what: 0 for failure or an exception, 1 for a
						// successful connect.
						int isconn = 0;
						try {
							boolean	ok =	mTransferEngine.setRemoutIP("relay-server.example", 7887);
							if (!ok) {
								BaseApplication.getInstance().setSharedPreferencesBooleanValue("setRemoutIP", true);
							} else {
								BaseApplication.getInstance().setSharedPreferencesBooleanValue("setRemoutIP", false);
								isconn =1;
							}
						} catch (Exception e) {
							LogUtil.getLogger().e(e);
						}
						// The result goes through the handler so that the toast and button changes
						// run on the main thread, not this worker thread.
						Message message = handler.obtainMessage();
						message.what = isconn;
						handler.sendMessage(message);
					}
				}).start();
				break;
			case R.id.abnormal:
				// Opens the abnormal-report screen with request code 2; onActivityResult closes
				// this screen when that one returns RESULT_OK.
				Intent intent = new Intent(this, JianBoyc360PicActivity.class);
				intent.putExtra("banyun", true);
				intent.putExtra("tranIdBy", entity.getTranid());
				intent.putExtra("type", 1);
				startActivityForResult(intent, 2);
				break;
		}
	}

	/**
	 * Built without an explicit Looper, so it is bound to the thread that creates the activity and
	 * handles the connect results posted from the transconn thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showCustomToast("请重新点击连接搬运服务器");
				transconn.setEnabled(true);
				break;
			case 1:
				showCustomToast("已经连接上搬运服务器，请耐心等待下载");
				transconn.setEnabled(false);
				transconn.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The server call sits in the dismiss listener, so it runs however the dialog closes, not only
	 * through the close button. isByOrNot true reports finish (10025); false refuses (10016).
	 */
	private void showLatestDialog(String str, final boolean isByOrNot) {
		mBaseDialog.setMessage(str);
		mBaseDialog.setButton1("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				mBaseDialog.dismiss();
			}
		});
		mBaseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(isByOrNot){
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("tranid", entity.getTranid());
					httprequest(HttpRequest.HttpMethod.POST, 10025, params, "/tradrt/finishtrantask");
				}else{
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("tranid", entity.getTranid());
					httprequest(HttpRequest.HttpMethod.POST, 10016, params, "/tradrt/refusetrantask");
				}
			}
		});
		mBaseDialog.show();
	}
	/**
	 * Checks free storage before accepting. Material sizes (logos excluded) are summed in bytes
	 * and reduced to whole megabytes by integer division; for example 3,500,000 bytes gives 3.
	 * Accept (100010) is sent only when that figure does not exceed Utility.getSDFreeSize1().
	 */
	private void jieshou() {
		long count = 0;
		long count_mb = 0;
		for (int i = 0; i < entity.getMaterials().size(); i++) {
			count += entity.getMaterials().get(i).getSize();
		}
		if (count != 0) {
			count_mb = count / 1024 / 1024;
		}
		long cou = Utility.getSDFreeSize1();
		if (count_mb > cou) {
			Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params1 = new RequestParams();
			params1.addQueryStringParameter("tranid", entity.getTranid());
			httprequest(HttpRequest.HttpMethod.POST, 100010, params1, "/tradrt/accepttrantask");
		}
	}

	// 网络请求
	private void httprequest(HttpRequest.HttpMethod mtype, final int type, RequestParams params, String url) {
		if (!checkAndShowNetworkState()) {
			return;
		}
		BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart(int type) {
				super.onStart(type);
				showLoadingDialog();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				showLoadingDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				// Only a failed finish report (10025) is appended to a local text log and toasted.
				// Other failures just close the loading dialog.
				if (type == 10025) {
					addFileName("当前任务："+entity.getTranid()+" 当前时间："+ TransferEngine.getDateTime()+" 状态失败，原因："+msg+"\r\n","告诉服务器我搬运成功.txt");
					showCustomToast("上传服务器失败，请重新登陆上传");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0, final int code, String msg, String data, int rtype_code) {
				dismissLoadingDialog();
				LogUtil.getLogger().i(data+"ok"+code);
				// Code 0 means the server accepted the request; any other code shows the shared
				// failure dialog, except for the service-open call.
				if (code == 0) {
					switch (rtype_code) {
						case 100010: // 接受该任务
							// After accepting: mark the list phase as 2, return ACCEPT, make this
							// entity the only entry in the application's task list, start
							// downloading, then open the carry service if it is not yet open.
							BaseApplication.getInstance().indexPoor = 2;
							setResult(ACCEPT);
							BaseApplication.getInstance().list.clear();
							BaseApplication.getInstance().list.add(entity);
							showDialog();
							kaitong();
							break;

						case 10016: // 取消该任务
							// The launching intent is reused as the result so the caller receives
							// the refused tranid.
							Intent intent1 = getIntent();
							intent1.putExtra("tranid", entity.getTranid());
							setResult(CANCEL, intent1);
							defaultFinish();
							break;
						case 100002:
							// Remembers that the service is open so kaitong skips the request next
							// time.
							BaseApplication.getInstance().setSharedPreferencesBooleanValue("infobanyun", true);
							break;
						case 10025:
							// Finish confirmed: the completion is logged, the pending taskIdUP and
							// upload flags are cleared, the per-MAC preference is blanked, the
							// list phase moves to 3, and the screen closes.
							addFileName("当前任务："+entity.getTranid()+" 当前时间："+ TransferEngine.getDateTime()+" 状态成功 \r\n","告诉服务器我搬运成功.txt");
							BaseApplication.getInstance().setSharedPreferencesValue("taskIdUP", "");
							BaseApplication.getInstance().isUpshangc = false;
							BaseApplication.getInstance().setSharedPreferencesBooleanValue(ISSCWC, false);
							BaseApplication.getInstance().setSharedPreferencesValue(entity.getMac(), "");
							showCustomToast("上传成功");
							BaseApplication.isUpScu = true;
							BaseApplication.getInstance().indexPoor = 3;
							defaultFinish();
							break;
					}
				} else {
					// A failed service-open request (100002) is ignored silently; every other
					// failure is shown to the user.
					if (100002 != rtype_code) {
						showPublicFalureDialog(code, msg);
					}
				}
			}
		});
	}

	/**
	 * Sends the open-service request with serviceid 7 until a successful reply sets the
	 * "infobanyun" preference.
	 */
	private void kaitong() {
		boolean isTrue = BaseApplication.getInstance().getSharedPreferencesBooleanValue("infobanyun", false);
		if (!isTrue) {
			RequestParams param1 = new RequestParams();
			param1.addQueryStringParameter("serviceid", "7");
			httprequest(HttpRequest.HttpMethod.POST, 100002, param1, "/helper/openservice");
		}
	}

	private void initData() {
		mTransferEngine = TransferEngine.getInstance();
		// Sources are tried in order: the existing field, then the application's carry entity
		// (also saved to the DB so it survives a restart), then the DB copy. If all three are
		// null, the screen stays unfilled.
		if (entity == null) {
			entity = BaseApplication.getInstance().mInfoCarryEntity;
			if (null == entity) {
				Mylog.e("TaskInfoActivity", "entity == null");
				entity = DBManger.getInstance(this).getPoorTaskEntityEntity();
			}else{
				Mylog.e("TaskInfoActivity", "entity != null");
				DBManger.getInstance(this).savePoorTaskEntityEntity(BaseApplication.getInstance().mInfoCarryEntity);
			}
		}
		if (entity != null) {
			// Marks this tranid as the task in progress in application state; it is set to "-1"
			// once all downloads finish.
			BaseApplication.TranstaskId =entity.getTranid();
			time.setText(Utility.getFormatTime3(entity.getEndat()));
			person.setText(entity.getPublisher());
			// The label uses the last four characters of the MAC, so "AABBCCDDEEFF" shows
			// "BangZoneFree-EEFF". A MAC shorter than four characters is used whole.
			String mac = (entity.getMac() == null) ? entity.getDevicemac() : entity.getMac();
			if (mac.length()<4) {
				ssid.setText("BangZoneFree-"+mac);
			}else{
				ssid.setText("BangZoneFree-"+mac.substring(mac.length()-4));
			}
			// orderStatus FINDJOB offers accept and cancel; DOINGJOB resumes a task already taken.
			// Any other value leaves all action buttons hidden.
			switch (orderStatus) {
				case PoorTaskAdapter.FINDJOB: // 进入此界面是类型就是1 显示数据准备中和取消， 领取按钮
					cancel.setVisibility(View.VISIBLE);
					download.setVisibility(View.GONE);
					accept.setVisibility(View.VISIBLE);
					status.setText("数据准备中");
					BaseApplication.getInstance().indexPoor = 0;
					break;
				case PoorTaskAdapter.DOINGJOB:
					// An in-progress task with no materials left goes straight to the finish
					// dialog, and the rest of the setup is skipped.
					if(entity.getMaterials()==null||entity.getMaterials().size()==0){
						showLatestDialog("该设备（"+ssid.getText().toString()+"）所有的广告素材已经成功传输完成，谢谢。",true);
						return;
					}
					// If the last relay connect failed, the manual connect button is offered
					// again.
					boolean isByconn = BaseApplication.getInstance().getSharedPreferencesBooleanValue("setRemoutIP", false);
					if (isByconn) {
						transconn.setVisibility(View.VISIBLE);
					}
					// The relay connect is retried when the empty-file condition holds, and then
					// the screen is rebuilt from the stored progress.
					addFileName();
					BaseApplication.getInstance().indexPoor = 2;
					initTransferStatus();
					break;
			}
		}
	}

	/**
	 * Cached flattened file list for the task, built lazily by getInitDataMe, the filename lookup
	 * and the receiver. It is reused as long as the activity lives.
	 */
	private List<ZWDownloadEntity> hdlist;

	/**
	 * Each material gives one entry, plus one for a logo accepted by Utility.isData. The logo
	 * entry carries the material's size rather than the logo size. Three materials with two logos
	 * give five entries.
	 */
	private List<ZWDownloadEntity> getTransfersData() {
		// The list is built from the application's carry entity, or from the entity field when that
		// is null; null materials give null.
		PoorTaskEntity carry = BaseApplication.getInstance().mInfoCarryEntity;
		List<MaterialEntity> materials = (carry != null ? carry : entity).getMaterials();

		if (null == materials) {
			return null;
		} else {
			List<ZWDownloadEntity> fTransfers = new ArrayList<ZWDownloadEntity>();
			for (int i = 0; i < materials.size(); i++) {
				ZWDownloadEntity fl = new ZWDownloadEntity();
				fl.setFilename(materials.get(i).getFilename());
				fl.setFileSize(materials.get(i).getSize());
				fTransfers.add(fl);
				if (Utility.isData(materials.get(i).getLogo())) {
					ZWDownloadEntity file1 = new ZWDownloadEntity();
					file1.setFilename(materials.get(i).getLogo());
					file1.setFileSize(materials.get(i).getSize());
					fTransfers.add(file1);
				}
			}
			return fTransfers;
		}
	}

	/**
	 * Returns whether filename appears in the cached task file list, comparing with equals. It
	 * builds the cache first if needed, and the caller must pass a non-null name.
	 */
	private boolean getTransfersData(String filename) {
		if (hdlist == null) {
			hdlist = getTransfersData();
		}
		boolean isok = false;
		for (int i = 0; i < hdlist.size(); i++) {
			if (filename.equals(hdlist.get(i).getFilename())) {
				isok = true;
				break;
			}
		}
		return isok;
	}

	/**
	 * Restores the screen from the DB progress record. If there is no record, nothing has started
	 * yet, so startTransfer begins the download.
	 */
	private void initTransferStatus() {
		cancel.setVisibility(View.GONE);
		download.setVisibility(View.GONE);
		accept.setVisibility(View.GONE);
		abnormal.setVisibility(View.GONE);
		int progress = 0;
		temp = DBManger.getInstance(TaskInfoActivity.this).SearchInfoTransferProgressLogEntity(Integer.parseInt(entity.getTranid()));
		if (temp != null) { // 在下载,或者传输
			// When the record shows an unfinished download, files are recounted from disk. A file
			// counts only when TransferEngine.fileExist agrees and the file exists in the download
			// folder; the count is stored and the record re-read.
			if (temp.getFileSizeDown() < temp.getFileSize()) {
				List<ZWDownloadEntity> hdlist;
				hdlist = getTransfersData();

				if (hdlist != null) {
					for (ZWDownloadEntity fileTransfer : hdlist) {
						File file = new File(Environment.getExternalStorageDirectory() + "/bangbang/download" + File.separator + fileTransfer.getFilename());
						boolean ok =mTransferEngine.fileExist(fileTransfer.getFilename());
						if (ok && file.exists()) {
							LogUtil.getLogger().v("478行老赵告诉我次："+fileTransfer.getFilename()+"文件大小："+fileTransfer.getFileSize()+" ok:"+ok);
							count++;
						}
					}
				}
				temp.setFileSizeDown(count);
				DBManger.getInstance(getApplicationContext()).updataInfoTransferProgressLogEntity(temp,
						"fileSizeDown");
				temp = DBManger.getInstance(TaskInfoActivity.this).SearchInfoTransferProgressLogEntity(
						Integer.parseInt(entity.getTranid()));
			}
			int type = temp.getType();
			int down = temp.getFileSizeDown();
			int up = temp.getFileSizeUp();
			// Download phase: the percentage is an integer count ratio, so 3 of 8 files gives 37.
			// The division is skipped when the total is 0, leaving 0%.
			if (type == 1) { // 下载中，或者下载完成
				if (down >= 0) {
					if (temp.getFileSize() != 0) {
						progress = down * 100 / temp.getFileSize();
					}
				}
				boolean is3gDown = false;
				// A value of 1 marks a download that waits for the mobile-data decision. The retry
				// button is offered only while off Wi-Fi.
				if (1 == temp.getIs3GDownload()) {
					is3gDown = true;
				}
				if (down < temp.getFileSize()) { // 未下载完成
					if (is3gDown) { // 3g 下载则显示重试
						if (Utility.isWifi(this)) {
							download.setVisibility(View.GONE);
						} else {
							download.setVisibility(View.VISIBLE);
						}
					}
					status.setText("数据准备中");
				} else { // 下载完成了
					status.setText("数据准备完成");
					abnormal.setVisibility(View.VISIBLE);
					transconn.setVisibility(View.GONE);
					progress = 100;
					showCustomToast("请切换到" + ssid.getText().toString() + "上传数据");
				}
			} else if (type == 2) {
				if (up >= 0) {
					progress = up * 100 / temp.getFileSize();
				}
				boolean isUpshan = BaseApplication.getInstance().getSharedPreferencesBooleanValue(ISSCWC, false);
				if (BaseApplication.getInstance().isUpshangc || isUpshan|| BaseApplication.isUpScu) { // 传输完成了
					temp.setFileSizeUp(temp.getFileSize());
					status.setText("数据传输完成");
					transconn.setVisibility(View.GONE);
					abnormal.setVisibility(View.GONE);
					progress = 100;
					showUpServer();
				} else {
					// A partial upload is capped at 99%, and a record with no uploads yet also
					// shows 99%. 100% appears only after completion is confirmed.
					if ((up>0)	&& (up < temp.getFileSize())) {
						transconn.setVisibility(View.GONE);
						status.setText("数据传输中");
						abnormal.setVisibility(View.VISIBLE);
						showCustomToast("请切换到" + ssid.getText().toString() + "上传数据");
						if (progress >= 100) {
							progress = 99;
						}
					} else{
						transconn.setVisibility(View.GONE);
						status.setText("数据传输中");
						abnormal.setVisibility(View.VISIBLE);
						progress = 99;
					}
				}

			}
			bar.setProgress(progress);
			percentage.setText(progress + "%");
		} else { // 还没有下载请求
			status.setText("数据准备中");
			startTransfer();
		}
	}
	/**
	 * Saves taskIdUP first so a report that cannot be sent now is still known later. On Wi-Fi
	 * whose SSID starts with the device prefix (Android may wrap the SSID in quotes, hence two
	 * checks), the server is out of reach, so the user is asked to switch networks. In every other
	 * case the attempt is logged and finish (10025) is posted.
	 */
	private void showUpServer() {
		BaseApplication.getInstance().setSharedPreferencesValue("taskIdUP",entity.getTranid());
		boolean isWifi=Utility.isWifi(BaseApplication.getInstance());
		if (isWifi) {
			WifiManager wifi =(WifiManager)BaseApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
			// 获取被连接网络的信息
			WifiInfo info = wifi.getConnectionInfo();
			String ssin=	info.getSSID();
			if (ssin!=null
					&&(ssin.startsWith("BangZoneFree-")||ssin.startsWith("\"BangZoneFree-"))) {
				showCustomToast("请切换到外网，通知服务器任务完成");
			}else{
				addFileName("当前任务："+entity.getTranid()+" 当前时间："+TransferEngine.getDateTime()+" 开始发送\r\n","告诉服务器我搬运成功.txt");
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("tranid", entity.getTranid());
				httprequest(HttpRequest.HttpMethod.POST, 10025, params, "/tradrt/finishtrantask");
			}
		}else{
			addFileName("当前任务："+entity.getTranid()+" 当前时间："+TransferEngine.getDateTime()+" 开始发送\n","告诉服务器我搬运成功.txt");
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("tranid", entity.getTranid());
			httprequest(HttpRequest.HttpMethod.POST, 10025, params, "/tradrt/finishtrantask");
		}
	}

	/**
	 * Only delegates to startTransfer.
	 */
	private void showDialog() {
		startTransfer();
	}

	/**
	 * Starts or resumes the download and writes a fresh progress record. getInitDataMe must run
	 * before hdlist.size() because it builds hdlist. The record holds the files already on disk as
	 * fileSizeDown and the hdlist size as fileSize.
	 */
	private void startTransfer() {
		FileUtils.downLoadFile(null, BaseApplication.getInstance().userId);
		cancel.setVisibility(View.GONE);
		download.setVisibility(View.GONE);
		accept.setVisibility(View.GONE);
		BaseApplication.getInstance().list.clear();
		BaseApplication.getInstance().list.add(entity);
		BaseApplication.getInstance().setSharedPreferencesValue(entity.getMac(), entity.getMac());
		InfoTransferProgressLogEntity temp = new InfoTransferProgressLogEntity(entity, 1);
		int isdo = getInitDataMe(); // 已经下载的个数
		temp.setFileSizeDown(isdo);
		int counts = hdlist.size();
		temp.setFileSize(counts);
		// The insert is skipped when the record's taskId is -1; a failed insert is only left
		// unlogged.
		if (temp.getTaskId() != -1) {
			if (DBManger.getInstance(BaseApplication.getInstance()).insert(temp)) { // 插入数据库成功
				LogUtil.getLogger().i("进入了下载插入数据库成功");
			}
		}
		// If every file is already present, nothing is downloaded. Otherwise partial progress is
		// shown first; for example 2 of 5 files gives 40%.
		if (isdo >= counts) {
			status.setText("数据准备完成");
			abnormal.setVisibility(View.VISIBLE);
			showCustomToast("请切换到" + ssid.getText().toString() + "上传数据");
			bar.setProgress(100);
			percentage.setText("100%");
		} else {
			if (isdo != 0) {
				int progress = isdo * 100 / counts;
				bar.setProgress(progress);
				percentage.setText(progress + "%");
			}
			// On Wi-Fi the full download starts at once. Off Wi-Fi, the stored is3GDownload choice
			// decides: 1 queues the task for the mobile-data prompt, 2 (already approved) starts
			// the size-filtered download, and any other value does nothing.
			if (Utility.isWifi(BaseApplication.getInstance())) {
				xiazai();
			} else { // 不是wifi 需要判断是否能使用3g
				InfoTransferProgressLogEntity temp1 = DBManger.getInstance(BaseApplication.getInstance()).SearchInfoTransferProgressLogEntity(
						Integer.parseInt(entity.getTranid()));
				if (temp1 != null) {
					int type = temp1.getIs3GDownload();
					switch (type) {
						case 1:
							is3GDownload = true;
							poorTaskEntityList.add(entity);
							break;
						case 2:
							setFile2Transfer(entity);
							break;
					}
				} else { // 数据库中不存在该数据，则插入数据库
					// With no stored record, a new one is inserted and the task is queued for the
					// prompt.
					is3GDownload = true;
					final InfoTransferProgressLogEntity temp2 = new InfoTransferProgressLogEntity(entity, 1);
					DBManger.getInstance(BaseApplication.getInstance()).insert(temp2);
					poorTaskEntityList.add(entity);
				}
				// Shows the prompt only if a task was queued above.
				mobileConnection();
			}
		}
	}

	/**
	 * Queue flag and task list filled by startTransfer and emptied by the mobile-data dialog.
	 */
	boolean is3GDownload;
	private List<PoorTaskEntity> poorTaskEntityList = new ArrayList<PoorTaskEntity>();

	/**
	 * The flag is cleared before the dialog is shown, so repeated calls do not stack dialogs.
	 * "Cancel" stores 3 for each queued task so the download waits for Wi-Fi; "confirm" stores 2
	 * and starts the filtered download. Both clear the queue.
	 */
	private void mobileConnection() {
		if (is3GDownload) {
			if (!Utility.isWifi(BaseApplication.getInstance())) {
				is3GDownload = false;
				BaseDialog dialog1 = new BaseDialog(this);
				dialog1.getDialog("是否在移动数据连接下执行信息搬运下载？如取消下载则系统会在有WIFI的状态下自动下载", "取消下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						for (int i = 0; i < poorTaskEntityList.size(); i++) {
							InfoTransferProgressLogEntity temp2 = new InfoTransferProgressLogEntity(poorTaskEntityList.get(i), 3);
							DBManger.getInstance(BaseApplication.getInstance()).updataInfoTransferProgressLogEntity(temp2,
									"is3GDownload");
						}
						poorTaskEntityList.clear();
					}
				}, "确定下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						for (int i = 0; i < poorTaskEntityList.size(); i++) {
							InfoTransferProgressLogEntity temp2 = new InfoTransferProgressLogEntity(poorTaskEntityList.get(i), 2);
							DBManger.getInstance(BaseApplication.getInstance()).updataInfoTransferProgressLogEntity(temp2,
									"is3GDownload");
							setFile2Transfer(poorTaskEntityList.get(i));
						}
						poorTaskEntityList.clear();
					}
				});
				dialog1.show();
			}
		}
	}

	/**
	 * When set by setFile2Transfer, xiazai downloads only these materials instead of all the
	 * task's materials.
	 */
	List<MaterialEntity> tempList;

	/**
	 * Same build-disconnect-register-connect sequence as the empty-file path in addFileName(), on
	 * a worker thread. Logo entries here use the logo size, and the material source is tempList
	 * when set.
	 */
	private void xiazai() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
				List<MaterialEntity> tempList1 = new ArrayList<MaterialEntity>();
				if (tempList == null) {
					tempList1.addAll(entity.getMaterials());
				} else {
					tempList1.addAll(tempList);
				}
				List<TransferEngine.FileTransfer> list = new ArrayList<TransferEngine.FileTransfer>();
				for (int i = 0; i < tempList1.size(); i++) {
					TransferEngine.FileTransfer file = new TransferEngine.FileTransfer();
					file.fileLength=tempList1.get(i).getSize();
					file.orientation = 1;
					file.fileName=tempList1.get(i).getFilename();
					list.add(file);
					if (Utility.isData(tempList1.get(i).getLogo())) {
						TransferEngine.FileTransfer file1 = new TransferEngine.FileTransfer();
						file1.fileLength=tempList1.get(i).getLogosize();
						file1.orientation = 1;
						file1.fileName=tempList1.get(i).getLogo();
						list.add(file1);
					}
				}
				if (list.size() == 0) {
					return;
				}
				TransferEngine.getInstance().disConnectRemoteDevice("relay-server.example");
				TransferEngine.getInstance().setTransferFiles(list, (entity.getMac() == null) ? entity.getDevicemac() : entity.getMac());
				boolean	ok =	mTransferEngine.setRemoutIP("relay-server.example", 7887);
				if (!ok) {
					transconn.post(new Runnable() {
						@Override
						public void run() {
							transconn.setVisibility(View.VISIBLE);
						}
					});
					BaseApplication.getInstance().setSharedPreferencesBooleanValue("setRemoutIP", true);
				} else {
					BaseApplication.getInstance().setSharedPreferencesBooleanValue("setRemoutIP", false);
				}
				} catch (Exception e) {
					LogUtil.getLogger().e(e);
				}
			}

		}).start();
	}

	/**
	 * Filters materials for a mobile-data download. Ordered materials (isorder other than 0) are
	 * always kept; unordered ones are kept only up to 1,048,576 bytes. For example, an unordered
	 * 2,000,000-byte file is skipped. The parameter hides the entity field.
	 */
	private void setFile2Transfer(PoorTaskEntity entity) {
		tempList = new ArrayList<MaterialEntity>();
		for (int i = 0; i < entity.getMaterials().size(); i++) {
			if (entity.getMaterials().get(i).getIsorder() == 0) {
				if (entity.getMaterials().get(i).getSize() <= 1048576) {
					tempList.add(entity.getMaterials().get(i));
				}
			} else {
				tempList.add(entity.getMaterials().get(i));
			}
		}
		try {
			xiazai();
		} catch (NumberFormatException e) {
			LogUtil.getLogger().e(e);
		}
	}

	/**
	 * Counts task files already present: a file counts only if TransferEngine.fileExist reports it
	 * and it exists in the download folder. The cached hdlist is built first if needed.
	 */
	private int getInitDataMe() { // 判断SD上是否存在文件
		int flag = 0;
		if (hdlist == null) {
			hdlist = getTransfersData();
		}
		boolean ok;
		for (int i = 0; i < hdlist.size(); i++) {
			ok=mTransferEngine.fileExist( hdlist.get(i).getFilename());
			File file = new File(Environment.getExternalStorageDirectory() + "/bangbang/download" + File.separator + hdlist.get(i).getFilename());
			if ( file.exists() && ok) {
				LogUtil.getLogger().v("778行老赵告诉我次："+hdlist.get(i).getFilename()+"ok:"+ok);
				flag++;
			}
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the abnormal-report screen (request 2) returning RESULT_OK closes this one, with
		// the list phase set to 3.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 2:
					BaseApplication.getInstance().indexPoor = 3;
					finish();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.getLogger().d("onResume>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		Mylog.e("TaskInfoActivity", "onResume>>>>>>>>>>");
		// Registration happens once per instance even though onResume runs repeatedly. From API 33
		// the receiver is marked not exported, so it accepts broadcasts only from this app.
		if(receiver==null) {
			receiver = new TransferProgressReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTION");
			intentFilter.addAction("com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONs");
			intentFilter.addAction("com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONss");
			intentFilter.addAction("com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONsss");
			intentFilter.addAction("com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONssss");
			intentFilter.addAction("com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONsssss");
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, intentFilter);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Writes the download count, upload count and phase to the DB so initTransferStatus can
		// restore them after the activity returns.
		if (temp != null) {
			LogUtil.getLogger().d("搬运状态当前是："+temp.getType());
			DBManger.getInstance(getApplicationContext()).updataInfoTransferProgressLogEntity(temp,
					"fileSizeDown", "fileSizeUp", "type");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Same write as onPause, so progress is saved when the screen stops as well.
		if (temp != null) {
			LogUtil.getLogger().d("搬运状态当前是："+temp.getType());
			DBManger.getInstance(getApplicationContext()).updataInfoTransferProgressLogEntity(temp,
					"fileSizeDown", "fileSizeUp", "type");
		}
	}

	// 传输广播
	class TransferProgressReceiver extends BroadcastReceiver {
		/**
		 * Dispatches on six actions: per-file progress, upload finished, upload disconnect, all
		 * downloads finished, and two failures that offer a retry dialog.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			if (action != null && "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTION".equals(action)) {
				if (bundle != null) { // 发来的是下载我的信息广播
					String filename = bundle.getString("filename");
					boolean isfileorand =bundle.getBoolean("notfile");
					if (hdlist == null) {
						hdlist = getTransfersData();
					}
					// Only files that belong to this task move the counters. Any other name is
					// appended to a separate text log.
					if (null != filename && !filename.equals("") &&  // 保证文件在本任务的文件列表中
							getTransfersData(filename)) {
						// Type 1 is one file downloaded: "notfile" selects which text log gets the
						// name, and the download count rises by one either way. For example, 5 of
						// 8 shows 62%. On reaching the total, the upload prompt is shown and
						// TranstaskId is reset to "-1".
						int type = bundle.getInt("type");
						switch (type) {
							case 1:
								if(isfileorand){
									LogUtil.getLogger().d("老赵下载失败文件名：" + filename);
									addFileName(filename+"\r\n","本地有服务器没有的文件.txt");
								}else{
									LogUtil.getLogger().d("老赵下载成功文件名：" + filename);
									addFileName(filename+"\r\n","手机下载成功的文件.txt");
								}
								if (temp == null) {
									temp = DBManger.getInstance(BaseApplication.getInstance()).SearchInfoTransferProgressLogEntity(
											Integer.parseInt(entity.getTranid()));
								}
								if (temp == null) {
									LogUtil.getLogger().v("下载temp=null");
								} else {
									int down = temp.getFileSizeDown() + 1;
									temp.setFileSizeDown(down);
									int jindu = temp.getFileSizeDown() * 100 / temp.getFileSize();
									if (jindu < 100) {
										status.setText("数据准备中");
									} else {
										status.setText("数据准备完成");
										transconn.setVisibility(View.GONE);
										abnormal.setVisibility(View.VISIBLE);
										BaseApplication.TranstaskId = "-1";
										showCustomToast("请切换到" + ssid.getText().toString() + "上传数据");
									}

									// The count can pass the total when extra callbacks arrive, so
									// the display is clamped at 100.
									if (jindu > 100) {
										jindu = 100;
									}
									bar.setProgress(jindu);
									percentage.setText(jindu + "%");
								}
								break;
							// Type 2 is one file uploaded to the device. It is ignored until every
							// file is downloaded, and it switches the record to the upload phase.
							case 2: // 传输
								transconn.setVisibility(View.GONE);
								addFileName(filename + "，" + TransferEngine.getDateTime() + "\r\n","my手机传路由器回调.txt");
								if (temp == null) {
									temp = DBManger.getInstance(BaseApplication.getInstance()).SearchInfoTransferProgressLogEntity(
											Integer.parseInt(entity.getTranid()));
								}
								if (temp == null) {
									LogUtil.getLogger().v("上传temp=null");
									return;
								} else {
									if (temp.getFileSizeDown() < temp.getFileSize()) { // 在下载
										LogUtil.getLogger().v("要下载："+temp.getFileSize()+"实际下载"+temp.getFileSizeDown());
										return;
									}
									temp.setType(2);
									int up = temp.getFileSizeUp() + 1;
									temp.setFileSizeUp(up);
									int jindu = temp.getFileSizeUp() * 100 / temp.getFileSize();
									boolean isUpshan = BaseApplication.getInstance().getSharedPreferencesBooleanValue(ISSCWC, false);
									LogUtil.getLogger().v("上传了:"+temp.getFileSizeUp()+"个,还剩:"+temp.getFileSize()+"个,状态shar:"+isUpshan+",缓存:"+isUpshan);
									LogUtil.getLogger().e("上传了:"+temp.getFileSizeUp()+"个,还剩:"+temp.getFileSize()+"个,状态shar:"+isUpshan+",缓存:"+isUpshan);

									// Upload progress stops at 99% even when the count reaches the
									// total (8 of 8 shows 99%). Only the upload-finished action
									// shows 100%.
									if (jindu < 100) {
										status.setText("数据传输中");
									} else {
										jindu = 99;
										status.setText("数据传输中");
									}
									bar.setProgress(jindu);
									percentage.setText(jindu + "%");
								}
								break;

							default:
								break;
						}
					} else {
						addFileName(filename+"\r\n","回调进入我的广播了.txt");
					}
				}
			} else if (action != null && "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONs".equals(action)) {
				// Upload finished, accepted only after every file is downloaded. When "isUp" is
				// true, the finish is treated as already reported and the screen closes. Otherwise
				// the count is filled, 100% is shown, and taskIdUP is saved so the finish can be
				// reported from an outside network.
				if (bundle != null) {
					if (temp == null) {
						temp = DBManger.getInstance(BaseApplication.getInstance()).SearchInfoTransferProgressLogEntity(
								Integer.parseInt(entity.getTranid()));
					}
					if (temp == null) {
						LogUtil.getLogger().v("我上传完成了temp为空");
					} else if (temp.getFileSizeDown() < temp.getFileSize()){
						LogUtil.getLogger().v("要下载："+temp.getFileSize()+"实际下载"+temp.getFileSizeDown());
					}else{
						boolean isUp = bundle.getBoolean("isUp");
						if (isUp) {
							BaseApplication.getInstance().setSharedPreferencesValue(entity.getMac(), "");
							showCustomToast("上传成功");
							BaseApplication.isUpScu =true;
							BaseApplication.getInstance().setSharedPreferencesValue("taskIdUP", "");
							BaseApplication.getInstance().indexPoor = 3;
							defaultFinish();
						} else {
							addFileName("上传完成，时间："+TransferEngine.getDateTime()+"\r\n","手机传输完成.txt");
							temp.setFileSizeUp(temp.getFileSize());
							status.setText("数据传输完成");
							bar.setProgress(100);
							percentage.setText("100%");
							showCustomToast("请切换到外网，通知服务器任务完成");
							BaseApplication.getInstance().setSharedPreferencesValue("taskIdUP", entity.getTranid());
						}
					}
				}
			} else if (action != null && "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONss".equals(action)) { // 失败了
				// An upload disconnect prompts a reconnect unless the status already reads as
				// transfer complete.
				if (!status.getText().toString().equals("数据传输完成")) {
					showCustomToast("上传文件连接断开，请再次切换到" + ssid.getText().toString() + "上传数据");
				}
			} else if (action != null && "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONsss".equals(action)) { // 成功了
				// An all-downloaded notice is ignored once the upload phase has begun. Otherwise
				// the download count is set to the total and the upload prompt is shown.
				if (status.getText().toString().equals("数据传输完成") || status.getText().toString().equals("数据传输中")) {
					return;
				}
				if (temp == null) {
					temp = DBManger.getInstance(BaseApplication.getInstance()).SearchInfoTransferProgressLogEntity(
							Integer.parseInt(entity.getTranid()));
				}
				if (temp == null) {
					LogUtil.getLogger().v("下载temp=null");
				} else {
					temp.setFileSizeDown(temp.getFileSize());
					status.setText("数据准备完成");
					transconn.setVisibility(View.GONE);
					abnormal.setVisibility(View.VISIBLE);
					BaseApplication.TranstaskId = "-1";
					showCustomToast("请切换到" + ssid.getText().toString() + "上传数据");
					bar.setProgress(100);
					percentage.setText("100%");
				}
			} else if (action != null && "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONssss".equals(action)) {
				LogUtil.getLogger().e("指定失败了 我接受到广播了"+getCustomDialog());
				// Both failure actions need the base class's custom dialog. When it is missing,
				// only a toast is shown.
				if(getCustomDialog()!=null){
					dialogShow("指定失败，请重试",true);
				}else{
					showCustomToast("dialog为空了");
				}
			}else if (action != null && "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONsssss".equals(action)) {
				LogUtil.getLogger().e("putUid失败后 我接受到广播了"+getCustomDialog());
				if(getCustomDialog()!=null){
					dialogShow("请求路由器失败，请重试",false);
				}else{
					showCustomToast("dialog为空了");
				}

			}
		}
	}

	/**
	 * Builds a retry or cancel dialog on the shared custom dialog. Retry broadcasts MOBILEBY when
	 * isTrue is true and MOBILEPUT otherwise; cancel only closes the dialog.
	 */
	private void dialogShow(String title,final boolean isTrue) {
		getCustomDialog().getDialog(title, "重试", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(isTrue){
					sendBroadcast(new Intent().setAction("com.belnotec.app.ui.MOBILEBY"));
				}else{
					sendBroadcast(new Intent().setAction("com.belnotec.app.ui.MOBILEPUT"));
				}
			}
		}, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		getCustomDialog().show();
	}
	/**
	 * Appends name as text to the log file dirTxt under BaseApplication.getDownloadPath2, creating
	 * the folder and file when missing. It uses the platform default charset, and every error is
	 * caught and logged, so callers are never interrupted.
	 */
	private void addFileName(String name,String dirTxt) {
		FileOutputStream fos = null;
		try {
			File filew = new File(BaseApplication.getDownloadPath2);
			if (!filew.exists()) {
				filew.mkdirs();
			}
			File file = new File(BaseApplication.getDownloadPath2 + "/"+dirTxt);
			if (!file.exists()) {
				file.createNewFile();
			}
			//以追加的方式写入
			fos = new FileOutputStream(file,true);
			byte[] fisd = name.getBytes();
			fos.write(fisd);
		} catch (Exception e) {
			LogUtil.getLogger().e(e);
		}finally{
			try {
				fos.close();
			} catch (Exception e) {
				LogUtil.getLogger().e(e);
			}
		}
	}

	/**
	 * Header clicks need no handling on this screen.
	 */
	@Override
	public void onHeadClick(int id) {
	}
}
