package com.belnotec.app.entity;

/**
 * Detail of an activated device of the owner (/owner/mydevicedetail "diviceInfo").
 */
public class DeviceDetailEntity extends MyDeciceEntity {
	private String size;
	private long activeDate; //激活时间，毫秒数
	private String managerId;
	private String traderId;

	public String getSize() {
		return size;
	}
	public long getActiveDate() {
		return activeDate;
	}
	public String getManagerId() {
		return managerId;
	}
	public String getTraderId() {
		return traderId;
	}
}
