package com.belnotec.app.entity;

import android.text.TextUtils;

/**
 * Member of a work group. String fields start as "" so search filters can read them unchecked.
 */
public class GroupMemberEntity extends BaseEntity {
	private String groupid = "";  //群Id
	private String userid = "";   //用户Id
	private String nickname = ""; //昵称
	private String alias = "";    //备注
	private String headurl = "";  //头像

	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	/**
	 * Same member of the same group with the same shown fields. DBManger keeps a stored member
	 * only when an equal one comes in.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GroupMemberEntity))
			return false;
		GroupMemberEntity m = (GroupMemberEntity) o;
		return TextUtils.equals(groupid, m.getGroupid())
				&& TextUtils.equals(userid, m.getUserid())
				&& TextUtils.equals(nickname, m.getNickname())
				&& TextUtils.equals(alias, m.getAlias())
				&& TextUtils.equals(headurl, m.getHeadurl());
	}
}
