package com.belnotec.app.entity;

/**
 * Device a manager applied for ("deviceInfo"): the device photos plus where and what it is.
 */
public class AuthManagerDeviceByIdntity extends PoorMonitorPhotoEntity {
	private String address;
	private String model;
	private String size;
	private String activeAt;

	public String getAddress() {
		return address;
	}
	public String getModel() {
		return model;
	}
	public String getSize() {
		return size;
	}
	public String getActiveAt() {
		return activeAt;
	}
}
