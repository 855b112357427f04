/*
 * A GridView measured to hold all of its rows, so it can sit inside a scrolling parent without
 * scrolling itself.
 */
package com.belnotec.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 朋友圈动态中的图片九宫格：不滚动，高度随内容全部展开
 */
public class FriendsCirclePhotoGridView extends GridView {

	public FriendsCirclePhotoGridView(Context context) {
		super(context);
	}

	public FriendsCirclePhotoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FriendsCirclePhotoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits; with
		// AT_MOST the grid sizes itself to fit every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
