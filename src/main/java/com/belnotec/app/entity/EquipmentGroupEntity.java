/*
 * Holds a device group's id, name, refused ad type names and devices for the reject-ad lists. The
 * id and the refused types can only be set here, while the name and devices can be read back.
 * devices stays null until setDevices is called.
 */
package com.belnotec.app.entity;

import java.util.List;

/**
 * Device group of the reject-ad lists with the ad types it refuses.
 */
public class EquipmentGroupEntity extends BaseEntity {
	private String groupid;
	private String groupname;
	private String groupDenyAdvTypeName; //拒绝的广告类型
	private List<EquipmentEntity> devices;

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public void setGroupDenyAdvTypeName(String groupDenyAdvTypeName) {
		this.groupDenyAdvTypeName = groupDenyAdvTypeName;
	}
	public List<EquipmentEntity> getDevices() {
		return devices;
	}
	public void setDevices(List<EquipmentEntity> devices) {
		this.devices = devices;
	}
}
