/*
 * Walks a directory tree, asks PackageManager to parse each file whose name ends in .apk (in any
 * letter case), and collects its name and versionCode into one list held by a process-wide
 * singleton. Nothing clears the list, so results build up across FindAllAPKFile calls, and
 * getMyFiles returns that same live list.
 */
package com.belnotec.app.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belnotec.app.entity.ApkFile;

/**
 * 在目录中查找 apk 安装包，读出文件名和版本号
 */
public class ApkSearchUtils {

	private static ApkSearchUtils apkSearchUtils;

	private final PackageManager mPackageManager;

	private final List<ApkFile> myFiles = new ArrayList<ApkFile>();

	private ApkSearchUtils(Context context) {
		mPackageManager = context.getPackageManager();
	}

	public static synchronized ApkSearchUtils getInstance(Context context) {
		if (apkSearchUtils == null) {
			apkSearchUtils = new ApkSearchUtils(context);
		}
		return apkSearchUtils;
	}

	/**
	 * 递归查找 dir 下的 .apk 文件，能解析的加入 getMyFiles()
	 */
	public void FindAllAPKFile(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null when dir is not a directory or cannot be read; that branch of the
		// walk is then skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				FindAllAPKFile(file);
			} else if (file.getName().toLowerCase().endsWith(".apk")) {
				PackageInfo info = mPackageManager.getPackageArchiveInfo(file.getAbsolutePath(), 0);
				if (info != null) {
					myFiles.add(new ApkFile(file.getName(), info.versionCode));
				}
			}
		}
	}

	/**
	 * 已找到的安装包
	 */
	public List<ApkFile> getMyFiles() {
		return myFiles;
	}
}
