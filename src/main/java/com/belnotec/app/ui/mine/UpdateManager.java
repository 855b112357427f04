/*
 * Checks the app version and, when an update is offered, downloads and installs the new APK.
 * updateVersionInfo parses the server JSON into mVersionEntity, and checkVersion uses its update
 * type to open the up-to-date, optional or forced dialog. Confirming calls isExistenceApk, which
 * either installs a file already on external storage or starts downloadApkThread. That thread
 * reports back only through mHandler, which updates the progress dialog, installs when done or
 * shows a disconnect toast. The thread and the UI share the progress, CANCELDOWNLOAD, savePath,
 * saveFileName and downloadUrl fields.
 */
package com.belnotec.app.ui.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnotec.app.entity.VersionEntity;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.dialog.BBProgressDialog;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @ClassName: UpdateManager
 * @Description: 版本检查与更新下载
 */
public class UpdateManager {

	/* 保存解析后的版本信息 */
	private VersionEntity mVersionEntity;

	/* 上下文 */
	private Context mContext = null;

	/* 显示版本更新信息 */
	private BaseDialog mBaseDialog;

	/* 正在下载，进度条 */
	private BBProgressDialog mbp;

	/* 保存到SDCard路径的名称 */
	@SuppressLint("SdCardPath")
	public String savePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/BangbangUpdateApk/";
	/**
	 * Full target path; the dialogs rebuild it as savePath plus the file name taken from the
	 * download URL.
	 */
	public String saveFileName = savePath + "bangbang.apk";
	public String downloadUrl = "";

	private String mSavePath;

	/**
	 * Minimum value Utility.getSDFreeSize() must return; anything lower aborts with an
	 * out-of-storage message.
	 */
	private static final long mStoreFreeSize = 10;

	/* 是否取消下载 */
	private boolean CANCELDOWNLOAD = false;

	/**
	 * Absolute path used by installApk; only isExistenceApk assigns it, so installApk must run
	 * after it.
	 */
	private String apkFile = "";

	private Handler mOutHandler;

	/* 更新进度条 */
	private int progress;
	/**
	 * MSG_INSTALLAPK and CANCELUPDATE come from the download thread; what 4, sent on IOException,
	 * has no constant and falls into the handler's default branch.
	 */
	private static final int MSG_INSTALLAPK = 100;
	private static final int MSG_PROGRESS = 101;
	private static final int CANCELUPDATE = 3;
	private static final int DOWNLOAD = 1;

	public UpdateManager(Context context, Handler _handler) {
		this.mContext = context;
		this.mBaseDialog = new BaseDialog(context);
		// mHandler is a field initializer, so it is already built when it is handed to the
		// progress dialog here.
		this.mbp = new BBProgressDialog(context, mHandler);
		// When _handler is null, storage problems show as toasts instead of dialogs, and no
		// 201/202 results are sent.
		this.mOutHandler = _handler;
	}

	/* 检查当前的版本信息 */
	private boolean checkVersion(String pEntity, boolean falg) {
		// Update type "0" means no update, "1" an optional one, and any other value a forced one.
		// The method returns true only when an update dialog is opened; falg decides whether
		// "already latest" is shown.
		if ("0".equals(pEntity)) {
			if (falg) {
				showLatestDialog();
			}
			return false;
		} else if ("1".equals(pEntity)) {
			showNoticeDialog("版本更新", mVersionEntity.getVersiondetails(), "");
			return true;
		} else {
			showNoticeDialogMust(mVersionEntity.getVersiondetails());
			return true;
		}
	}

	/* 解析json数据 */
	public boolean updateVersionInfo(String results, boolean falg) {
		// Replaces any earlier entity, so later dialogs and showNormalDialog read this response's
		// update type and URL.
		mVersionEntity = ParseJson.parseJson2VersionEntity(results);
		return checkVersion(mVersionEntity.getUpdatetype(), falg);

	}

	/**
	 * @Description: 普通的
	 * @param msg
	 */

