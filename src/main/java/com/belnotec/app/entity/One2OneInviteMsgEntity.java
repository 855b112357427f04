package com.belnotec.app.entity;

/**
 * Friend invitation. The list of /sns/getinvitations fills userid..desc; the pushes 102, 103,
 * 105 and 106 fill uid..alias. Field names are the JSON keys and the table columns.
 */
public class One2OneInviteMsgEntity extends BaseEntity {
	private int userid;         //邀请人Id
	private String nickname;
	private String headurl;
	private String mobile;
	private String desc;
	private int status;         //2 等待验证 3 待处理 4 已添加 5 已拒绝
	private int inviteType;
	private String uid;         //推送中的好友Id
	private String nick;        //推送中的昵称
	private String color;
	private String time;
	private String alias;
	private String visitcircle;
	private String viewcircle;

	public int getUserid() {
		return userid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getHeadurl() {
		return headurl;
	}
	public String getMobile() {
		return mobile;
	}
	public String getDesc() {
		return desc;
	}
	public int getStatus() {
		return status;
	}
	public int getInviteType() {
		return inviteType;
	}
	public void setInviteType(int inviteType) {
		this.inviteType = inviteType;
	}
	public String getUid() {
		return uid;
	}
	public String getNick() {
		return nick;
	}
	public String getColor() {
		return color;
	}
	public String getTime() {
		return time;
	}
	public String getAlias() {
		return alias;
	}
	public String getVisitcircle() {
		return visitcircle;
	}
	public String getViewcircle() {
		return viewcircle;
	}
}
