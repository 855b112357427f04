/*
 * Holds whether a mobile number belongs to a registered user, together with that number and the
 * user id.
 */
package com.belnotec.app.entity;

/**
 * Answer of /user/isbbuser.
 */
public class IsBangBangUserEntity extends BaseEntity {
	private String isbbuser; //"1" 是邦众用户 "0" 不是
	private String mobile;
	private String userid;

	public String getIsbbuser() {
		return isbbuser;
	}
	public String getMobile() {
		return mobile;
	}
	public String getUserid() {
		return userid;
	}
}
