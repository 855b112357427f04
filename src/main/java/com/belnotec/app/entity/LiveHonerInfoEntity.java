/*
 * Holds one pending authorization record for a device. The record has the BSSID, the paths of
 * several captured images, a place description, a device type and two progress flags.
 */
package com.belnotec.app.entity;

/**
 * Live-honest authorization record of a device (BSSID) waiting for upload: image paths and
 * place. isUpload and isFinished are 0 until done.
 */
public class LiveHonerInfoEntity extends BaseEntity {
	/**
	 * The BSSID ties this record to one device.
	 */
	private String BSSID;
	private String firstImgPath;
	private String secondImgPath;
	private String faceimgPath;
	private String faceleftimgPath;
	private String facerightimg;
	private String backimg;
	private String signimg;
	private String descaddr;
	private String devicetype;
	/**
	 * Both flags are ints with only getters here. A new object has them at 0, which is the
	 * not-done state.
	 */
	private int isUpload;
	private int isFinished;

	public String getBSSID() {
		return BSSID;
	}
	public String getFirstImgPath() {
		return firstImgPath;
	}
	public String getSecondImgPath() {
		return secondImgPath;
	}
	public String getFaceimgPath() {
		return faceimgPath;
	}
	public String getFaceleftimgPath() {
		return faceleftimgPath;
	}
	public String getFacerightimg() {
		return facerightimg;
	}
	public String getBackimg() {
		return backimg;
	}
	public String getSignimg() {
		return signimg;
	}
	public String getDescaddr() {
		return descaddr;
	}
	public String getDevicetype() {
		return devicetype;
	}
	public int getIsUpload() {
		return isUpload;
	}
	public int getIsFinished() {
		return isFinished;
	}
}
