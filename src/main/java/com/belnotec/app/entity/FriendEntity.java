package com.belnotec.app.entity;

/**
 * User id entry of the friend and private-user lists.
 */
public class FriendEntity extends BaseEntity {
	private String userid;

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
