package com.belnotec.app.entity;

/**
 * Router a manager is authorized for.
 */
public class AuthManagerRouterEntity extends BaseEntity {
	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}
}
