/*
 * Wraps one list of PrivateServicelist entries behind a plain getter and setter.
 */
package com.belnotec.app.entity;

import java.util.List;

public class PrivateServiceEntity extends BaseEntity {

	private List<PrivateServicelist> servicelist;

	public List<PrivateServicelist> getServicelist() {
		return servicelist;
	}

	public void setServicelist(List<PrivateServicelist> servicelist) {
		this.servicelist = servicelist;
	}

}
