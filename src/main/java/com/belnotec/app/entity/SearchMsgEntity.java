/*
 * Holds one row of search results. The user fields describe a friend or group member, and the
 * group fields describe a group.
 */
package com.belnotec.app.entity;

/**
 * Row of the search popup: a friend, a group or a group member. alias and nickName start as ""
 * because the filter reads them unchecked.
 */
public class SearchMsgEntity extends BaseEntity {
	private String userId;
	private String alias = "";
	private String nickName = "";
	/**
	 * Unlike alias and nickName, these fields start as null, so code that reads them must allow
	 * for null.
	 */
	private String headUrl;
	private String mobile;
	private String groupId;
	private String groupName;
	/**
	 * The group size is kept as text, not as a number.
	 */
	private String groupSize;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAlias() {
		return alias;
	}
	/**
	 * Passing null here removes the "" default that the filter depends on.
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupSize() {
		return groupSize;
	}
	public void setGroupSize(String groupSize) {
		this.groupSize = groupSize;
	}
}
