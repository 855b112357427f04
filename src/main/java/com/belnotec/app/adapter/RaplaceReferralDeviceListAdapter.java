/*
 * Flattens groups of devices into one selectable list with group headers and a pinned header. The
 * constructor and updateListView both copy every group's devices in order into mDeviceList, and
 * they record each group's first flat index in mPositions. getSectionForPosition and
 * getPositionForSection convert between flat rows and groups using that array, and getView, the
 * pinned-header callbacks and the section indexer all use them. A single selection is held in
 * mArrSelect and mStrSelId, and the handler is told 1 on select and 0 on deselect.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.DeviceEntity;
import com.belnotec.app.entity.DeviceGroupEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.TrasHistoryListview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RaplaceReferralDeviceListAdapter extends BaseObjectListAdapter
		implements SectionIndexer, TrasHistoryListview.PinnedHeaderAdapter {

	/**
	 * Device groups in display order; mPositions and mDeviceList are derived from this list and
	 * must be rebuilt together with it.
	 */
	private List<DeviceGroupEntity> mList = new ArrayList<DeviceGroupEntity>();
	/**
	 * All devices of all groups in one list, so a list row number indexes it directly.
	 */
	private List<DeviceEntity> mDeviceList = new ArrayList<DeviceEntity>();
	/**
	 * One flag per flat row; at most one is true after doSelect.
	 */
	private boolean[] mArrSelect = null;
	/**
	 * Id of the selected device, or empty when nothing is selected.
	 */
	private String mStrSelId = "";

	private Handler handler = null;
	private boolean mIsShowHeader = true;

	public RaplaceReferralDeviceListAdapter(BaseApplication mApplication,
			Context context, List<? extends BaseEntity> list, Handler handler,
			boolean isShowHeader) {
		super(mApplication, context, list);
		this.mContext = context;
		// Unchecked cast: the list passed in must hold DeviceGroupEntity items.
		mList = (List<DeviceGroupEntity>) list;
		this.handler = handler;
		mIsShowHeader = isShowHeader;
		// Group sizes 3, 2 and 4 give starts {0, 3, 5} and 9 flat rows.
		mPositions = new int[this.mList.size()];
		int count = 0;
		for (int i = 0; i < this.mList.size(); i++) {
			mPositions[i] = count;
			count += this.mList.get(i).getDevices().size();
			/** 保存分组信息--给点击使用 */

			for (int j = 0; j < this.mList.get(i).getDevices().size(); j++) {
				DeviceEntity c = this.mList.get(i).getDevices().get(j);
				mDeviceList.add(c);
			}
		}
		// Starts with nothing selected, one flag per flat row.
		mArrSelect = new boolean[mDeviceList.size()];
	}

	@Override
	public int getCount() {
		return mDeviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDeviceList.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_location_city, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.item_city_tag);
			viewHolder.rlContent = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			viewHolder.rbSelect = (RadioButton) convertView
					.findViewById(R.id.rb_item_select);
			// 这里要显示
			viewHolder.rbSelect.setVisibility(View.VISIBLE);
			viewHolder.tvItemContent = (TextView) convertView
					.findViewById(R.id.item_city_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final int section = getSectionForPosition(position);
		final int sectionPosition = getPositionForSection(section);

		DeviceGroupEntity localEntity = mList.get(section);
		// The offset within the group comes from subtracting the group start: with starts {0,3,5},
		// row 4 is group 1, device 1.
		DeviceEntity resultMessageEntity = localEntity.getDevices().get(
				position - sectionPosition);

		// 分组的第一项显示分组标题
		if (position == sectionPosition && mIsShowHeader) {
			viewHolder.tvTitle.setVisibility(View.VISIBLE);
			viewHolder.tvTitle.setText(localEntity.getGroupname());
		} else {
			viewHolder.tvTitle.setVisibility(View.GONE);
		}

		// The checked state is reapplied on every bind because recycled rows keep the old radio
		// state.
		viewHolder.rbSelect.setChecked(mArrSelect[position]);
		viewHolder.tvItemContent.setText(resultMessageEntity.getDevicename());
		viewHolder.rlContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSelect(position);
			}
		});

		return convertView;
	}

	/**
	 * handler is used without a null check, so the constructor must be given one.
	 */
	private void doSelect(int position) {
		// 点击选择
		if (mArrSelect[position]) {
			// 点击取消
			mArrSelect[position] = false;
			mStrSelId = "";
			handler.sendEmptyMessage(0);
		} else {
			// 点击选中，让List中其它值全部重置为false,表示只能选中一个
			mArrSelect = new boolean[mArrSelect.length];
			mArrSelect[position] = true;
			mStrSelId = mDeviceList.get(position).getDeviceid();
			handler.sendEmptyMessage(1);
		}
		notifyDataSetChanged();
	}

	public String getSelId() {
		return mStrSelId;
	}

	class ViewHolder {
		TextView tvTitle = null;
		RelativeLayout rlContent = null;
		RadioButton rbSelect = null;
		TextView tvItemContent = null;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		int realPosition = position;
		if (realPosition < 0) {
			// 不显示悬浮标题
			return 0;
		}
		int section = getSectionForPosition(realPosition);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			// 分组最后一项，标题被上推
			return 2;
		}
		// 正常显示悬浮标题
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int realPosition = position;
		int section = getSectionForPosition(realPosition);
		DeviceGroupEntity localEntity = mList.get(section);
		TextView tvTitle = (TextView) header.findViewById(R.id.item_city_tag);
		tvTitle.setText(localEntity.getGroupname());

		// 需要隐藏掉，RadioButton和TextView
		RadioButton rbSelect = (RadioButton) header
				.findViewById(R.id.rb_item_select);
		rbSelect.setVisibility(View.GONE);
		TextView tvContent = (TextView) header.findViewById(R.id.item_city_name);
		tvContent.setVisibility(View.GONE);
	}

	// 添加数据使用
	private int[] mPositions;

	@Override
	public int getPositionForSection(int section) {
		// 如果小于0，表示数量没有，或者已经到头了
		if (section < 0 || section >= mList.size()) {
			return -1;
		}

		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// 如果小于0，表示不是，或者已经到头了
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		// A miss returns -(insertion point)-1, so -index-2 is the group whose start lies just
		// below: with {0,3,5}, row 4 gives -3 and then group 1.
		int index = Arrays.binarySearch(mPositions, position);
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		// The sections are the group entities themselves.
		return mList.toArray();
	}

	/**
	 * 
	 * @Title: updateListView
	 * @Description: 更新设备ListView
	 */
	public void updateListView(List<DeviceGroupEntity> list) {
		// An empty list is ignored and the current data stays on screen.
		if (list.size() < 1) {
			return;
		}
		mList = list;
		mPositions = new int[this.mList.size()];
		int count = 0;
		// The flat list is cleared and rebuilt the same way as in the constructor, and the
		// selection flags are reset to match the new row count.
		mDeviceList.clear();
		for (int i = 0; i < this.mList.size(); i++) {
			mPositions[i] = count;
			count += this.mList.get(i).getDevices().size();
			/** 保存分组信息--给点击使用 */

			for (int j = 0; j < this.mList.get(i).getDevices().size(); j++) {
				DeviceEntity c = this.mList.get(i).getDevices().get(j);
				mDeviceList.add(c);
			}
		}
		mArrSelect = new boolean[mDeviceList.size()];
		notifyDataSetChanged();
	}
}
