package com.belnotec.app.entity;

/**
 * Ad machine a manager is authorized for.
 */
public class AuthManagerADEntity extends BaseEntity {
	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}
}
