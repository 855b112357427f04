/*
 * Passes withDay true to the parent and reads the day from the static field that every wheel
 * change updates.
 */
package com.belnotec.app.ui.dialog;

import android.content.Context;

/**
 * 年月日选择弹框：在 DateWheelDialog 的基础上多一个选日的滚轮，用 getDay 读取
 */
public class TimeWheelDialog extends DateWheelDialog {

	public TimeWheelDialog(Context context) {
		super(context, true);
	}

	public static int getDay() {
		return sDay;
	}
}
