/*
 * Extends ViewPager with an adapter that cycles through a list of Views, plus a Runnable that
 * reposts itself to advance one page per period. Callers set the page count and the views, then
 * call setAdapter; start and stopTimer switch auto-advance on and off through the view's message
 * queue.
 */
package com.belnotec.app.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播：页数可设得很大（如 Integer.MAX_VALUE）以便一直向后翻，
 * 第 position 页显示第 position % 图片数 张图；start 后按间隔自动翻页
 */
public class MyImgScroll extends ViewPager {
	private List<View> mViews = new ArrayList<View>();
	private int mViewSize;
	private int mPeriod;

	/**
	 * Reposts itself after each step, so it keeps running until stopTimer removes it; past the
	 * last page it wraps back to page 0.
	 */
	private Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			int next = getCurrentItem() + 1;
			setCurrentItem(next < getAdapter().getCount() ? next : 0);
			postDelayed(this, mPeriod);
		}
	};

	public MyImgScroll(Context context) {
		super(context);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 页数 */
	public void setViewSize(int size) {
		mViewSize = size;
	}

	public void initView(Activity activity, List<View> views) {
		mViews = views;
	}

	/** 用 initView 给的图片建立适配器，从第一张图开始显示 */
	public void setAdapter() {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// 一两张图时相邻的页会用到同一个 View，不做循环
				return mViews.size() < 3 ? mViews.size() : mViewSize;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = mViews.get(position % mViews.size());
				// One View serves every position with the same remainder, and a View can have only
				// one parent, so it is detached before being added here.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (getAdapter().getCount() > mViews.size()) {
			// 从第 100 轮的第一张开始，向前也能翻（页数太大时滚动距离会超出 int）
			setCurrentItem(mViews.size() * 100);
		}
	}

	/** 每 period 毫秒翻到下一页，只有一张图时不翻 */
	public void start(List<View> views, int period) {
		mViews = views;
		mPeriod = period;
		// Removes any earlier chain first, so repeated start calls don't stack posts and advance
		// faster.
		stopTimer();
		if (views.size() > 1) {
			postDelayed(mScrollTask, period);
		}
	}

	public void stopTimer() {
		removeCallbacks(mScrollTask);
	}
}
