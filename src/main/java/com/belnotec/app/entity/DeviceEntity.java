package com.belnotec.app.entity;

/**
 * Device of a device group ("devices" of the group lists).
 */
public class DeviceEntity extends BaseEntity {
	private String deviceid;
	private String devicename;

	public String getDeviceid() {
		return deviceid;
	}
	public String getDevicename() {
		return devicename;
	}
	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
}
