package com.belnotec.app.entity;

/**
 * APK file found on the storage by ApkSearchUtils: file name and the versionCode inside it.
 */
public class ApkFile extends BaseEntity {
	private String apkName;
	private int versionCode;

	public ApkFile(String apkName, int versionCode) {
		this.apkName = apkName;
		this.versionCode = versionCode;
	}

	public String getApkName() {
		return apkName;
	}
	public int getVersionCode() {
		return versionCode;
	}
}
