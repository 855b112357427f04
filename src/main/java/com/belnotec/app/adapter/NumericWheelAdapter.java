/*
 * Supplies a wheel with the consecutive integers from the minimum to the maximum. The item at
 * index i is min + i, so a range of 1 to 12 gives 12 items and a maximum width of 2 characters.
 */
package com.belnotec.app.adapter;

/**
 * 滚轮的数字数据：从 minValue 到 maxValue 的整数
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int mMinValue;
	private int mMaxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		return String.valueOf(mMinValue + index);
	}

	@Override
	public int getItemsCount() {
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public int getMaximumLength() {
		return Math.max(String.valueOf(mMinValue).length(), String.valueOf(mMaxValue).length());
	}
}
