/*
 * Sets up the year and month wheels, and an optional day wheel, in the dialog_date_wheel layout,
 * and sends every wheel change through onChanged. onChanged recomputes the static year, month and
 * day from the wheels' current items. The static getters therefore show whatever the most recently
 * built or changed dialog of this kind selected. When the year or month changes, the day wheel
 * gets a range sized to that month.
 */
package com.belnotec.app.ui.dialog;

import android.content.Context;
import android.view.View;

import com.belnotec.app.adapter.NumericWheelAdapter;
import com.belnotec.app.manage.OnWheelChangedListener;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.view.WheelView;

import java.util.Calendar;

/**
 * 年月选择弹框：打开时停在当前年月，可选前后 10 年。
 * 选中的值存在静态变量里，调用者在按钮回调中用 getYear、getMonth 读取。
 */
public class DateWheelDialog extends BaseDialog implements OnWheelChangedListener {
	/**
	 * Shared by all instances. A new dialog overwrites them in its constructor, before any user
	 * change.
	 */
	private static int sYear;
	private static int sMonth;
	/** 只有 TimeWheelDialog 用到 */
	static int sDay;

	/**
	 * Year at item 0; item i stands for mMinYear + i.
	 */
	private int mMinYear;
	private WheelView mWheelYear;
	private WheelView mWheelMonth;
	private WheelView mWheelDay;

	public DateWheelDialog(Context context) {
		this(context, false);
	}

	/** withDay 为 true 时多一个选日的滚轮 */
	DateWheelDialog(Context context, boolean withDay) {
		super(context);
		setDialogContentView(R.layout.dialog_date_wheel);
		Calendar today = Calendar.getInstance();
		mMinYear = today.get(Calendar.YEAR) - 10;
		mWheelYear = (WheelView) findViewById(R.id.wheel_date_year);
		// The range runs from mMinYear to mMinYear + 20, 21 years, which puts the current year at
		// item 10.
		mWheelYear.setAdapter(new NumericWheelAdapter(mMinYear, mMinYear + 20));
		mWheelYear.setCurrentItem(today.get(Calendar.YEAR) - mMinYear);
		mWheelYear.addChangingListener(this);
		mWheelMonth = (WheelView) findViewById(R.id.wheel_date_month);
		mWheelMonth.setAdapter(new NumericWheelAdapter(1, 12));
		// Calendar.MONTH is 0-based and the adapter starts at 1, so item 0 shows month 1 and the
		// current month lines up directly.
		mWheelMonth.setCurrentItem(today.get(Calendar.MONTH));
		mWheelMonth.addChangingListener(this);
		if (withDay) {
			mWheelDay = (WheelView) findViewById(R.id.wheel_date_day);
			mWheelDay.setAdapter(new NumericWheelAdapter(1, today.getActualMaximum(Calendar.DAY_OF_MONTH)));
			// DAY_OF_MONTH is 1-based while items are 0-based, hence the -1.
			mWheelDay.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
			mWheelDay.addChangingListener(this);
		} else {
			findViewById(R.id.ll_wheel_date_day).setVisibility(View.GONE);
		}
		// Fills the static fields from the starting positions. A null wheel counts as a year/month
		// change, so the day range is rebuilt as well.
		onChanged(null, 0, 0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		sYear = mMinYear + mWheelYear.getCurrentItem();
		sMonth = mWheelMonth.getCurrentItem() + 1;
		if (mWheelDay != null) {
			if (wheel != mWheelDay) {
				// 年月变了，日的范围跟着变
				Calendar c = Calendar.getInstance();
				// clear drops today's fields, so set gives exactly the first of the chosen month.
				// For example, with sMonth 2 the maximum is 28 or 29.
				c.clear();
				c.set(sYear, sMonth - 1, 1);
				mWheelDay.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
			// Item 0 means day 1.
			sDay = mWheelDay.getCurrentItem() + 1;
		}
	}

	public static int getYear() {
		return sYear;
	}

	/** 1-12 */
	public static int getMonth() {
		return sMonth;
	}
}
