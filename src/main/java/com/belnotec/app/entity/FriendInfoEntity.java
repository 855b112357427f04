package com.belnotec.app.entity;

/**
 * User found by mobile (/sns/getuser).
 */
public class FriendInfoEntity extends BaseEntity {
	private String userid;
	private String nickname;
	private String headurl;
	/**
	 * 0 不是好友 1 已是好友 2 我已邀请 3 对方邀请我
	 */
	private int isfrnd;

	public String getUserid() {
		return userid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getHeadurl() {
		return headurl;
	}
	public int getIsfrnd() {
		return isfrnd;
	}
}
