/*
 * Holds the finished status string returned for a monitor task.
 */
package com.belnotec.app.entity;

/**
 * Answer of /vt/ismonitortaskfinish.
 */
public class GDEntity extends BaseEntity {
	private String finishedStatus;

	public String getfinishedStatus() {
		return finishedStatus;
	}
}
