/*
 * Carries the display data and last-message summary of one conversation-list row, with accessors
 * only. type, msgId, color, visitcircle and viewcircle can be set but have no getter here.
 */
package com.belnotec.app.entity;

/**
 * One row of the conversation list, for a friend (type 0, userId) or a group (type 1, gid).
 * Field names are the table columns.
 */
public class FriendChatAccountEntity extends BaseEntity {
	private String userId;      //好友Id
	/**
	 * Both ids start null, so a reader has to choose between userId and gid by the row's type.
	 */
	private String gid;         //群Id
	private int type;           //0 好友 1 群
	private String msgId;       //最后一条群消息Id
	private String name;        //昵称或群名称
	private String alias;       //备注
	private String color;       //分类颜色
	private String imagePath;   //头像
	private String mobile;
	private String visitcircle;
	private String viewcircle;
	private String lastContent; //最后一条消息
	/**
	 * Milliseconds stored as a string, like sendTime of a chat message, so it must be parsed
	 * before being compared or formatted as a time.
	 */
	private String lastTime;    //最后一条消息的毫秒数
	/**
	 * A plain int that starts at 0; no bound or non-negative rule is kept here.
	 */
	private int notCount;       //未读条数

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setVisitcircle(String visitcircle) {
		this.visitcircle = visitcircle;
	}
	public void setViewcircle(String viewcircle) {
		this.viewcircle = viewcircle;
	}
	public String getLastContent() {
		return lastContent;
	}
	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public int getNotCount() {
		return notCount;
	}
	public void setNotCount(int notCount) {
		this.notCount = notCount;
	}
}
