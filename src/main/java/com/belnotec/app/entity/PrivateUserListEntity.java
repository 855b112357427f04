/*
 * Wraps a list of FriendEntity items in the privateuserlist field, with a plain getter and setter.
 */
package com.belnotec.app.entity;

import java.util.List;

public class PrivateUserListEntity extends BaseEntity {

	private List<FriendEntity> privateuserlist;

	public List<FriendEntity> getPrivateuserlist() {
		return privateuserlist;
	}

	public void setPrivateuserlist(List<FriendEntity> privateuserlist) {
		this.privateuserlist = privateuserlist;
	}

}
