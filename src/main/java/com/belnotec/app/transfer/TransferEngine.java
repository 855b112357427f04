/*
 * Wraps the native transfer library in a lazily created singleton and turns its raw events into
 * upload and download listener callbacks. initTransferEngine must run first: it initializes the
 * library, registers one native listener, and then initializes the module with the download server
 * switched off. That listener decodes the uid and residuaLength flag values. Most download
 * callbacks are held back until an init-complete event sets isTrueOK. The other methods pass
 * straight through to BangBangNative, except setRemoutIP, which retries the connect, and
 * setTransferFiles, which skips names already stored and logs each add to a file.
 */
package com.belnotec.app.transfer;

import android.util.Log;

import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TransferEngine {

	/**
	 * Describes one file. The native listener sets orientation to 1 for download events and 2 for
	 * upload-begin events. The no-argument constructor sets orientation to 1, while the
	 * two-argument constructor leaves it at 0 and the module fields null.
	 */
	public static class FileTransfer {
		public String fileName;
		public int orientation;
		public int fileLength = 0;
		public String moduleName;
		public String moduleId;
		public String versionCode;

		public FileTransfer() {
			orientation = 1;
			fileName = null;
		}

		public FileTransfer(String fileName, int fileLength) {
			this.fileName = fileName;
			this.fileLength = fileLength;
		}

	}

	private TransferEngine() {

	}

	private static TransferEngine instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static TransferEngine getInstance() {
		if (instance == null) {
			instance = new TransferEngine();
		}
		return instance;
	}

	private static final String TAG = "bbLauncher";

	private DownloadFileListener downloadListener = null;
	private UploadFileListener uploadListener = null;

	/**
	 * Set by the init-complete event and never cleared in this class, so it stays true after
	 * deInitTransferEngine.
	 */
	private boolean isTrueOK = false;
	/**
	 * Counts onDownloadFileOver calls since the last all-over event. That event passes the count
	 * on and then resets it.
	 */
	private int downloadFileNum = 0;

	/**
	 * The listener compares uid with these values for equality, not as bit masks. So 0x18 matches
	 * only the server-and-all-over case, and only an exact 0x10 selects the server branch.
	 */
	private static final int UID_INIT_COMPLETE_BIT = 0x01;
	private static final int UID_NET_BREAK_BIT = 0x02;
	private static final int UID_NET_ONLINE_BIT = 0x04;
	private static final int UID_ALL_FILE_OVER_BIT = 0x08;
	private static final int UID_IS_SERVER_BIT = 0x10;
	private static final int UID_NOT_FILE_BIT = 0x80;
	private static final int UID_NOT_BLOCK_BIT = 0x100;

	public boolean initTransferEngine(int UID, int PORT, String LibPath,
			String StoragePath, boolean isEnable3G) {

		boolean result = false, ret;

		// The isEnable3G flag is passed as nativeInit's second argument. If nativeInit fails,
		// nothing else is set up.
		ret = BangBangNative.nativeInit(LibPath, isEnable3G);

		if (!ret) {
			Log.d(TAG, "nativeInit failed");
			return result;
		}

		// The listener is registered before initModule, so it is already in place when the module
		// starts.
		BangBangNative.registerNativeListener(new BangBangNative.NativeListener() {

			@Override
			public void onNativeListener(String fileName, int uid,
					int fileLength, int useMs, int residuaLength,
					boolean isOver){
				
				String msg;

				// In the server branch, residuaLength carries the network flag. The checks are
				// independent: fileLength 0 with residuaLength 0x02 fires onUploadFileBegin,
				// onDisconnect and onUpLoadFail, in that order.
				if (uid == UID_IS_SERVER_BIT) { // mean is server
					
					if (fileLength == 0 && uploadListener != null) { // 文件上传开始

						FileTransfer file = new FileTransfer();
						file.fileName = fileName;
						file.orientation = 2;
						uploadListener.onUploadFileBegin(file);

					}
					
					if (residuaLength == UID_NET_BREAK_BIT
							&& uploadListener != null) {
						uploadListener.onDisconnect();
					}
					if (fileLength == 0 && residuaLength == UID_NET_BREAK_BIT
							&& uploadListener != null) {
						uploadListener.onUpLoadFail();

					}

					// fileLength 0 with residuaLength 0x04 fires onUploadFileBegin, then
					// onReonline.
					if (fileLength == 0 && residuaLength == UID_NET_ONLINE_BIT
							&& uploadListener != null) {
						uploadListener.onReonline();
					}
					
				} else {

					// isTrueOK is set before either listener is notified. Until this event
					// arrives, the gated download events below are ignored.
					if (uid == UID_INIT_COMPLETE_BIT) {
						isTrueOK = true;
						Log.d(TAG, "transfer engine has ready");

						if (downloadListener != null) {
							downloadListener.onTransferEnginePrepare();
						}

						if (uploadListener != null) {
							uploadListener.onTransferEnginePrepare();
						}

					} else if (uid == UID_NET_BREAK_BIT) {
						msg = "reconnecting";
						Log.d(TAG, msg);

					} else if (uid == UID_NET_ONLINE_BIT) {
						msg = "reconnected";
						Log.d(TAG, msg);

					} else if (uid == UID_ALL_FILE_OVER_BIT) {
						Log.d(TAG, "files transfer ok");
						
						// The count is reset only when it is actually reported to a listener.
						if (downloadListener != null && isTrueOK) {
							downloadListener.onDownloadAllOver(downloadFileNum);
							downloadFileNum = 0;
						}

					} else if (uid == (UID_IS_SERVER_BIT | UID_ALL_FILE_OVER_BIT)) {
						
						if (uploadListener != null && isTrueOK) {
							uploadListener.onUploadAllOver();
						}

					} else if (uid == UID_NOT_FILE_BIT
							|| uid == UID_NOT_BLOCK_BIT) {
						
						// Reached for uid 0x80 or 0x100. A null name or the literal string "NULL"
						// produces no callback.
						if (downloadListener != null && isTrueOK && fileName != null
								&& !fileName.equals("NULL")) {
							FileTransfer file = new FileTransfer();
							file.fileName = fileName;
							file.orientation = 1;
							downloadListener.onDownloadNotFile(file);
						}

					}

					// Checked after the uid chain for every non-server event. Example: with uid
					// 0x08 and isOver true, onDownloadAllOver receives the old count and resets
					// it, and then this file's completion makes the count 1.
					if (isOver && isTrueOK) {
						Log.d(TAG, "fileName=" + fileName);
						Log.d(TAG, "useMs=" + useMs);
						if (downloadListener != null) {
							if (fileName != null) {
								Log.d(TAG, "给回调了send download message to app"
										+ fileName);
								FileTransfer file = new FileTransfer();
								file.fileName = fileName;
								file.orientation = 1;
								downloadListener.onDownloadFileOver(file);
								downloadFileNum++;
							} else {
								Log.d(TAG, "没走回调don't find file name in list"
										+ fileName);
							}
						} else {
							Log.d(TAG, "没走回调app does't register listener");
						}
					}
				}

			}
		});

		// If initModule fails, the nativeInit result and the registered listener stay in place,
		// and running stays false.
		ret = BangBangNative.initModule(UID, PORT, StoragePath);

		if (!ret) {
			Log.d(TAG, "initModule failed");
			return result;
		}

		// The module starts with the download server off; startDownloadServer turns it on.
		BangBangNative.setEngineStatus(false);
		running = true;

		return true;

	}

	/**
	 * Makes up to three connect attempts with 500 ms sleeps between them, so a refusing peer
	 * blocks the caller for about one second. An interrupt is logged and the retries continue.
	 */
	public boolean setRemoutIP(String IP, int PORT) {

		int count=0;
		Log.d(TAG, "remout ip="+IP+" port="+PORT);
		boolean result =BangBangNative.connectRemoteDevice(IP, PORT);
		while (!result && count < 2) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			result =BangBangNative.connectRemoteDevice(IP, PORT);
			LogUtil.getLogger().i("setRemoutIP设置返回失败，进行第"+(count+1)+"次重试，重试结果TransferEngine.setRemoutIP1="+result);
			count = count + 1;
		}
		return result;
	}

	/**
	 * Resolves the name with a blocking DNS lookup. An unknown host returns false without any
	 * connect attempt.
	 */
	public boolean setRemoutServer(String serverName, int PORT) {

		boolean result = false;

		try {

			String fileServerIP = InetAddress.getByName(serverName)
					.getHostAddress();
			result = setRemoutIP(fileServerIP, PORT);

		} catch (UnknownHostException e) {
			e.printStackTrace();

		}

		return result;

	}

	public void disConnectRemoteDevice(String remoteIP) {

		BangBangNative.disConnectRemoteDevice(remoteIP);

	}

	public boolean checkAllFilesFinished() {
		return BangBangNative.checkAllFilesFinished();
	}

	/**
	 * Clears running only; the listeners and isTrueOK are left unchanged.
	 */
	public void deInitTransferEngine() {

		BangBangNative.deinitModule();
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Set only by a successful initTransferEngine and cleared by deInitTransferEngine.
	 */
	private boolean running = false;

	public boolean startDownloadServer() {

		return BangBangNative.setEngineStatus(true);
	}

	public boolean stopDownloadServer() {

		return BangBangNative.setEngineStatus(false);
	}

	public static interface UploadFileListener {
		public void onUploadFileBegin(FileTransfer f);

		public void onUploadAllOver();

		public void onTransferEnginePrepare();

		public void onDisconnect();

		public void onUpLoadFail();

		public void onReonline();
	}

	public static interface DownloadFileListener {
		public void onDownloadAllOver(int num);

		public void onDownloadFileOver(FileTransfer f);

		public void onTransferEnginePrepare();

		public void onDisconnect();

		public void onDownloadError(String err);

		public void onDownloadNotFile(FileTransfer f);
	}

	public void registerTransferUploadCallBack(UploadFileListener cb) {
		uploadListener = cb;
	}

	public void registerTransferDownloadCallBack(DownloadFileListener cb) {
		downloadListener = cb;
	}

	/**
	 * Asks whether the file is complete. fileNameExist, by contrast, only asks whether the name is
	 * in storage.
	 */
	public boolean fileExist(String fileName) {

		if (BangBangNative.checkFileComplete(fileName)) {

			return true;
		} else {

			return false;
		}

	}

	public boolean fileNameExist(String fileName) {
		if (BangBangNative.checkFileInStorage(fileName)) {

			return true;
		} else {
			return false;
		}
	}

	public TransferDataSum[] getTransferReportInformation() {

		return BangBangNative.getTransferSumInformation();

	}

	/**
	 * Returns the result of the last addFileToStorage call made, not of all of them. Names already
	 * in storage are skipped without touching the result, so null, an empty list or a list whose
	 * files all exist gives false, and a failure followed by a success gives true. Each add
	 * attempt appends one line to a success log file or a failure log file.
	 */
	public boolean setTransferFiles(List<FileTransfer> downloadFileList, String mac) {

		boolean result = false;

		if (downloadFileList == null) {
			Log.d(TAG, "not set any file to download");
			return result;
		}

		int downLoadFileCnt = downloadFileList.size();
		String addscuessfileName;
		for (int i = 0; i < downLoadFileCnt; i++) {
			FileTransfer downFile = downloadFileList.get(i);
			if (!fileNameExist(downFile.fileName)) {

				result = BangBangNative.addFileToStorage(downFile.fileName,
						downFile.fileLength, mac, 1);

				if (!result) {
					Log.d(TAG, "添加到老王引擎失败文件名：" + downFile.fileName
							+ " ,文件大小" + downFile.fileLength);
					addscuessfileName="文件名："
							+ downFile.fileName
							+ " ,文件大小"
							+ downFile.fileLength
							+ ",当前时间："  + getDateTime()+ "\r\n"          ;
					addfileName(addscuessfileName,"服务器文件写入老王引擎失败.txt");
					continue;
				}else{
					Log.d(TAG, "添加到老王引擎成功文件名：" + downFile.fileName
							+ " ,文件大小" + downFile.fileLength);
					addscuessfileName="文件名："
							+ downFile.fileName
							+ " ,文件大小"
							+ downFile.fileLength
							+ ",当前时间："  + getDateTime()+ "\r\n"          ;
					addfileName(addscuessfileName,"服务器文件写入老王引擎成功.txt");
				}
			}

		}

		return result;

	}
	 /**
	  * Appends content to a named file under BaseApplication.getDownloadPath2, creating the
	  * directory and the file when missing. The bytes use the platform default charset, and any
	  * exception is logged rather than thrown.
	  */
	 private void addfileName(String content,String fileName2) {
	        FileOutputStream fos = null;
	        try {
	            File filew = new File(BaseApplication.getDownloadPath2);
	            if (!filew.exists()) {
	                filew.mkdirs();
	            }
	            File file = new File(BaseApplication.getDownloadPath2 + "/"
	                    + fileName2);
	            if (!file.exists()) {
	                file.createNewFile();
	            }

	            fos = new FileOutputStream(file, true);
	            byte[] fisd = content.getBytes();
	            fos.write(fisd);
	        } catch (Exception e) {
	            LogUtil.getLogger().e(e);
	        } finally {
	            try {
	                fos.close();
	            } catch (Exception e) {
	                LogUtil.getLogger().e(e);
	            }
	        }
	    }
	
	/**
	 * Formats the current time as year-month-day with 24-hour time in the default time zone,
	 * creating a new formatter on each call.
	 */
	public static String getDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = new Date();
        return df.format(dt);
    }
}
