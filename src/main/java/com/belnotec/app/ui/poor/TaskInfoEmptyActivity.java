/*
 * Shows one transfer task, taken from BaseApplication.mInfoCarryEntity, and moves it through the
 * server workflow: accept or refuse it, download its data file, then carry that file to the task's
 * device over the device's Wi-Fi hotspot. The base class runs setup through FirstInitViews,
 * SecondInitEvents and ThirdInitAction, and initData then fills the labels and chooses buttons
 * from the "orderStatus" extra. Server calls go through httprequest, whose onSuccess branches on a
 * numeric request type: 10016 refuse, 100010 accept, 100002 service opening, 10025 finish.
 * Transfer outcomes arrive as broadcasts in TransferProgressReceiver, which can record the task id
 * under "taskIdUP" so a later visit sends the finish request.
 */
package com.belnotec.app.ui.poor;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.belnotec.app.adapter.PoorTaskAdapter;
import com.belnotec.app.entity.InfoTransferProgressLogEntity;
import com.belnotec.app.entity.PoorTaskEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.dialog.FlippingLoadingDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.FileUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileFilter;

public class TaskInfoEmptyActivity extends BaseActivity implements View.OnClickListener,FileUtils.OnDownLoadListener {
	/**
	 * Result codes passed to setResult: ACCEPT after a successful accept request, CANCEL (with a
	 * "tranid" extra) after a successful refuse request.
	 */
	public static final int ACCEPT=273;
	public static final int CANCEL=274;
	
