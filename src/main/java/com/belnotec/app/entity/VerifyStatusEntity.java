/*
 * Carries a verify status and a failure message, both strings that stay null until their setters
 * run.
 */
package com.belnotec.app.entity;

public class VerifyStatusEntity extends BaseEntity {

	private String verifystatus = null;
	private String failMessage = null;

	public String getVerifystatus() {
		return verifystatus;
	}

	public void setVerifystatus(String verifystatus) {
		this.verifystatus = verifystatus;
	}

	public String getFailMessage() {
		return failMessage;
	}

	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}

}
