package com.belnotec.app.entity;

/**
 * Answer of /bangbangpay/unionpayrequest.
 */
public class BBbaoRechargeEntity extends BaseEntity {
	private String tn; //银联交易流水号

	public String getTn() {
		return tn;
	}
}
