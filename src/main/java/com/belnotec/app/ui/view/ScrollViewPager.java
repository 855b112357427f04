/*
 * A ViewPager whose swipe paging can be switched off with setEnableTouchScroll.
 */
package com.belnotec.app.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的 ViewPager
 */
public class ScrollViewPager extends ViewPager {
	private boolean mEnableTouchScroll = true;

	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnableTouchScroll(boolean enable) {
		mEnableTouchScroll = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When paging is disabled both methods return false without calling super, so the pager
		// neither intercepts nor consumes touches and its children still receive them.
		return mEnableTouchScroll && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mEnableTouchScroll && super.onTouchEvent(event);
	}
}
