/*
 * Draws a row of page-indicator dots, one per page, with the current page highlighted.
 */
package com.belnotec.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belnotec.app.ui.R;

/**
 * 
 * @use 便条引导 标签
 *
 */
public class MarkersView extends LinearLayout {

	private Context mContext = null;
	public MarkersView(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public MarkersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public MarkersView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	/**
	 * 改变便条指示标签布局
	 * @param nowPage ：当前真实页码 0-based
	 */
	public void refreshLayout(int totalPage, int nowPage) {
		removeAllViews();
		for(int i=0;i<totalPage;i++){
			View view = new View(mContext);
			// Sizes and margins are raw pixels, not scaled by screen density.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(14, 14);
			params.setMargins(5, 5, 5, 5);
			view.setLayoutParams(params);
			if(i==nowPage){
				view.setBackground(mContext.getResources().getDrawable(
						R.drawable.dot_focused1));
			}else{
				view.setBackground(mContext.getResources().getDrawable(
						R.drawable.dot_normal));
			}
			addView(view, i);
		}
	}

}
