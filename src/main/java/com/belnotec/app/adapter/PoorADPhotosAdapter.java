/*
 * Feeds a grid of ad pictures, one cell per file path, each labelled with its one-based number,
 * such as 第3张 for position 2. redPostion marks one cell at a time. change2Red and change2time set
 * it and trigger a redraw, and change2time also sets the countdown seconds and the flag that picks
 * how the marked cell looks. Cells whose path passes Utility.isData show the decoded image and are
 * disabled; the others show the default background and stay enabled.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.Utility;

import java.util.List;

/**
 * 广告图片显示适配器
 */
public class PoorADPhotosAdapter extends BaseArrayListAdapter {
	TextView textview_adtime;
	private LayoutInflater mInflater = null;

	private BaseApplication mApplication = null;
	private Context mContext = null;
	private List<String> mPathes = null;
	/**
	 * The value -1 matches no position, so no cell is marked until change2Red or change2time is
	 * called.
	 */
	private int redPostion = -1;
	/**
	 * Holds the seconds shown in the marked cell; it stays 0 with the three-argument constructor
	 * until it is set.
	 */
	long countDown;
	boolean falg;

	public PoorADPhotosAdapter(BaseApplication application, Context context,
			List<String> pathes) {
		super(context, pathes);
		mApplication = application;
		mContext = context;
		mPathes = pathes;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public PoorADPhotosAdapter(BaseApplication application, Context context,
			List<String> pathes, int countDown) {
		super(context, pathes);
		mApplication = application;
		mContext = context;
		mPathes = pathes;
		this.countDown = countDown;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces this adapter's path list, which getCount, getItem and getView read.
	 */
	public void updateGridView(List<String> pathes) {
		mPathes = pathes;
		this.notifyDataSetChanged();
	}

	public void change2Red(int position) {
		this.redPostion = position;
		this.notifyDataSetChanged();
	}

	/**
	 * At the marked position, falg true hides the time text, and false turns the label red, shows
	 * the default background and the seconds left (when there are some).
	 */
	public void change2time(int position, long coundTime, boolean falg) {
		this.redPostion = position;
		this.countDown = coundTime;
		this.falg = falg;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return mPathes.size();
	}

	public Object getItem(int position) {
		return mPathes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_poor_doing_ad_pic_grid,
					null);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView
					.findViewById(R.id.imageView_ad);
			holder.mTv = (TextView) convertView.findViewById(R.id.tv_1);
			holder.textview_adtime = (TextView) convertView
					.findViewById(R.id.textview_adtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTv.setText("第" + (position + 1) + "张");
		// For example, after change2time(2, 5, false), position 2 shows a red 第3张 and the text 5秒;
		// with 0 seconds the time text is hidden.
		if (position == redPostion) {
			if (falg) {
				holder.textview_adtime.setVisibility(View.GONE);
			} else {
				holder.mTv.setTextColor(Color.RED);
				holder.pic.setImageResource(R.drawable.bbang_image_bg); // 显示默认背景图
				holder.textview_adtime.setVisibility(countDown > 0 ? View.VISIBLE : View.GONE);
				holder.textview_adtime.setText(countDown + "秒");
			}
		} else {
			// Unmarked cells reset the time text and the label color, since a recycled view may
			// come from a cell that was marked before.
			holder.textview_adtime.setVisibility(View.GONE);
			holder.mTv.setTextColor(Color.BLACK);
		}
		// A decoded file image replaces the default background set above. Without data, the image
		// view shows the default background and is enabled again.
		if (Utility.isData(mPathes.get(position))) {
			Bitmap bm = BitmapFactory.decodeFile(mPathes.get(position));
			holder.pic.setImageBitmap(bm);
			holder.pic.setEnabled(false);
		} else {
			holder.pic.setImageResource(R.drawable.bbang_image_bg);
			holder.pic.setEnabled(true);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView pic = null;
		private TextView mTv = null;
		TextView textview_adtime;

	}

	/**
	 * Sets the countdown without notifyDataSetChanged, so the new value only shows on the next
	 * redraw.
	 */
	public void starTime(int no) {
		countDown = no;
	}
}
