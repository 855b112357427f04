/*
 * Lists unapproved manager applications with a checkbox per row and keeps the selection in a
 * boolean array parallel to the list. Tapping a row's content toggles its flag and redraws the
 * list. selectAll, unSelectAll and getSelectData read or write the same flags by index. The array
 * is sized once in the constructor, so it matches the list only while the list keeps that size.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.NotApprovedManagerEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class NotApprovedManagerListAdapter extends BaseObjectListAdapter {

	private List<NotApprovedManagerEntity> mList;
	private Context mContext;
	/**
	 * One flag per list index; getView reads it to set each row's checkbox.
	 */
	private boolean[] selectPosition;// 记录是否选中

	public NotApprovedManagerListAdapter(BaseApplication application, Context context,
			List<? extends BaseEntity> datas) {
		super(application, context, datas);
		this.mList = (List<NotApprovedManagerEntity>) datas;
		this.mContext = context;
		selectPosition = new boolean[datas.size()];
		for (int i = 0; i < datas.size(); i++) {
			selectPosition[i] = false;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_not_approvemanager_list, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mCk = (CheckBox) convertView
					.findViewById(R.id.ck_device_item);
			mViewHolder.mAddress = (TextView) convertView
					.findViewById(R.id.tv_device_item_address);
			mViewHolder.mModel = (TextView) convertView
					.findViewById(R.id.device_item_model);
			mViewHolder.mMananger = (TextView) convertView
					.findViewById(R.id.device_item_manager);
			mViewHolder.mLL_empty = (LinearLayout) convertView
					.findViewById(R.id.bootm_empty);
			mViewHolder.mLL_content = (LinearLayout) convertView
					.findViewById(R.id.ll_device_item);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// 设备数据显示
		mViewHolder.mAddress.setText(mList.get(position).getAddress());
		mViewHolder.mModel.setText(mList.get(position).getModel());
		mViewHolder.mMananger.setText("申请人: "+ mList.get(position).getManagerName());
		mViewHolder.mCk.setChecked(selectPosition[position]);
		// The checkbox ignores taps, so the row's click listener is the only path that toggles a
		// selection, and the flag array stays the source of truth.
		mViewHolder.mCk.setClickable(false);
		// Only the last row shows the bottom area. Its empty click listener makes that area
		// clickable, so taps on it are consumed there.
		if (position == getCount() - 1) {
			mViewHolder.mLL_empty.setVisibility(View.VISIBLE);
			mViewHolder.mLL_empty.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});
		} else {
			mViewHolder.mLL_empty.setVisibility(View.GONE);
		}
		mViewHolder.mLL_content.setBackgroundResource(R.drawable.selector_list_white);
		// Rebinding sets a new listener for the current position, so a recycled view toggles the
		// row it now shows.
		mViewHolder.mLL_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectMany(position);// checkbox多选点击方法
			}
		});
		return convertView;
	}

	class ViewHolder {
		CheckBox mCk;
		TextView mAddress, mModel, mMananger;
		LinearLayout mLL_empty;
		LinearLayout mLL_content;
	}

	/**
	 * 类描述: checkbox多选点击方法 方法名称: selectMany 参数：position checkbox多选点击方法
	 */
	public void selectMany(int position) {
		// Flips the flag, then notifyDataSetChanged redraws the rows so every checkbox matches its
		// flag.
		if (selectPosition[position]) {
			selectPosition[position] = false;
		} else {
			selectPosition[position] = true;
		}
		notifyDataSetChanged();// 通知adapter刷新一下UI更新数据
	}

	public void selectOnlyOne(int position) {

	}

	/**
	 * 类描述: 全选 方法名称: selectAll
	 */
	public void selectAll() {

		// Sets every flag up to the list size and redraws once after the loop rather than once per
		// row.
		for (int i = 0; i < getCount(); i++) {
			selectPosition[i] = true;
		}

		notifyDataSetChanged();
	}

	/**
	 * 类描述: 全不选 方法名称: unSelectAll
	 */
	public void unSelectAll() {
		for (int i = 0; i < getCount(); i++) {
			selectPosition[i] = false;
		}

		notifyDataSetChanged();
	}

	/**
	 * 类描述: 返回选中数据 方法名称: 返回 NotApprovedManagerEntity类实体返回
	 */
	public List<NotApprovedManagerEntity> getSelectData() {
		// Returns null when the list is empty, otherwise the selected entities in list order,
		// which is an empty list when nothing is checked.
		List<NotApprovedManagerEntity> ll = new ArrayList<>();
		if (mList.size() > 0) {
			for (int i = 0; i < getCount(); i++) {
				if (selectPosition[i]) {
					ll.add(mList.get(i));
				}
			}
		} else {
			return null;
		}
		return ll;
	}
}
