/*
 * Groups a list of first-tier members with plain int counts for tiers two to four, so only the
 * first tier carries member details.
 */
package com.belnotec.app.entity;

import java.util.List;

public class CommerceColiEntity extends BaseEntity{
	private int twoTierCnt;
	private int threeTierCnt;
	private int fourTierCnt;
	/**
	 * The list starts null until setOneTierList runs.
	 */
	private List<CommerceColiMemberEntity> oneTierList;

	public int getTwoTierCnt() {
		return twoTierCnt;
	}

	public void setTwoTierCnt(int twoTierCnt) {
		this.twoTierCnt = twoTierCnt;
	}

	public int getThreeTierCnt() {
		return threeTierCnt;
	}

	public void setThreeTierCnt(int threeTierCnt) {
		this.threeTierCnt = threeTierCnt;
	}

	public int getFourTierCnt() {
		return fourTierCnt;
	}

	public void setFourTierCnt(int fourTierCnt) {
		this.fourTierCnt = fourTierCnt;
	}

	public List<CommerceColiMemberEntity> getOneTierList() {
		return oneTierList;
	}

	public void setOneTierList(List<CommerceColiMemberEntity> oneTierList) {
		this.oneTierList = oneTierList;
	}

	/**
	 * The list is appended through its own toString, which prints each member through
	 * CommerceColiMemberEntity.toString.
	 */
	@Override
	public String toString() {
		return "CommerceColiEntity [twoTierCnt=" + twoTierCnt
				+ ", threeTierCnt=" + threeTierCnt + ", fourTierCnt="
				+ fourTierCnt + ", oneTierList=" + oneTierList + "]";
	}

}
