package com.belnotec.app.entity;

/**
 * Manager the owner has approved.
 */
public class HasApprovedManagerEntity extends BaseEntity {
	private String managerId;

	public String getManagerId() {
		return managerId;
	}
}
