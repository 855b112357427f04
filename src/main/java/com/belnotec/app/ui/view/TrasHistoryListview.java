/*
 * A ListView that draws a section header over its top edge when the adapter implements
 * PinnedHeaderAdapter and a header view is set. After each normal draw it asks the adapter for the
 * state of the first visible item, lets the adapter fill the header, measures and lays the header
 * out, then draws it on top of the rows.
 */
package com.belnotec.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带悬停分组标题的 ListView：适配器实现 PinnedHeaderAdapter 且设置了标题视图时，
 * 列表顶部始终显示第一个可见项所在分组的标题，下一个分组到来时把它顶上去。
 */
public class TrasHistoryListview extends ListView {

	/**
	 * 悬停标题的数据来源
	 */
	public interface PinnedHeaderAdapter {
		/** 0 不显示标题，1 显示在顶部，2 分组最后一项（标题被下一个分组顶上去） */
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private View mHeaderView;
	private PinnedHeaderAdapter mAdapter;
	private boolean mHeaderVisible;

	public TrasHistoryListview(Context context) {
		super(context);
	}

	public TrasHistoryListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrasHistoryListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设置悬停的标题视图，null 表示不显示 */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// 标题画在列表之上，列表的渐隐边会盖住它
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter clears mAdapter, which turns the pinned header off.
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mAdapter != null) {
			// Subtracting the list's header views turns the first visible position into an adapter
			// position.
			configureHeaderView(getFirstVisiblePosition() - getHeaderViewsCount());
			if (mHeaderVisible) {
				drawChild(canvas, mHeaderView, getDrawingTime());
			}
		}
	}

	/** 按第一个可见项的状态摆放标题 */
	private void configureHeaderView(int position) {
		// An empty list skips the adapter call and hides the header.
		int state = getCount() == 0 ? 0 : mAdapter.getPinnedHeaderState(position);
		if (state == 0) {
			mHeaderVisible = false;
			return;
		}
		mAdapter.configurePinnedHeader(mHeaderView, position, 255);
		// 标题文字可能变了，每次重新测量
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int headerHeight = mHeaderView.getMeasuredHeight();
		int y = 0;
		if (state == 2 && getChildCount() > 0) {
			int bottom = getChildAt(0).getBottom();
			if (bottom < headerHeight) {
				// In state 2 the header moves up by the amount the first row's bottom falls short
				// of the header height: a header 60 high with the row bottom at 20 gives y = -40.
				y = bottom - headerHeight;
			}
		}
		mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), y + headerHeight);
		mHeaderVisible = true;
	}
}
