/*
 * Holds a user's earnings summary. The four count fields default to empty, and their getters turn
 * the stored numbers into display text with a unit suffix.
 */
package com.belnotec.app.entity;

public class MyPrifitEntity extends BaseEntity {

	private String userName;
	private String money;
	private String deviceIncome;
	private String otherIncome;

	private String routernum = "";
	private String admachines = "";
	private String cpacount = "";
	private String cpscount = "";

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setmoney(String money) {
		this.money = money;
	}

	public String getmoney() {
		return money;
	}

	public void setdeviceIncome(String deviceIncome) {
		this.deviceIncome = deviceIncome;
	}

	public String getdeviceIncome() {
		return deviceIncome;
	}

	public void setotherIncome(String otherIncome) {
		this.otherIncome = otherIncome;
	}

	public String getotherIncome() {
		return otherIncome;
	}

	public void setrouternum(String routernum) {
		this.routernum = routernum;
	}

	public String getrouternum() {
		// Returns empty when unset; otherwise appends the 台 unit, so "5" gives "5台".
		return routernum.equals("") ? "" : (routernum + "台");
	}

	public void setadmachines(String admachines) {
		this.admachines = admachines;
	}

	public String getadmachines() {
		return admachines.equals("") ? "" : (admachines + "台");
	}

	public void setcpacount(String cpacount) {
		this.cpacount = cpacount;
	}

	/**
	 * Divides the count by 10000 and appends 万次, so "25000" gives "2.5万次" and "10000" gives
	 * "1.0万次". A non-empty value that is not a number makes Double.parseDouble throw
	 * NumberFormatException.
	 */
	public String getcpacount() {
		return cpacount.equals("") ? ""
				: ((Double.parseDouble(cpacount) / 10000 + "") + "万次");
	}

	public void setcpscount(String cpscount) {
		this.cpscount = cpscount;
	}

	/**
	 * Uses the same divide-by-10000 formatting as getcpacount, applied to cpscount.
	 */
	public String getcpscount() {
		return cpscount.equals("") ? ""
				: ((Double.parseDouble(cpscount) / 10000 + "") + "万次");

	}

}
