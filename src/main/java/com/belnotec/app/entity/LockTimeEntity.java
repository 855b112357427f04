package com.belnotec.app.entity;

/**
 * Payment password lock state. lockpwdTime is "" when the password is not locked.
 */
public class LockTimeEntity extends BaseEntity {
	private String lockpwdTime;
	private long currentTime; //服务器当前时间，毫秒数

	public String getLockpwdTime() {
		return lockpwdTime;
	}
	public long getCurrentTime() {
		return currentTime;
	}
}
