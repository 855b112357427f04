package com.belnotec.app.entity;

/**
 * Manager waiting for the owner's approval, with the device he applied for.
 */
public class NotApprovedManagerEntity extends BaseEntity {
	private String managerId;
	private String userId;
	private String managerName;
	private String address;
	private String model;

	public String getManagerId() {
		return managerId;
	}
	public String getUserId() {
		return userId;
	}
	public String getManagerName() {
		return managerName;
	}
	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}
	public String getAddress() {
		return address;
	}
	public String getModel() {
		return model;
	}
}
