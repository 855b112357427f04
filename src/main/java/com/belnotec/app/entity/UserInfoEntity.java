/*
 * Holds user profile fields: a bound phone number, a history total, two verify statuses, a
 * sexuality value and a nickname list.
 */
package com.belnotec.app.entity;

import java.util.List;

public class UserInfoEntity extends BaseEntity {
	
	private String bindphoneno;
	private String historytotalno;
	private String bverifystatus;
	/**
	 * Both verify statuses are plain strings, and nothing here limits their values.
	 */
	private String pverifystatus;
	private String sexuality;
	private List<NickNameList> nicknamelist;

	/**
	 * getBindPhoneNo/setBindPhoneNo and getBindphoneno/setBindphoneno read and write the same
	 * bindphoneno field. Either pair can be used, and both see the same value.
	 */
	public String getBindPhoneNo() {
		return bindphoneno;
	}

	public void setBindPhoneNo(String bindphoneno) {
		this.bindphoneno = bindphoneno;
	}

	/**
	 * In the same way, getHistoryTotalNo and getHistorytotalno share historytotalno with their
	 * matching setters.
	 */
	public String getHistoryTotalNo() {
		return historytotalno;
	}

	public List<NickNameList> getNicknamelist() {
		return nicknamelist;
	}

	public void setNicknamelist(List<NickNameList> nicknamelist) {
		this.nicknamelist = nicknamelist;
	}

	public void setHistoryTotalNo(String historytotalno) {
		this.historytotalno = historytotalno;
	}

	public String getBindphoneno() {
		return bindphoneno;
	}

	public void setBindphoneno(String bindphoneno) {
		this.bindphoneno = bindphoneno;
	}

	public String getHistorytotalno() {
		return historytotalno;
	}

	public void setHistorytotalno(String historytotalno) {
		this.historytotalno = historytotalno;
	}

	public String getBverifystatus() {
		return bverifystatus;
	}

	public void setBverifystatus(String bverifystatus) {
		this.bverifystatus = bverifystatus;
	}

	public String getPverifystatus() {
		return pverifystatus;
	}

	public void setPverifystatus(String pverifystatus) {
		this.pverifystatus = pverifystatus;
	}

	public String getSexuality() {
		return sexuality;
	}

	public void setSexuality(String sexuality) {
		this.sexuality = sexuality;
	}

}
