package com.belnotec.app;

/**
 * File of a task in the download list, and whether it is already on the device.
 */
public class ZWDownloadEntity {
	private String filename;
	private int fileSize;
	private boolean isTrue;

	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public boolean getIsTrue() {
		return isTrue;
	}
	public void setIsTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}
}