	private TextView task ,time,person,ssid;
	private Button cancel,accept,download,upload;
	private PoorTaskEntity entity;
	private int orderStatus;
	private FlippingLoadingDialog mBASELoadingDialog;
	/**
	 * Static, so every instance shares it; starRouter builds the Wi-Fi config it adds after a
	 * successful connect from this value.
	 */
	public static String taskSSid="";//任务ssid
	/**
	 * Shared-preferences key that the finish (10025) success branch resets to false.
	 */
	public static final String ISSCWC = "ISSCWC";
	private InfoTransferProgressLogEntity temp;
	private BaseDialog mBaseDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_task_empty_info);
		// A single dialog reused by showLatestDialog, which replaces its message, button and
		// dismiss listener on each call.
		mBaseDialog=new BaseDialog(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int v) {
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.task_info_title, this);
		task = (TextView) findViewById(R.id.task);
		time = (TextView) findViewById(R.id.time);
		person = (TextView) findViewById(R.id.person);
		ssid = (TextView) findViewById(R.id.ssid);
		cancel =(Button) findViewById(R.id.cancel);
		accept =(Button) findViewById(R.id.accept);
		download =(Button) findViewById(R.id.download);
		upload =(Button) findViewById(R.id.upload);
		
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG,"任务详情");
		// The activity handles all four buttons itself in onClick, dispatching on view id.
		cancel.setOnClickListener(this);
		accept.setOnClickListener(this);
		download.setOnClickListener(this);
		upload.setOnClickListener(this);
	}
	/**
	 * 
	 * 方法用途: 初始化相关数据<BR>
	 */

	@Override
	protected void ThirdInitAction() {
		// Every button starts hidden and initData reveals only those that fit the status, so a
		// missing entity leaves the screen with no actions.
		cancel.setVisibility(View.GONE);
		accept.setVisibility(View.GONE);
		download.setVisibility(View.GONE);
		upload.setVisibility(View.GONE);
		// Defaults to 0 when the caller passes no status.
		orderStatus = getIntent().getIntExtra("orderStatus",0);
		initData();
	}

	 private void initData(){
		 // The entity is read from the application-wide field only while still null, so a repeated
		 // call keeps the one already loaded.
		 if(entity==null){
			 entity= BaseApplication.mInfoCarryEntity;
		 }
		if(entity != null){
			BaseApplication.TranstaskId=entity.getTranid();
			task.setText(entity.getDeviceaddr());
			time.setText(Utility.getFormatTime3(entity.getEndat()));
			person.setText(entity.getPublisher());
			
			// The SSID label is the fixed prefix plus the last four characters of the MAC, or the
			// whole MAC when it is shorter; for "00AB12CD" the suffix is "12CD". starRouter
			// derives the same name, so the label matches the network it joins.
			String mac=entity.getMac();
			if (mac.length()<4) {
				ssid.setText("BangZoneFree-"+mac);
			}else {
				ssid.setText("BangZoneFree-"+mac.substring(mac.length()-4));
			}
			
			
			// orderStatus FINDJOB offers accept and cancel, and DOINGJOB offers download and upload.
			// The default 0 leaves every button hidden.
			switch (orderStatus) {
			case PoorTaskAdapter.FINDJOB:
				cancel.setVisibility(View.VISIBLE);
				download.setVisibility(View.GONE);
				upload.setVisibility(View.GONE);
				accept.setVisibility(View.VISIBLE);
				BaseApplication.getInstance().indexPoor=0;
				break;
			case PoorTaskAdapter.DOINGJOB:
				// taskIdUP is written by TransferProgressReceiver on the isUp=false and upload
				// broadcasts. When it equals this task's id, the buttons stay hidden and closing
				// the dialog posts the finish request instead.
				String taskId=mApplication.getSharedPreferencesValue("taskIdUP");
				if (!AbStrUtil.isEmpty(taskId)&&taskId.equals(entity.getTranid())) {
					showLatestDialog("该设备（"+ssid.getText().toString()+"）所有的广告素材已经成功传输完成，谢谢。", true);
				}else {
					BaseApplication.getInstance().indexPoor=2;
					download.setVisibility(View.VISIBLE);
					upload.setVisibility(View.VISIBLE);
					download.setEnabled(true);
					upload.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}
	}
	 
	 /**
	    * <p>描述: 弹出提示对话框，关闭后通知服务器</P>
	    * <p>参数参数1:true 完成任务  false  拒绝任务</p>
	    */
		private void showLatestDialog(String info,final boolean isTrue) {
			mBaseDialog.setMessage(info);
			mBaseDialog.setButton1("关闭", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					mBaseDialog.dismiss();
				}
			});
			mBaseDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					if (isTrue) {
						RequestParams params1 = new RequestParams();
						params1.addQueryStringParameter(
								"tranid", entity.getTranid());
						httprequest(HttpRequest.HttpMethod.POST, 10025, params1,
								"/tradrt/finishtrantask");
					}else {
						RequestParams params=new RequestParams();
						params.addQueryStringParameter("tranid",entity.getTranid());
						httprequest(HttpRequest.HttpMethod.POST, 10016,params, "/tradrt/refusetrantask");
					}
				}
			});
			mBaseDialog.show();
		}

	/**
	 * <p>描述: 判断下载的原始数据文件是否存在</P>
	 */
	private boolean isDownFileOver(String mac) {
		// Counts as downloaded when the download directory holds a file named bb_<mac>_*.txt; for
		// mac 00AB12CD, "bb_00AB12CD_1.txt" matches but "bb_00AB12CD.txt" does not. listFiles
		// yields null for a missing or unreadable directory, which is treated as not downloaded.
		File f=new File(BaseApplication.getDownloadPath);
		File [] files=f.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if (pathname.getName().startsWith("bb_"+mac+"_") && pathname.getName().endsWith(".txt")) {
					return true;
				}
				return false;
			}
		});
		
		if (files!=null&&files.length>0) {
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is created in onResume and stays registered until here, so transfer results
		// still arrive while the activity is paused or stopped.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@TargetApi(16)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// Refuse request; on success onSuccess returns CANCEL with the tranid and finishes.
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("tranid",entity.getTranid());
			httprequest(HttpRequest.HttpMethod.POST, 10016,params, "/tradrt/refusetrantask");
			break;
		case R.id.download:
			if (!checkAndShowNetworkState()) {
				return;
			}
			// Stays disabled until onZIpover reports the outcome, which enables it again whether
			// the download succeeded or failed; this activity is registered as the listener before
			// the download starts.
			download.setEnabled(false);
			FileUtils.setOnDownLoadListener(this);
			FileUtils.downLoadFile(null,BaseApplication.getInstance().userId);
			break;
		case R.id.upload:
			// Upload needs the downloaded file for this MAC first. The button is re-enabled on
			// each exit because starRouter returns at once and only posts delayed work.
			upload.setEnabled(false);
			boolean is=isDownFileOver(entity.getMac());
			if (!is) {
				showCustomToast("没有此mac设备对应的蛋，请先下载");
				upload.setEnabled(true);
				return;
			}
			String s=entity.getMac();
			starRouter(s);
			upload.setEnabled(true);
			break;
		case R.id.accept:
			// Accept request, type 100010; its success branch swaps the buttons and calls kaitong.
			RequestParams params1 = new RequestParams();
			params1.addQueryStringParameter(
				"tranid", entity.getTranid());
			httprequest(HttpRequest.HttpMethod.POST, 100010, params1,
					"/tradrt/accepttrantask");
			break;
		default:
			break;
		}
	}
	
	//连接设备的wifi热点，连接成功提示上传，否则提示不在范围内
	private void starRouter(String Ssid) {
		// Wi-Fi off only shows a toast. If the phone is already on this SSID, the loading dialog
		// simply closes after 3.5 s. Otherwise connectRouter10s is tried, and on success the
		// dialog gives way after 3.5 s to the upload loading dialog, which the broadcasts in
		// TransferProgressReceiver later close.
		String  ussid="BangZoneFree-"+(Ssid.length()>4?Ssid.substring(Ssid.length()-4):Ssid);
		if (WifiUtil.getInstance().wifiState()) {
			if(ussid != null){
				mBASELoadingDialog = new FlippingLoadingDialog(this, "正在连接wifi"+ussid);
				mBASELoadingDialog.setCancelable(true);
				mBASELoadingDialog.show();
				//判断当前是否连接了 该wifi
				Mylog.e("wifi", ussid);
				// getSSID may wrap the name in quotes, so they are stripped before comparing.
				if(WifiUtil.getInstance().getSSID().replace("\"", "").equals(ussid)){
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							mBASELoadingDialog.dismiss();
						}
					}, 3500L);
				}else {
					if(WifiUtil.getInstance().connectRouter10s(ussid)){
						mBASELoadingDialog.show();
						WifiUtil.getInstance().AddNetwork(WifiUtil.getInstance().CreateWifiInfo(taskSSid, "", 1));
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								mBASELoadingDialog.dismiss();
								showLoadingDialog("正在上传蛋给路由器，请稍候...");
							}
						}, 3500L);
					}else {
						mBASELoadingDialog.dismiss();
						showCustomToast("不在范围内，请到此"+ussid+"设备附近");
					}
				}
			}else {
				showCustomToast("SSID为空");
			}
		} else {
			showCustomToast("请打开wifi");
		}
	}
	
	/**
	 * When checkAndShowNetworkState fails, nothing is sent and no callback runs. The type is
	 * handed to BBHttpClient and comes back as requestType in onSuccess, which picks the branch.
	 */
	private void httprequest(HttpRequest.HttpMethod mtype,final int type, RequestParams params,
			String url) {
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
			public void onFailure(HttpException exception, String msg) {
				dismissLoadingDialog();
				// Only the finish request reports a failure to the user; other failures just close
				// the loading indicator.
				if (type==10025) {
					showCustomToast("上传服务器失败，请重新登陆上传");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int code, String msg,
					String url_s,int requestType) {
				dismissLoadingDialog();
				LogUtil.getLogger().i(url_s + "ok" + code);
				// Code 0 is handled as success. Other codes show the shared failure dialog, except
				// for the service-opening request 100002, which fails silently.
				if (code == 0) {
					switch (requestType) {
					case 10016:
						Intent intent = getIntent();
						intent.putExtra("tranid", entity.getTranid());
						setResult(CANCEL, intent);
						defaultFinish();
						break;
					case 100010:
						// The result is set without finishing, so the caller receives ACCEPT when
						// this screen later closes. The entity becomes the only item in
						// mApplication.list, and the buttons switch to the download/upload pair
						// used for DOINGJOB.
						BaseApplication.getInstance().indexPoor=2;
						setResult(ACCEPT);
						mApplication.list.clear();
						mApplication.list.add(entity);
						cancel.setVisibility(View.GONE);
						accept.setVisibility(View.GONE);
						download.setVisibility(View.VISIBLE);
						upload.setVisibility(View.VISIBLE);
						kaitong();
						break;
					case 100002:
						// Recorded so that kaitong does not send the request again.
						mApplication.setSharedPreferencesBooleanValue("infobanyun", true);
						break;
					case 10025:
						// Clears taskIdUP, isUpshangc, ISSCWC and the per-MAC entry, so reopening
						// this task no longer brings up the completion dialog.
						BaseApplication.getInstance().setSharedPreferencesValue("taskIdUP", "");
						BaseApplication.getInstance().isUpshangc=false;
						BaseApplication.getInstance().setSharedPreferencesBooleanValue(ISSCWC, false);
						mApplication.setSharedPreferencesValue(entity.getMac(), "");
						showCustomToast("上传成功");
						BaseApplication.isUpScu = true;
						BaseApplication.getInstance().indexPoor=3;
						defaultFinish();
						break;
					}
				}else {
					if (100002 != requestType){
						showPublicFalureDialog(code,msg);
					}
				}
			}
		});
	}
	
	private void kaitong() {
		// Sends openservice with serviceid "7" unless the infobanyun flag is already true. The
		// flag is set in the 100002 success branch, so a failed request is tried again after the
		// next accept.
		boolean isTrue=mApplication.getSharedPreferencesBooleanValue("infobanyun",false);
		if (!isTrue) {
			RequestParams param1 = new RequestParams();
			param1.addQueryStringParameter(
					"serviceid", "7");
			httprequest(HttpRequest.HttpMethod.POST,
					100002, param1,
					"/helper/openservice");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 with RESULT_OK also ends this screen, setting indexPoor to 3 as the
		// finish paths do.
		if (resultCode == RESULT_OK && requestCode == 2) {
			BaseApplication.getInstance().indexPoor=3;
			TaskInfoEmptyActivity.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	private TransferProgressReceiver receiver;

	@Override
	protected void onResume() {
		super.onResume();
		// The null check stops repeated onResume calls from registering a second receiver. From
		// API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the constant
		// exists only from that level, hence the version branch.
		if (receiver == null) {
			receiver = new TransferProgressReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.belnotec.app.ui.ISDOINGINIT1.UPLOAD");
			filter.addAction("com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONs");
			filter.addAction("com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONssss");
			filter.addAction("com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONsssss");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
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
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Handles four actions. The result action ends the task locally when isUp is true and stores
	 * taskIdUP when it is false; the upload action always stores taskIdUP; the last two are
	 * failure actions that offer a retry dialog.
	 */
	class TransferProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			Bundle bundle = intent.getExtras();
			// A result broadcast without extras is ignored.
			if (act != null && "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONs".equals(act)) {
				if (bundle != null) {
					// getBoolean returns false when "isUp" is absent, so such a broadcast takes
					// the failure branch.
					boolean isUp=bundle.getBoolean("isUp");
					if (isUp) {
						mApplication.setSharedPreferencesValue(entity.getMac(), "");
						showCustomToast("上传成功");
						BaseApplication.isUpScu = true;
						mApplication.setSharedPreferencesValue("taskIdUP", "");
						BaseApplication.getInstance().indexPoor=3;
						defaultFinish();
					}else {
						dismissLoadingDialog();
						showCustomToast("请切换到外网，通知服务器任务完成");
						// With this id stored, the next DOINGJOB visit to this task shows the
						// completion dialog that posts finish.
						mApplication.setSharedPreferencesValue("taskIdUP",entity.getTranid());
					}
				}
			}else if (act != null && "com.belnotec.app.ui.ISDOINGINIT1.UPLOAD".equals(act)) {
				dismissLoadingDialog();
				showCustomToast("请切换到外网，通知服务器任务完成");
				mApplication.setSharedPreferencesValue("taskIdUP",entity.getTranid());
			}else if (act != null && "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONssss".equals(act)) {
				LogUtil.getLogger().e("指定失败了 我接受到广播了"+String.valueOf(getCustomDialog()));
				// dialogShow builds on the custom dialog, so a null dialog falls back to a toast.
				if (getCustomDialog()!=null) {
					dismissLoadingDialog();
					dialogShow("指定失败，请重试",true);
				}else {
					showCustomToast("dialog为空了");
				}
			}else if (act != null && "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONsssss".equals(act)) {
				LogUtil.getLogger().e("putUid失败后 我接受到广播了"+String.valueOf(getCustomDialog()));
				if (getCustomDialog()!=null) {
					dismissLoadingDialog();
					dialogShow("请求路由器失败，请重试",false);
				}else {
					showCustomToast("dialog为空了");
				}
			}
			
		}
	}
	
	/**
	 * Retry reopens the upload loading dialog and sends MOBILEBY when isTrue (the "ssss" failure)
	 * or MOBILEPUT otherwise (the "sssss" failure). The other button only closes the dialog.
	 */
	private void dialogShow(String text,final boolean isTrue) {
		getCustomDialog().getDialog(text, "重试",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						showLoadingDialog("正在上传蛋给路由器，请稍候...");
						if (isTrue) {
							sendBroadcast(new Intent("com.belnotec.app.ui.MOBILEBY"));
						}else {
							sendBroadcast(new Intent("com.belnotec.app.ui.MOBILEPUT"));
						}
					}
				}, "取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		getCustomDialog().show();
	}


	@Override
	public void onZIpover(boolean isTrue) {
		// The completion toast is skipped while the phone is on a device hotspot, recognised by
		// the SSID prefix with or without surrounding quotes; in every case the download button is
		// enabled again.
		if (isTrue) {
			if (!WifiUtil.getInstance().getSSID().startsWith("\"BangZoneFree")&&!WifiUtil.getInstance().getSSID().startsWith("BangZoneFree")) {
				showCustomToast("下载完成,请点击上传按钮");
			}
			download.setEnabled(true);
		}else {
			showCustomToast("下载失败,请重新下载");
			download.setEnabled(true);
		}
		
	}

}
