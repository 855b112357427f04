/*
 * Wraps a list of NickNameList entries, one per nickname record, with a plain getter and setter.
 */
package com.belnotec.app.entity;

import java.util.List;

public class NickNameEntity extends BaseEntity {

	private List<NickNameList> nicknamelist;

	public List<NickNameList> getNicknamelist() {
		return nicknamelist;
	}

	public void setNicknamelist(List<NickNameList> nicknamelist) {
		this.nicknamelist = nicknamelist;
	}

}
