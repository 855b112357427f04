package com.belnotec.app.entity;

/**
 * Device of the owner's device lists.
 */
public class MyDeciceEntity extends BaseEntity {
	private String address;
	private String deviceMac;
	private String deviceType; //"1" 广告机 其他 路由器
	private String model;

	public String getAddress() {
		return address;
	}
	public String getDeviceMac() {
		return deviceMac;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public String getModel() {
		return model;
	}
}
