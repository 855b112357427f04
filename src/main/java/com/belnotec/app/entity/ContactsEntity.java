package com.belnotec.app.entity;

/**
 * One contact of the phone book, built by ContactsUtils.
 */
public class ContactsEntity extends BaseEntity {
	private String name;
	private String phoneNum;

	public ContactsEntity(String name, String phoneNum) {
		this.name = name;
		this.phoneNum = phoneNum;
	}

	public String getName() {
		return name;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
}
