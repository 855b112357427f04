package com.belnotec.app.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * Work group. Field names are both the JSON keys of /sns/newgroup and /sns/grouplist and the
 * table columns; members is not stored.
 */
public class GroupEntity extends BaseEntity {
	private String groupid;     //群Id
	private String groupname;   //群名称
	private String headUrl;     //群头像
	private String color;       //分类颜色 "0" "1" "2"
	private String adminid;     //群主Id
	/**
	 * 用户的角色: 0 普通用户 1 群主. Column isadmin, read through getRole/setRole.
	 */
	private int isadmin;
	/**
	 * 屏蔽群消息, only kept locally.
	 */
	private boolean isReceiveMsg;
	private List<GroupMemberEntity> members;

	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public String getColor() {
		return color;
	}
	public String getAdminid() {
		return adminid;
	}
	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}
	public int getRole() {
		return isadmin;
	}
	public void setRole(int role) {
		this.isadmin = role;
	}
	public boolean isReceiveMsg() {
		return isReceiveMsg;
	}
	public void setReceiveMsg(boolean isReceiveMsg) {
		this.isReceiveMsg = isReceiveMsg;
	}
	public List<GroupMemberEntity> getMembers() {
		return members;
	}

	/**
	 * Same group with the same shown fields and admin. members and isReceiveMsg are left out:
	 * rows read back from the table have no members, and isReceiveMsg is never sent by the server.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GroupEntity))
			return false;
		GroupEntity g = (GroupEntity) o;
		return TextUtils.equals(groupid, g.getGroupid())
				&& TextUtils.equals(groupname, g.getGroupname())
				&& TextUtils.equals(headUrl, g.getHeadUrl())
				&& TextUtils.equals(color, g.getColor())
				&& TextUtils.equals(adminid, g.getAdminid())
				&& isadmin == g.getRole();
	}
}
