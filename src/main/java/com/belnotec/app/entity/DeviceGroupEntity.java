/*
 * Plain holder of a device group's id, name and device list, each with a getter and a setter.
 * devices is kept as the list passed in and stays null until set.
 */
package com.belnotec.app.entity;

import java.util.List;

/**
 * Device group (分区) and its devices, built by ParseJson.
 */
public class DeviceGroupEntity extends BaseEntity {
	private String groupid;
	private String groupname;
	private List<DeviceEntity> devices;

	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public List<DeviceEntity> getDevices() {
		return devices;
	}
	public void setDevices(List<DeviceEntity> devices) {
		this.devices = devices;
	}
}
