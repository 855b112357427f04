/*
 * Holds identity and card-binding details: an id number, a bank, a card number, a real name and
 * two photo keys. Getter and setter names differ from the fields, for example getCardOwner maps to
 * realname and getBindcardno maps to cardnum.
 */
package com.belnotec.app.entity;

import com.belnotec.app.htttp.RequestConstant;

public class BangBangPlantformInfoEntity extends BaseEntity{
	private String idcode;
	private String bankname;
	private String cardnum;
	private String realname;	
	private String holdphotokey;
	private String idcardphotokey;
	
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	/**
	 * 获取持卡人
	 */
	public String getCardOwner() {
		return realname;
	}
	/**
	 * 设置持卡人
	 */
	public void setCardOwner(String cardOwner) {
		this.realname = cardOwner;
	}
	/**
	 * 获取绑定的银行卡号
	 */
	public String getBindcardno() {
		return cardnum;
	}
	/**
	 * 设置绑定的银行卡号
	 */
	public void setBindcardno(String bindcardno) {
		this.cardnum = bindcardno;
	}
	/**
	 * 获取身份证号
	 */
	public String getId() {
		// Returns the id-card string, which is separate from the int id in BaseEntity read by
		// getKeyId.
		return idcode;
	}
	/**
	 * 设置身份证号
	 */
	public void setId(String id) {
		this.idcode = id;
	}
	/**
	 * 获取手持身份证图片地址
	 */
	public String getImagehandurl() {
		// The setter stores a key as given, and this getter returns the result of
		// RequestConstant.getImageURL for that key rather than the stored value itself.
		return RequestConstant.getImageURL(holdphotokey);
	}
	/**
	 * 设置手持身份证图片地址
	 */
	public void setImagehandurl(String imagehandurl) {
		this.holdphotokey = imagehandurl;
	}
	/**
	 * 获取身份证反面图片地址
	 */
	public String getImagebackurl() {
		return RequestConstant.getImageURL(idcardphotokey);
	}
	/**
	 * 设置身份证反面图片地址
	 */
	public void setImagebackurl(String imagebackurl) {
		this.idcardphotokey = imagebackurl;
	}
}
