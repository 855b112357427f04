package com.belnotec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.ui.R;

import java.util.List;

/**
 * A–Z排序列表（无选择框）
 * The letter sections, pinned header, getPositionForSection and updateListView are those of
 * AZSortAdapter. The rows hide the check box and never read the selection array, so the caller's
 * list may grow or shrink between refreshes.
 */
public class AZSortSimpleAdapter extends AZSortAdapter {
	private Context mContext;

	public AZSortSimpleAdapter(Context mContext, List<AZSortEntity> list) {
		super(mContext, list);
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.azlist_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.aztitle);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.ck_box = (CheckBox) view.findViewById(R.id.ck_az);
			viewHolder.mLayout_boom = (LinearLayout) view.findViewById(R.id.bootm_empty);
			viewHolder.ck_box.setVisibility(View.GONE);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		AZSortEntity mContent = (AZSortEntity) getItem(position);
		// 该字母首次出现的位置显示字母标题
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getShowTitle());
		// 底部空白只在最后一行显示
		viewHolder.mLayout_boom.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		return view;
	}
}
