/*
 * Holds overall transaction totals as strings: a timestamp, total income and total pay. The
 * constants name the matching JSON keys, and the only constructor takes all three values.
 */
package com.belnotec.app.entity;

public class TotalTransHistoryEntity extends BaseEntity {

	public static final String TOTAL_TIMESTAMP = "timestamp";
	public static final String TOTAL_INCOME = "totalIncome";
	public static final String TOTAL_PAY = "totalPay";

	/**
	 * The "" default is always replaced by the constructor argument, which may be null.
	 */
	private String mTimestamp = "";
	private String mTotalIncome;
	private String mTotalPay;

	public TotalTransHistoryEntity(String timestamp, String totalIncome, String totalPay) {
		this.mTimestamp = timestamp;
		this.mTotalIncome = totalIncome;
		this.mTotalPay = totalPay;
	}

	public String getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(String timestamp) {
		this.mTimestamp = timestamp;
	}

	public String getTotalIncome() {
		return mTotalIncome;
	}

	public void setTotalIncome(String totalIncome) {
		this.mTotalIncome = totalIncome;
	}

	public String getTotalPay() {
		return mTotalPay;
	}

	public void setTotalPay(String totalPay) {
		this.mTotalPay = totalPay;
	}

}
