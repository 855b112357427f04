/*
 * Draws one month as a grid: a weekday header row, then 42 day cells starting from the Sunday on
 * or before the 1st, so leading and trailing cells belong to neighbouring months. mYear and mMonth
 * choose the month; showCalendar, lastMonth and nextMonth change them, redraw and notify the
 * date-changed listener. A press and release inside the same cell reports that cell's row, column
 * and date. Dates in mDayBgColors get a filled circle.
 */
package com.belnotec.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belnotec.app.ui.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 月历：第一行是星期，下面 6 行 7 列是日期（从包含 1 号那一周的星期日开始），
 * 点击某天回调它的行、列和 yyyyMMdd 格式的日期；可给某些日期加背景色
 */
public class KCalendar extends View {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	private int mYear;
	/** 1-12 */
	private int mMonth;
	/** yyyyMMdd 到背景色 */
	private Map<String, Integer> mDayBgColors = new HashMap<String, Integer>();
	private OnCalendarClickListener mClickListener;
	private OnCalendarDateChangedListener mDateChangedListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDownX, mDownY;

	public KCalendar(Context context) {
		this(context, null);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar today = Calendar.getInstance();
		mYear = today.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to keep mMonth in 1–12.
		mMonth = today.get(Calendar.MONTH) + 1;
		mPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		mClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		mDateChangedListener = listener;
	}

	/** 显示某年某月（month 为 1-12） */
	public void showCalendar(int year, int month) {
		mYear = year;
		mMonth = month;
		invalidate();
		if (mDateChangedListener != null) {
			mDateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	public void lastMonth() {
		if (mMonth == 1) {
			// Going back from January wraps to December of the previous year; nextMonth mirrors
			// this at December.
			showCalendar(mYear - 1, 12);
		} else {
			showCalendar(mYear, mMonth - 1);
		}
	}

	public void nextMonth() {
		if (mMonth == 12) {
			showCalendar(mYear + 1, 1);
		} else {
			showCalendar(mYear, mMonth + 1);
		}
	}

	/**
	 * 给日期加背景色
	 * @param dates yyyyMMdd 格式的日期
	 * @param colorRes 颜色资源 id，如 R.color.black
	 */
	public void setCalendarDayBgColor(String[] dates, int colorRes) {
		for (String date : dates) {
			// The color id is resolved now, and a date that is already present is overwritten with
			// the new color.
			mDayBgColors.put(date, getResources().getColor(colorRes));
		}
		invalidate();
	}

	public void removeCalendarDayBgColor(String date) {
		mDayBgColors.remove(date);
		invalidate();
	}

	/** 表格左上角那一天 */
	private Calendar getFirstCellDay() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the date set below matters.
		c.clear();
		c.set(mYear, mMonth - 1, 1);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so when the 1st is a Wednesday (4) the
		// date steps back 3 days to the Sunday before; a 1st on a Sunday stays put.
		c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
		return c;
	}

	private static String format(Calendar c) {
		// Locale.US keeps the digits ASCII, so the keys match the yyyyMMdd strings stored in
		// mDayBgColors and the today string.
		return String.format(Locale.US, "%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
	}

	private float getCellHeight() {
		return (float) getHeight() / (ROWS + 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Asks for 40dp per row across seven rows, within the parent's height spec; the width is
		// taken from the spec as it is.
		int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(width, resolveSize(cellHeight * (ROWS + 1), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / 7f;
		float cellHeight = getCellHeight();
		// Shifting the baseline by half of ascent plus descent centres the text vertically on the
		// given y.
		float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
		mPaint.setColor(getResources().getColor(R.color.common_tab_text));
		for (int col = 0; col < 7; col++) {
			canvas.drawText(WEEK[col], (col + 0.5f) * cellWidth, cellHeight / 2 + textOffset, mPaint);
		}
		String today = format(Calendar.getInstance());
		Calendar day = getFirstCellDay();
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < 7; col++) {
				String date = format(day);
				float cx = (col + 0.5f) * cellWidth;
				float cy = (row + 1.5f) * cellHeight;
				Integer bgColor = mDayBgColors.get(date);
				int textColor;
				// Color priority: a background color wins with white text, then days outside the
				// shown month are grey, then today is blue, then the normal text color.
				if (bgColor != null) {
					mPaint.setColor(bgColor);
					canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, mPaint);
					textColor = R.color.white;
				} else if (day.get(Calendar.MONTH) != mMonth - 1) {
					textColor = R.color.grey;
				} else if (date.equals(today)) {
					textColor = R.color.blue;
				} else {
					textColor = R.color.text_color;
				}
				mPaint.setColor(getResources().getColor(textColor));
				canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, cy + textOffset, mPaint);
				// One Calendar advances a day per cell, so the 42 cells cross month ends
				// correctly.
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int col = (int) (mDownX / (getWidth() / 7f));
			// One is subtracted because the first row is the weekday header; a press there gives
			// -1 and is ignored.
			int row = (int) (mDownY / getCellHeight()) - 1;
			// 抬起时仍在按下的格子里才算点击
			if (row >= 0 && row < ROWS && col < 7 && col == (int) (event.getX() / (getWidth() / 7f))
					&& row == (int) (event.getY() / getCellHeight()) - 1 && mClickListener != null) {
				Calendar day = getFirstCellDay();
				// The tapped date is the first cell plus row × 7 + col days; row 2, column 3 is 17
				// days after it.
				day.add(Calendar.DAY_OF_MONTH, row * 7 + col);
				mClickListener.onCalendarClick(row, col, format(day));
			}
			break;
		}
		// Returning true for every event keeps the view receiving the up event that completes the
		// click.
		return true;
	}
}
