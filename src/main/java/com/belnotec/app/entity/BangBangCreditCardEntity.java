/*
 * Holds one bound bank card: its number, bank name and logo, holder name, binding id and default
 * flag. getCardType and setCardType read and write the same isDefault field as getIsDefault and
 * setIsDefault.
 */
package com.belnotec.app.entity;

public class BangBangCreditCardEntity extends BaseEntity{
	/** 卡号 */
	private String cardNo;
	/** 银行名称 */
	private String bankName;
	/** 银行logo地址 */
	private String bankLogo;	
	/** 用户名 */
	private String cardName;
	/**绑定银行卡ID*/
	private String ubcId;
	/**返回1为默认卡*/
	private String isDefault;
	
	
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getUbcId() {
		return ubcId;
	}
	public void setUbcId(String ubcId) {
		this.ubcId = ubcId;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	
	/**
	 * 获取卡号
	 */
	public String getCardNo(){
		// Surrounding whitespace is trimmed on each read, so the stored value keeps it, and a null
		// number throws NullPointerException here.
		return cardNo.trim();
	}
	/**
	 * 设置卡号
	 */
	public void setCardNo(String cardNo){
		this.cardNo = cardNo;
	}
	/**
	 * 获取用户姓名
	 */
	public String getCardName(){
		return cardName;
	}
	/**
	 * 设置用户姓名
	 */
	public void setCardName(String cardName){
		this.cardName = cardName;
	}
	
	/**
	 * 获取银行logo
	 */
	public String getBankLogo(){
		return bankLogo;
	}
	
	/**
	 * 设置银行logo
	 */
	public void setBankLogo(String bankLogo){
		this.bankLogo = bankLogo;
	}
	
	/**
	 * 是否是默认卡
	 */
	public Boolean getCardType(){
		// Only "1" gives true, and "0" or any other value gives false. For example, "2" passes
		// both checks and returns false. A null isDefault throws on the first equals call.
		Boolean isDefaultCard=false;
		if (isDefault.equals("1")) {
			isDefaultCard=true;
		} else if (isDefault.equals("0")) {
			isDefaultCard=false;
		}
		return isDefaultCard;
	}
	public void setCardType(String flag){
		this.isDefault = flag;
	}
}
