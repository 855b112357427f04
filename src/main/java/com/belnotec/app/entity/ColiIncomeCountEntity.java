/*
 * Holds per-tier counts for four tiers, a parallel set of four Mac counts and two totals, all as
 * strings. Unlike the other beans it does not extend BaseEntity, so it has no key id, and it does
 * not implement Serializable itself.
 */
package com.belnotec.app.entity;

public class ColiIncomeCountEntity{
	/**
	 * The counts are Strings, so any arithmetic needs the caller to parse them first.
	 */
	private String oneTierCount;
	private String twoTierCount;
	private String threeTierCount;
	private String fourTierCount;
	private String oneTierMacCount;
	private String twoTierMacCount;
	private String threeTierMacCount;
	private String fourTierMacCount;
	private String totalIncome;//累计收益
	private String totalMacIncome;//累计合格手机收益
	
	/**
	 * The no-argument constructor leaves all ten fields null, and the semicolon after its body is
	 * an empty member declaration with no effect.
	 */
	public ColiIncomeCountEntity(){};
	/**
	 * Arguments are taken by position: the four tier counts from one to four, then the four Mac
	 * counts in the same order, then totalIncome and totalMacIncome. Because all ten are Strings,
	 * swapping two arguments still compiles.
	 */
	public ColiIncomeCountEntity(String oneTierCount, String twoTierCount,
			String threeTierCount, String fourTierCount, String oneTierMacCount,
			String twoTierMacCount, String threeTierMacCount,
			String fourTierMacCount,String totalIncome,String totalMacIncome) {
		// Calls the Object constructor, because the class declares no superclass.
		super();
		this.oneTierCount = oneTierCount;
		this.twoTierCount = twoTierCount;
		this.threeTierCount = threeTierCount;
		this.fourTierCount = fourTierCount;
		this.oneTierMacCount = oneTierMacCount;
		this.twoTierMacCount = twoTierMacCount;
		this.threeTierMacCount = threeTierMacCount;
		this.fourTierMacCount = fourTierMacCount;
		this.totalIncome = totalIncome;
		this.totalMacIncome = totalMacIncome;
	}
	public String getOneTierCount() {
		return oneTierCount;
	}
	public void setOneTierCount(String oneTierCount) {
		this.oneTierCount = oneTierCount;
	}
	public String getTwoTierCount() {
		return twoTierCount;
	}
	public void setTwoTierCount(String twoTierCount) {
		this.twoTierCount = twoTierCount;
	}
	public String getThreeTierCount() {
		return threeTierCount;
	}
	public void setThreeTierCount(String threeTierCount) {
		this.threeTierCount = threeTierCount;
	}
	public String getFourTierCount() {
		return fourTierCount;
	}
	public void setFourTierCount(String fourTierCount) {
		this.fourTierCount = fourTierCount;
	}
	public String getOneTierMacCount() {
		return oneTierMacCount;
	}
	public void setOneTierMacCount(String oneTierMacCount) {
		this.oneTierMacCount = oneTierMacCount;
	}
	public String getTwoTierMacCount() {
		return twoTierMacCount;
	}
	public void setTwoTierMacCount(String twoTierMacCount) {
		this.twoTierMacCount = twoTierMacCount;
	}
	public String getThreeTierMacCount() {
		return threeTierMacCount;
	}
	public void setThreeTierMacCount(String threeTierMacCount) {
		this.threeTierMacCount = threeTierMacCount;
	}
	public String getFourTierMacCount() {
		return fourTierMacCount;
	}
	public void setFourTierMacCount(String fourTierMacCount) {
		this.fourTierMacCount = fourTierMacCount;
	}
	public String getTotalIncome() {
		return totalIncome;
	}
	public void setTotalIncome(String totalIncome) {
		this.totalIncome = totalIncome;
	}
	public String getTotalMacIncome() {
		return totalMacIncome;
	}
	public void setTotalMacIncome(String totalMacIncome) {
		this.totalMacIncome = totalMacIncome;
	}
	/**
	 * Lists all ten fields in declaration order, and a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "ColiIncomeCountEntity [oneTierCount=" + oneTierCount
				+ ", twoTierCount=" + twoTierCount + ", threeTierCount="
				+ threeTierCount + ", fourTierCount=" + fourTierCount
				+ ", oneTierMacCount=" + oneTierMacCount + ", twoTierMacCount="
				+ twoTierMacCount + ", threeTierMacCount=" + threeTierMacCount
				+ ", fourTierMacCount=" + fourTierMacCount + ", totalIncome="
				+ totalIncome + ", totalMacIncome=" + totalMacIncome + "]";
	}
}
