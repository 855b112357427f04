/*
 * Holds three report figures as strings, one each for the current week, the current month and the
 * overall total, with plain getters and setters.
 */
package com.belnotec.app.entity;

public class PoorJianBoReportEntity extends BaseEntity {

	private String curweek;
	private String curmonth;
	private String total;

	public String getCurweek() {
		return curweek;
	}

	public void setCurweek(String curweek) {
		this.curweek = curweek;
	}

	public String getCurmonth() {
		return curmonth;
	}

	public void setCurmonth(String curmonth) {
		this.curmonth = curmonth;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
