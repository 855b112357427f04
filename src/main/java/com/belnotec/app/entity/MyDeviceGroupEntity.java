/*
 * Describes a named group of devices: a group id, a group name and a list of MyDeciceEntity items,
 * with constants naming the matching JSON keys. Every field starts null, so an instance from the
 * no-argument constructor stays empty until its setters run.
 */
package com.belnotec.app.entity;

import java.util.List;

public class MyDeviceGroupEntity extends BaseEntity {

	public static final String KEY_GROUPID = "groupid";
	public static final String KEY_GROUPNAME = "groupname";
	public static final String KEY_DEVICES = "devices";
	private String groupid = null;
	private String groupname = null;
	private List<MyDeciceEntity> devices = null;

	public MyDeviceGroupEntity() {
	}

	/**
	 * Stores the given list reference directly rather than a copy.
	 */
	public MyDeviceGroupEntity(String groupid, String groupname, List<MyDeciceEntity> devices) {
		super();
		this.groupid = groupid;
		this.groupname = groupname;
		this.devices = devices;
	}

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

	public List<MyDeciceEntity> getDevices() {
		return devices;
	}

	public void setDevices(List<MyDeciceEntity> devices) {
		this.devices = devices;
	}

}
