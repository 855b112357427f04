/*
 * Runs the app's file-transfer engine. Each start takes the shared TransferEngine and registers a
 * download listener and an upload listener. It then starts a background thread that de-initialises
 * and re-initialises the engine on port 7887 with the user id and an external-storage download
 * folder. When the engine reports it is prepared, the download listener sets the remote host on
 * its own thread, starts RouterUpdateService, starts the download server and begins polling
 * through the application. Per-file and completion callbacks append a line to a text log and send
 * a broadcast; four distinct actions let receivers tell per-file results, upload completion,
 * upload failure and download completion apart.
 */
package com.belnotec.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.belnotec.app.transfer.TransferEngine;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;

import java.io.File;
import java.io.FileOutputStream;

public class InfoTransferService extends Service {
	/**
	 * Shared TransferEngine instance. It is reassigned on every start and is read from the
	 * callback and worker threads created below.
	 */
	private TransferEngine mTransferEngine;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * The default onStartCommand delegates here, so every startService call re-registers both
	 * listeners and re-runs engine de-init and init.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		mTransferEngine = TransferEngine.getInstance();
		LogUtil.getLogger().i("TransferEngine.getInstance");
		
		mTransferEngine.registerTransferDownloadCallBack(new TransferEngine.DownloadFileListener() {
			/**
			 * 准备好回调
			 */
			@Override
            public void onTransferEnginePrepare() {
				  // Setting the remote host runs on its own thread, so this callback goes on
				  // without waiting for the result.
				  new Thread(new Runnable() {
					public void run() {
						try {
							final boolean isTrue = mTransferEngine.setRemoutIP("transfer.example", 7887); //设置连接的远程服务器IP和Port
							// The "setRemoutIP" preference is stored as the inverse of the call's
							// result: it becomes true when the call returned false. If the call
							// throws, the exception is only logged and the preference is left as
							// it was.
							if(!isTrue) {
								BaseApplication.getInstance().setSharedPreferencesBooleanValue("setRemoutIP", true);
							} else {
								BaseApplication.getInstance().setSharedPreferencesBooleanValue("setRemoutIP", false);
							}
						} catch (Exception e) {
							LogUtil.getLogger().e(e);
						}
						
						
					}
				  }).start();
				  
				  //开始路由器更新
				  Intent sIntent = new Intent(BaseApplication.getInstance(), RouterUpdateService.class);
				  // RouterUpdateService is started right after the thread above is launched,
				  // before the remote host is necessarily set.
				  startService(sIntent);
				    
				    
				  // A failure to start the download server is only logged; polling at the end of
				  // this callback still begins.
				  try {
					  /// 开启下载服务
	                    	mTransferEngine.startDownloadServer();
	                    	LogUtil.getLogger().i("初始化海量上传接口成功");
				  } catch (Exception e) {
					  LogUtil.getLogger().e(e+"初始化海量上传接口失败");
				  }
				    
				    BaseApplication.getInstance().startPollCailiao();
			}

			@Override
			public void onDownloadFileOver(TransferEngine.FileTransfer file) {
				Log.e("xiazai", "registerTransferDownloadCallBack:"+(file == null ? null : file.fileName));
				if (file != null) {
					// Entries with a null name or the literal name "NULL" are skipped entirely:
					// nothing is logged to file and no broadcast is sent.
					if (file.fileName != null && !(file.fileName.equals("NULL"))) {
						addfileName("文件名："+file.fileName + "，时间："+TransferEngine.getDateTime()+"\r\n", "下载回调FileOver.txt");
						// Orientation 1 marks a download and 2 marks an upload; the value is sent
						// to receivers as the "type" extra.
						file.orientation = 1;
						// The notfile flag is false for a finished file and true in
						// onDownloadNotFile below; otherwise both paths send the same broadcast.
						ProcessingCallBackRunnable(file, false);
						LogUtil.getLogger().e("singleThreadExecutor.execute");
					}
				}
			}

			@Override
			public void onDownloadError(String errorString) {
				
			}

			@Override
			public void onDownloadNotFile(TransferEngine.FileTransfer file) {
				if (file != null) {
					if (file.fileName != null && !(file.fileName.equals("NULL"))) {
						addfileName("文件名："+file.fileName + "，时间："+TransferEngine.getDateTime()+"\r\n", "下载回调NotFile.txt");
						file.orientation = 1;
						ProcessingCallBackRunnable(file, true);
					}
				}
			}

			@Override
			public void onDownloadAllOver(int val) {
				//释放设置的远程服务器IP和port
				try {
					// Releases the remote host set in the prepare callback. A failure here is
					// logged, and the log line and the completion broadcast are still produced.
					mTransferEngine.disConnectRemoteDevice("transfer.example");
				} catch (Exception e) {
					LogUtil.getLogger().e(e);
				}
				
				LogUtil.getLogger().e("onDownloadAllOver，时间："+TransferEngine.getDateTime());
				addfileName("全部下载完成，时间："+TransferEngine.getDateTime()+"\r\n", "下载回调AllOver.txt");
				// Download completion uses the action ending in "sss", which keeps it apart from
				// upload completion and upload failure.
				ProcessingCallBackRunnabless();
			}

			@Override
			public void onDisconnect() {
			}
		});
		LogUtil.getLogger().i("TransferEngine.registerTransferDownloadCallBack");
		
		
		
