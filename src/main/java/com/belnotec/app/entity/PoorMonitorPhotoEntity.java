/*
 * Holds a device's description text and five photo keys. Each photo is kept in its own field, not
 * in a list.
 */
package com.belnotec.app.entity;

/**
 * Description and the five photo keys of a device ("diviceInfo").
 */
public class PoorMonitorPhotoEntity extends BaseEntity {
	private String deviceDesc;
	/**
	 * Slots are numbered from 0, so photo4 holds the fifth photo.
	 */
	private String photo0;
	private String photo1;
	private String photo2;
	private String photo3;
	private String photo4;

	public String getDeviceDesc() {
		return deviceDesc;
	}
	public String getPhoto0() {
		return photo0;
	}
	public String getPhoto1() {
		return photo1;
	}
	public String getPhoto2() {
		return photo2;
	}
	public String getPhoto3() {
		return photo3;
	}
	public String getPhoto4() {
		return photo4;
	}
}
