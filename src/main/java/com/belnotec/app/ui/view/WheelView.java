/*
 * A vertical picker drawn from a WheelAdapter. mScrollY, in pixels, places the items, and
 * updateCurrentItem derives the current item from it. Touch moves shift mScrollY directly; on
 * release a fast enough fling is handed to the Scroller, which computeScroll steps until it ends,
 * then snaps to the nearest item and reports that scrolling finished. Changing listeners fire
 * whenever the rounded item changes, mid-scroll included.
 */
package com.belnotec.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.belnotec.app.adapter.WheelAdapter;
import com.belnotec.app.manage.OnWheelChangedListener;
import com.belnotec.app.manage.OnWheelScrollListener;
import com.belnotec.app.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或甩动选择一项，停下后对齐到最近的一项，中间一行为当前项
 */
public class WheelView extends View {
	/** 同时显示的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter mAdapter;
	private int mCurrentItem;
	/** 滚动位置，单位像素，等于 当前项 × 行高 时正好对齐 */
	private int mScrollY;
	private int mItemHeight;
	/**
	 * True from the first move until computeScroll has snapped and notified; mTouching keeps
	 * computeScroll idle while a finger is down.
	 */
	private boolean mScrolling;
	private boolean mTouching;
	private float mLastY;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 换数据后当前项保持不变，超出新数据范围时改为最后一项 */
	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// A current item of 7 with a new 5-item adapter becomes 4, and an empty adapter gives 0;
		// listeners are not notified here.
		if (mCurrentItem >= adapter.getItemsCount()) {
			mCurrentItem = Math.max(adapter.getItemsCount() - 1, 0);
		}
		mScroller.forceFinished(true);
		mScrollY = mCurrentItem * mItemHeight;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		mScroller.forceFinished(true);
		// The index is clamped inside updateCurrentItem, and listeners are told when the item
		// changes.
		mScrollY = index * mItemHeight;
		updateCurrentItem();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int getMaxScrollY() {
		// The offset of the last item; 10 items with 120 px rows give 1080.
		return mAdapter == null ? 0 : Math.max(mAdapter.getItemsCount() - 1, 0) * mItemHeight;
	}

	/** 按滚动位置更新当前项，变化时回调 */
	private void updateCurrentItem() {
		mScrollY = Math.max(0, Math.min(mScrollY, getMaxScrollY()));
		// Rounds to the nearest item: with 120 px rows, 179 gives item 1 and 180 gives item 2.
		int item = (mScrollY + mItemHeight / 2) / mItemHeight;
		if (item != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = item;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, item);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
				resolveSize(VISIBLE_ITEMS * mItemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		// 中间一行上下的分隔线
		mPaint.setColor(getResources().getColor(R.color.grey));
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
		if (mAdapter == null) {
			return;
		}
		float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
		// Only items from one row beyond the top edge to one row beyond the bottom edge are drawn;
		// when aligned, the current item's y is centerY.
		int first = Math.max(0, (mScrollY - getHeight() / 2) / mItemHeight - 1);
		int last = Math.min(mAdapter.getItemsCount() - 1, (mScrollY + getHeight() / 2) / mItemHeight + 1);
		for (int i = first; i <= last; i++) {
			float y = centerY + i * mItemHeight - mScrollY;
			mPaint.setColor(getResources().getColor(i == mCurrentItem ? R.color.text_color : R.color.gray));
			canvas.drawText(mAdapter.getItem(i), getWidth() / 2f, y + textOffset, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			mScroller.forceFinished(true);
			mTouching = true;
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling) {
				mScrolling = true;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			// Moving the finger down lowers mScrollY, which brings earlier items toward the
			// centre.
			mScrollY -= (int) (event.getY() - mLastY);
			mLastY = event.getY();
			updateCurrentItem();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (mScrolling && Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
				// The velocity is negated because a downward fling must lower mScrollY, and the
				// fling is bounded to 0..getMaxScrollY.
				mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, 0, getMaxScrollY());
			}
			// The redraw leads to computeScroll, which snaps to the item even when no fling
			// started, provided a move had set mScrolling.
			invalidate();
			break;
		}
		return true;
	}

	/** 甩动结束后对齐到当前项，对齐后通知滚动结束 */
	@Override
	public void computeScroll() {
		if (!mScrolling || mTouching) {
			return;
		}
		if (mScroller.computeScrollOffset()) {
			mScrollY = mScroller.getCurrY();
			updateCurrentItem();
			invalidate();
		} else if (mScrollY != mCurrentItem * mItemHeight) {
			// The remaining offset is animated over 200 ms; mScrollY 150 with item 1 at 120 px
			// scrolls back 30 px.
			mScroller.startScroll(0, mScrollY, 0, mCurrentItem * mItemHeight - mScrollY, 200);
			invalidate();
		} else {
			// Reached only once aligned, so the finished listeners fire once per scroll.
			mScrolling = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
