package com.belnotec.app.entity;

/**
 * Answer of /bangbangpay/beforetransfer: the receiver's user id.
 */
public class BangBangTransferCheckEntity extends BaseEntity {
	private String userId;

	public String getUserId() {
		return userId;
	}
}
