/*
 * Bundles two lists, PrivateServicelist entries and NickNameList entries. Each list is stored and
 * returned by reference through plain accessors.
 */
package com.belnotec.app.entity;

import java.util.List;

public class PrivateInfoEntity extends BaseEntity {

	private List<PrivateServicelist> servicelist;
	private List<NickNameList> nicknamelist;

	public List<PrivateServicelist> getServicelist() {
		return servicelist;
	}

	public void setServicelist(List<PrivateServicelist> servicelist) {
		this.servicelist = servicelist;
	}

	public List<NickNameList> getNicknamelist() {
		return nicknamelist;
	}

	public void setNicknamelist(List<NickNameList> nicknamelist) {
		this.nicknamelist = nicknamelist;
	}

}
