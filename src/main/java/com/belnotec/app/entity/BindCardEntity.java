/*
 * Carries a single card-binding status string, which is null until it is set.
 */
package com.belnotec.app.entity;

public class BindCardEntity extends BaseEntity{
	private String bindcardstatus;
	
	public String getBindcardstatus() {
		return bindcardstatus;
	}
	public void setBindcardstatus(String bindcardstatus) {
		this.bindcardstatus = bindcardstatus;
	}

}
