package com.belnotec.app.entity;

/**
 * Bank of the card list, built by BankInfoUtil.
 */
public class Bank extends BaseEntity {
	private String bankname;

	public Bank(String bankname) {
		this.bankname = bankname;
	}

	public String getBankname() {
		return bankname;
	}
}
