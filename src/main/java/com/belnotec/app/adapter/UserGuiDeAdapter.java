/*
 * Pages a ViewPager through a fixed array of three guide images, inflating each page when it is
 * needed and removing it when the pager destroys it. Every page has a start button, but only the
 * last page shows it. Its click goes to the listener set through setStartBangBangClickListener, if
 * one is set.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.belnotec.app.ui.R;

/**
 * 引导页适配器：每页一张引导图，最后一页有“开始”按钮
 */
public class UserGuiDeAdapter extends PagerAdapter {
	private static final int[] PAGES = { R.drawable.userguide_page1, R.drawable.userguide_page2,
			R.drawable.userguide_page3 };
	private Context mContext;
	private onStartBangBangClickListener mListener;

	public interface onStartBangBangClickListener {
		void onStartBangBangClick();
	}

	public UserGuiDeAdapter(Context context) {
		mContext = context;
	}

	public void setStartBangBangClickListener(onStartBangBangClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(mContext).inflate(R.layout.item_userguide, container, false);
		((ImageView) page.findViewById(R.id.userguide_iv_page)).setImageResource(PAGES[position]);
		Button start = (Button) page.findViewById(R.id.userguide_btn_start);
		// With three pages, only position 2 shows the button.
		start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onStartBangBangClick();
				}
			}
		});
		// instantiateItem must add the page itself and return it; isViewFromObject then matches
		// the page by identity.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
