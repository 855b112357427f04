/*
 * Carries one month of transaction history: the month label, its income and expenditure totals as
 * strings, an item count and the list of daily entries. The public string constants are the JSON
 * key names for these values.
 */
package com.belnotec.app.entity;

import java.util.List;

public class MonthTransHistoryEntity extends BaseEntity {

	/**
	 * <pre>
	 * JsonObject: {
	 * 	monthNo : json 
	 * }
	 * </pre>
	 */
	public static final String MOUNTH = "monthNo";
	/**
	 * JSON key for the month's income total, the value held in mIncome.
	 */
	public static final String MOUNTH_INCOME = "monthtotalIncome";
	/**
	 * JSON key for the month's expenditure total, the value held in mExpend.
	 */
	public static final String MOUNTH_EXPEND = "monthtotalPay";

	/**
	 * 当月流水列表对象 <br/>
	 * {@link currentMonthRecordList}: {@link List(DailyTransHistoryEntity) }
	 */
	public static final String CURRENT_MONTH_RECORD_LIST = "currentMonthRecordList";

	/**
	 * 之前月份流水 <br/>
	 * {@link monthRecordList}: {@link List(DailyTransHistoryEntity) }
	 */

	public static final String MONTH_RECORD_LIST = "monthRecordList";

	/** 当前月份 */
	private String mCurrentMouth;
	/** 当月收入 */
	private String mIncome;
	/** 当月支出 */
	private String mExpend;

	/** 条目数 */
	private int mCount = 1;

	/** 每日流水列表 */
	private List<DailyTransHistoryEntity> mDays;

	/**
	 * Leaves mCount at its default of 1 and mDays null. getDailyList therefore returns null until
	 * setDailyList is called.
	 */
	public MonthTransHistoryEntity(String currentmouth, String income, String expend) {
		mCurrentMouth = currentmouth;
		mIncome = income;
		mExpend = expend;
	}

	/**
	 * Sets every field, including the count. The daily list reference is stored as passed, so
	 * later changes to that list show through getDailyList.
	 */
	public MonthTransHistoryEntity(String currentmouth, String income, String expend, int count,
			List<DailyTransHistoryEntity> days) {
		mCurrentMouth = currentmouth;
		mIncome = income;
		mExpend = expend;
		mCount = count;
		mDays = days;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}

	public String getCurrentMouth() {
		return mCurrentMouth;
	}

	public void setCurrentMouth(String currentmouth) {
		this.mCurrentMouth = currentmouth;
	}

	public String getTotalIncome() {
		return mIncome;
	}

	public void setTotalIncome(String income) {
		this.mIncome = income;
	}

	public String getTotlaExpend() {
		return mExpend;
	}

	/**
	 * Stores the given value as the month's expenditure, which getTotlaExpend returns.
	 */
	public void setTotlaExpend(String groupCount) {
		this.mExpend = groupCount;
	}

	public List<DailyTransHistoryEntity> getDailyList() {
		return mDays;
	}

	public void setDailyList(List<DailyTransHistoryEntity> days) {
		this.mDays = days;
	}

}
