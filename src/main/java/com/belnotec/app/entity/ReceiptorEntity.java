/*
 * Pairs a receiptor id, empty by default, with a rightPercent double that defaults to 0. The KEY_
 * constants name the matching JSON fields; they are static but not final.
 */
package com.belnotec.app.entity;

public class ReceiptorEntity extends BaseEntity {

	public static String KEY_RECEIPTOR = "receiptorId";
	public static String KEY_PERCENT = "rightPercent";
	private String receiptorId = "";
	private double rightPercent = 0;

	public final String getReceiptorId() {
		return receiptorId;
	}

	public final void setReceiptorId(String receiptorId) {
		this.receiptorId = receiptorId;
	}

	public final double getRightPercent() {
		return rightPercent;
	}

	public final void setRightPercent(double rightPercent) {
		this.rightPercent = rightPercent;
	}

}
