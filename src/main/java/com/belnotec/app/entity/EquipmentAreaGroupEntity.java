/*
 * Holds an area's id, name and device list. The id can be set but has no getter, and devices is
 * the list passed to setDevices, null until then.
 */
package com.belnotec.app.entity;

import java.util.List;

/**
 * Holder of the ad areas (device groups) for the per-area reject-ad setting.
 */
public class EquipmentAreaGroupEntity extends BaseEntity {
	private String groupid;
	private String groupname;
	private List<EquipmentAreaEntity> devices;

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public List<EquipmentAreaEntity> getDevices() {
		return devices;
	}
	public void setDevices(List<EquipmentAreaEntity> devices) {
		this.devices = devices;
	}
}