	public void showNoticeDialog(String title, String msg, String downloadUrl) {

		BaseApplication.getInstance().createdirUpdateApk();

		/* 判断是否插入SDCar */
		if ("".equals(Utility.getSDPath())) {
			if (mOutHandler == null) {
				BaseApplication.getInstance().showCustomToast("请插入内存卡");
			} else {
				showNormalDialog("提示", "请插入内存卡");
			}

			return;
		} else {
			/* 判断内存是否足够 */
			if (Utility.getSDFreeSize() < mStoreFreeSize) {
				if (mOutHandler == null) {
					BaseApplication.getInstance().showCustomToast("内存不足");
				} else {
					showNormalDialog("提示", "内存不足");
				}
				return;
			} else {
				// An empty downloadUrl argument means use the parsed entity's URL and take its
				// last "/" segment (a/b/app.apk gives app.apk). Otherwise use the argument and
				// take its last "=" segment (x?name=app.apk gives app.apk).
				if (downloadUrl.equals("")) {
					saveFileName = savePath
							+ getSaveFileName(mVersionEntity.getDownloadurl());
					this.downloadUrl = mVersionEntity.getDownloadurl();
				} else {
					saveFileName = savePath + getSaveFileApkName(downloadUrl);
					this.downloadUrl = downloadUrl;
				}

				mBaseDialog.setMessage(msg);
				mBaseDialog.setButton1("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mBaseDialog.dismiss();
						if (mOutHandler != null) {
							// Tells the caller the optional update was declined.
							mOutHandler.sendEmptyMessage(201);
						}
					}
				});
				mBaseDialog.setButton2("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mBaseDialog.dismiss();

						// 判断之后再下载
						isExistenceApk();
					}
				});
				mBaseDialog.show();
			}
		}
	}

	/**
	 * ***************************************必须更新*******************************
	 */

	private void showNoticeDialogMust(String msg) {
		/* 判断是否插入SDCar */
		if ("".equals(Utility.getSDPath())) {
			if (mOutHandler == null) {
				BaseApplication.getInstance().showCustomToast("请插入内存卡");
			} else {
				showNormalDialog("提示", "请插入内存卡");
			}

			return;
		} else {
			/* 判断内存是否足够 */
			if (Utility.getSDFreeSize() < mStoreFreeSize) {
				if (mOutHandler == null) {
					BaseApplication.getInstance().showCustomToast("内存不足");
				} else {
					showNormalDialog("提示", "内存不足");
				}
				return;
			} else {
				// A forced update always uses the entity URL. Here the only way past the dialog
				// other than downloading is the exit button.
				saveFileName = savePath
						+ getSaveFileName(mVersionEntity.getDownloadurl());
				downloadUrl = mVersionEntity.getDownloadurl();

				mBaseDialog.setMessage(msg);
				mBaseDialog.setButton1("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mBaseDialog.dismiss();
						ActivityManager.getInstance_2().exit();
					}
				});
				mBaseDialog.setButton2("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mBaseDialog.dismiss();

						// 判断之后再下载
						isExistenceApk();
					}
				});
				mBaseDialog.show();
			}
		}
	}

	/**
	 * @Description: 显示最新版本Dialog
	 */

	private void showLatestDialog() {
		mBaseDialog.setMessage("当前使用的是最新版本！");
		mBaseDialog.setButton1("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				mBaseDialog.dismiss();
			}
		});
		mBaseDialog.show();
	}

	private void showNormalDialog(String title, String msg) {
		mBaseDialog.setMessage(msg);
		mBaseDialog.setButton1("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				mBaseDialog.dismiss();
				if (mOutHandler != null) {
					// Type "0" reports 201 and type "2" reports 202; type "1" sends nothing.
					if ("0".equals(mVersionEntity.getUpdatetype())) {
						mOutHandler.sendEmptyMessage(201);
					} else if ("2".equals(mVersionEntity.getUpdatetype())) {
						mOutHandler.sendEmptyMessage(202);
					}
				}
			}
		});
		mBaseDialog.show();
	}

	/**
	 * @Description: 显示下载进度Dialog
	 */

	private void showDownloadDialog() {
		mbp.setProgress(0);
		mbp.setProgressPercentage(0);
		// Not cancelable by the user, so only dimissDialog closes it, and that also stops the
		// download.
		mbp.setCancelable(false);
		mbp.setMax(100);
		mbp.show();

		mBaseDialog.dismiss();

		new downloadApkThread().start();
	}

	android.os.Handler mHandler = new android.os.Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

				case DOWNLOAD:
					// 设置进度条
					mbp.setProgress(progress);
					mbp.setProgressPercentage(progress);
					break;

				case CANCELUPDATE:
					dimissDialog();
					break;

				case MSG_INSTALLAPK:
					// 下载完成，安装
					dimissDialog();
					installApk();
					break;

				case MSG_PROGRESS:
					// 正在下载.更新进度
					LogUtil.getLogger().d("rate=" + msg.getData().getInt("rate"));
					mbp.setProgress(msg.getData().getInt("rate"));
					if (msg.getData().getInt("rate") == 100) {
						dimissDialog();
						installApk();
					}
					break;

				default:

					// A lost connection is worded as a router disconnect when the current Wi-Fi
					// SSID has a certain prefix, and as a server disconnect otherwise.
					if (Utility.isData(WifiUtil.getInstance().getSSID())
							&& WifiUtil.getInstance().getSSID().replace("\"", "")
							.startsWith("BangZoneFree")) {
						BaseApplication.getInstance().showCustomToast("与路由器已断开连接");
					} else {
						BaseApplication.getInstance().showCustomToast("与服务器已断开连接");
					}
					dimissDialog();
					break;

			}
		}
	};

	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				CANCELDOWNLOAD = false;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File file = new File(savePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdirs();
					}

					URL url = new URL(downloadUrl);
					// 创建连接
					conn = (HttpURLConnection) url.openConnection();
					// 连接建立
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();

					// 文件名xx.apk
					File apkFile = new File(savePath, saveFileName
							.substring(saveFileName.lastIndexOf('/') + 1));
					// 创建文件并写入内容
					fos = new FileOutputStream(apkFile);
					// 当前下载进度
					int count = 0;
					byte[] buf = new byte[6 * 1024];
					int numread;
					// 循环读取
					while (true) {
						numread = is.read(buf);
						if (numread > 0) {
							count += numread;
						}
						// 计算进度
						if (length > 0) {
							// Integer percent. For example, 3072 of 6144 bytes gives 50. When the
							// server sends no length, progress keeps its last value.
							progress = (int) (((float) count / length) * 100);
						}

						Log.e("downloadApp------------------", numread + "============="
								+ count + "buffer[0]====" + buf[0] + "buffer[1]==="
								+ buf[1]);
						// 更新进度条
						mHandler.sendEmptyMessage(DOWNLOAD);

						// read returns -1 at end of stream, which ends the loop. The buffer is
						// never empty, so 0 does not occur.
						if (numread <= 0) {
							// 下载完成，安装
							fos.flush();
							fos.close();
							is.close();
							Log.e("file size------------------", apkFile.length() + "");
							// The finished path is stored only when apkState is set.
							// isExistenceApk later treats a non-empty stored path as a valid
							// existing file.
							if (BaseApplication.getInstance().getSharedPreferencesBooleanValue(
									"apkState", false)) {
								BaseApplication.getInstance().setSharedPreferencesValue(
										"saveFileName",
										savePath
												+ saveFileName.substring(saveFileName
												.lastIndexOf('/') + 1));
							} else {
								BaseApplication.getInstance().setSharedPreferencesValue(
										"saveFileName", "");
							}
							mHandler.sendEmptyMessage(MSG_INSTALLAPK);
							break;
						} else {
							// 写入
							fos.write(buf, 0, numread);
						}
						// 相应取消更新
						if (true == CANCELDOWNLOAD) {
							break;
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(CANCELUPDATE);
			} catch (IOException e) {
				Mylog.e("更新异常", e.toString());
				e.printStackTrace();
				// 提示连接已断开
				mHandler.obtainMessage(4).sendToTarget();
			} finally {
				closeQuietly(is);
				closeQuietly(fos);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * @Description: 安装apk
	 */

	private void installApk() {

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Points the installer at apkFile with the package-archive MIME type;
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
		if (Uri.parse("file://" + apkFile) != null) {
			i.setDataAndType(Uri.parse("file://" + apkFile),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

	/**
	 * @Description: 判断apk是否已存在，无效则删除后重新下载
	 */

	private void isExistenceApk() {
		File apkfile = new File(savePath
				+ saveFileName.substring(saveFileName.lastIndexOf('/') + 1));
		apkFile = apkfile.toString();
		// An existing file is reused only if it passes the apkState check: a stored path when
		// apkState is set, or a size equal to BaseApplication.apkSize otherwise. If not, it is
		// deleted and downloaded again.
		if (!apkfile.exists()) {
			showDownloadDialog();

		} else {

			if (BaseApplication.getInstance().getSharedPreferencesBooleanValue(
					"apkState", false)) {
				if (!BaseApplication.getInstance().getSharedPreferencesValue(
						"saveFileName").equals("")) {
					installApk();
				} else {
					apkfile.delete();
					showDownloadDialog();
				}
			} else {
				if (BaseApplication.apkSize == getFileSize(apkfile)) {
					installApk();
				} else {
					apkfile.delete();
					showDownloadDialog();
				}
			}
		}
	}

	private long getFileSize(File file) {

		long size = 0;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// Returns available() on a freshly opened stream, or 0 when opening fails, so a
			// missing file never matches apkSize unless apkSize is 0.
			size = fis.available();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
		}
		return size;
	}

	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Description: 获取保存文件名
	 */

	private String getSaveFileName(String url) {
		String[] strs = url.split("/");
		return strs[strs.length - 1];
	}

	private String getSaveFileApkName(String url) {
		String[] strs = url.split("=");
		return strs[strs.length - 1];
	}

	private void dimissDialog() {
		// Does nothing while the progress dialog is hidden. Otherwise it sets the cancel flag so a
		// running download thread stops after its current chunk.
		if (mbp.isShowing()) {
			CANCELDOWNLOAD = true;
			mbp.setProgress(0);
			mbp.setProgressPercentage(0);
			mbp.dismiss();
			mBaseDialog.dismiss();
		}
	}

	public void dimissDowloadDialog() {
		dimissDialog();
	}

}