		// 上传接口 和回调监听
	mTransferEngine.registerTransferUploadCallBack(new TransferEngine.UploadFileListener() {
			@Override
			public void onTransferEnginePrepare() {
			}
			/**
			 * 开始上传一个文件
			 * @param file
			 */
			@Override
			public void onUploadFileBegin(TransferEngine.FileTransfer file) {
				if (file != null) {
					if (file.fileName != null && !(file.fileName.equals("NULL"))) {
						addfileName("文件名："+file.fileName + "，时间："+TransferEngine.getDateTime()+"\r\n", "上传回调FileBegin.txt");
						file.orientation = 2;
						ProcessingCallBackRunnable(file, false);
					}
				}
			}

			/**
			 * 全部传输完成回调
			 */
			@Override
			public void onUploadAllOver() {
				LogUtil.getLogger().e("AllOve全部传输完成,时间："+TransferEngine.getDateTime());
				// The application flag is set and "ISSCWC" is persisted as true before the
				// completion broadcast goes out.
				BaseApplication.getInstance().isUpshangc = true;
				addfileName("全部传输完成，时间："+TransferEngine.getDateTime()+"\r\n", "上传回调AllOver.txt");
				BaseApplication.getInstance().setSharedPreferencesBooleanValue("ISSCWC", true);
				ProcessingCallBackRunnable();
			}
			
			/**
			 * 上传失败
			 */
			@Override
			public void onUpLoadFail() {
				addfileName("上传失败，时间："+TransferEngine.getDateTime()+"\r\n", "上传回调Fail.txt");
				
				// The ping result only decides whether an extra line goes to the ping log; the
				// failure broadcast is sent either way.
				boolean isnet=NetWorkUtils.ping();
				if(isnet){
					LogUtil.getLogger().v("ping---http://172.16.88.2通过");
				}else{
					LogUtil.getLogger().v("ping---http://172.16.88.2不通过");
					addfileName("上传失败 ping---http://172.16.88.2不通过"+"，时间："+TransferEngine.getDateTime()+"\r\n", "上传回调ping.txt");
				}
				
				ProcessingCallBackRunnables();
			}

			@Override
			public void onDisconnect() {
				
			}

			@Override
			public void onReonline() {
				LogUtil.getLogger().v("手机重新连接上了路由器");
			}
		});
		LogUtil.getLogger().i("TransferEngine.registerTransferUploadCallBack");
		
		//初始化 上传和下载  同一个端口 7887
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Clears any earlier engine state before init. An exception here is logged,
					// and init is still attempted.
					mTransferEngine.deInitTransferEngine();
				} catch (Exception e) {
					LogUtil.getLogger().e(e);
				}
				
				try {
					// An empty userId is sent as 0. A non-numeric userId makes parseInt throw; the
					// catch below logs it and the engine stays uninitialised.
					boolean isTure = mTransferEngine.initTransferEngine(Integer.parseInt(BaseApplication.getInstance().userId.equals("") ? "0" : BaseApplication.getInstance().userId), 7887, "/data/data/com.belnotec.app.ui/lib/libAndroidBDTransmit.so", Environment.getExternalStorageDirectory() + "/bangbang/download/", false); //调用c++的海量接口
					if (isTure) {
						LogUtil.getLogger().d("初始化成功");
					} else {
						LogUtil.getLogger().d("初始化失败");
					}
				} catch (Exception e) {
					LogUtil.getLogger().e(e);
				}
				
			}
		}).start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is used only through startService.
		return null;
	}
	
	
	/**
	 * 发送文件传输结果广播
	 */
	public void ProcessingCallBackRunnable(TransferEngine.FileTransfer file,boolean s) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		LogUtil.getLogger().v("开始发送广播："+file.fileName);
		bundle.putInt("type", file.orientation);
		bundle.putString("filename", file.fileName);
		bundle.putBoolean("notfile", s);
		intent.putExtras(bundle);
		intent.setAction("com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTION");
		sendBroadcast(intent);
	}
	
	
	/**
	 * Signals that all uploads finished. This and the two methods below each put isUp=false and
	 * differ only in the action suffix: "s" for upload done, "ss" for upload failure and "sss" for
	 * download done.
	 */
	public void ProcessingCallBackRunnable() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		LogUtil.getLogger().v("开始发送广播 上传完成");
		bundle.putBoolean("isUp", false);
		intent.putExtras(bundle);
		intent.setAction("com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONs");
		sendBroadcast(intent);
	}

	public void ProcessingCallBackRunnabless() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		LogUtil.getLogger().v("开始发送广播 上传完成");
		bundle.putBoolean("isUp", false);
		intent.putExtras(bundle);
		intent.setAction("com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONsss");
		sendBroadcast(intent);
	}
	
	
	
	public void ProcessingCallBackRunnables() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		LogUtil.getLogger().v("开始发送广播 上传失败");
		bundle.putBoolean("isUp", false);
		intent.putExtras(bundle);
		intent.setAction("com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONss");
		sendBroadcast(intent);
	}
	
	/**
	 * 把日志追加写入手机上的文件
	 * @param content
	 */
	private void addfileName(String content,String filename) {
		FileOutputStream fos = null;
		try {
			File fileDir = new File(BaseApplication.getDownloadPath2);
			if (!fileDir.exists())
				fileDir.mkdirs();
			File file = new File(BaseApplication.getDownloadPath2 + "/" + filename);
			if (!file.exists())
				file.createNewFile();
			fos = new FileOutputStream(file, true);
			byte[] bytes = content.getBytes();
			fos.write(bytes);
		} catch (Exception e) {
			LogUtil.getLogger().e(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					LogUtil.getLogger().e(e);
				}
			}
		}
	}
}
