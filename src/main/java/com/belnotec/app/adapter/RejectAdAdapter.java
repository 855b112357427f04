/*
 * Flattens a list of groups, each holding a list of entries, into one row per entry for a list
 * with a pinned group header. The constructor records each group's first flat row in mPositions
 * and the row just past its end in headPosition. It also builds mDeviceList in the same flat
 * order, so a row maps to its group by binary search and to its entry by subtracting the group's
 * start. getView shows the group title only on a group's first row, and row clicks open
 * RejectAdActivity with the group name and entry info. Selection is kept in boolean arrays indexed
 * by flat row, which changeByPosition, selectAll and unSelectAll change before refreshing the
 * list.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.RefuseadEntity;
import com.belnotec.app.entity.RefuseadGroupEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.investment.manager.RejectAdActivity;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RejectAdAdapter extends BaseObjectListAdapter implements
		SectionIndexer, TrasHistoryListview.PinnedHeaderAdapter,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Holds the list passed to the constructor, cast to groups; getSections hands it out as the
	 * section array.
	 */
	private List<RefuseadGroupEntity> mDeviceGroupList = new ArrayList<RefuseadGroupEntity>();
	/**
	 * Holds the entries of all groups in flat row order, so index i is row i and matches
	 * selectPosition[i].
	 */
	private List<RefuseadEntity> mDeviceList = new ArrayList<RefuseadEntity>();

	/* 每组在列表中的起始位置 */
	private int[] mPositions;
	/**
	 * Holds, for each group, the flat index one past its last row; headPosition[s] minus
	 * mPositions[s] is the size of group s.
	 */
	private int[] headPosition;
	/**
	 * Holds the total row count, which is the sum of all group sizes.
	 */
	private int mCount = 0;
	private Context mContext;
	/**
	 * Holds one selected flag per flat row, with length mCount.
	 */
	private boolean[] selectPosition;
	private boolean[] selectHeadPosition;
	private Handler mHandler;

	public RejectAdAdapter(BaseApplication application, Context context,
			List<? extends BaseEntity> datas) {
		super(application, context, datas);
		mContext = context;

		mDeviceGroupList = (List<RefuseadGroupEntity>) datas;
		int posit = 0;
		if (mDeviceGroupList != null) {
			this.mPositions = new int[mDeviceGroupList.size()];
			this.headPosition = new int[mDeviceGroupList.size()];

			// Example: groups of sizes 3, 0 and 2 give mPositions {0,3,3}, headPosition {3,3,5},
			// and a final posit of 5.
			for (int i = 0; i < mDeviceGroupList.size(); i++) {
				mPositions[i] = posit;
				posit += mDeviceGroupList.get(i).getEntityList().size();
				headPosition[i] = posit;
				for (int j = 0; j < mDeviceGroupList.get(i).getEntityList()
						.size(); j++) {
					mDeviceList.add(mDeviceGroupList.get(i)
							.getEntityList().get(j));
				}
			}
		}
		mCount = posit;

		selectPosition = new boolean[mCount];
		for (int i = 0; i < mCount; i++) {
			selectPosition[i] = false;
		}

		// Sized by row count plus one, since an empty last group starts at the row count, and
		// indexed by flat position; only group start indices are ever read or written.
		selectHeadPosition = new boolean[mCount + 1];
		for (int i = 0; i < mPositions.length; i++) {
			selectHeadPosition[mPositions[i]] = false;
		}

	}

	@Override
	public int getCount() {
		return mCount;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mVH = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_device_list, null);
			mVH = new ViewHolder();
			mVH.mLayoutItem = (LinearLayout) convertView
					.findViewById(R.id.ll_device_item);
			mVH.mTV_content = (TextView) convertView
					.findViewById(R.id.tv_device_item);
			mVH.mCK = (CheckBox) convertView.findViewById(R.id.ck_device_item);
			mVH.mCK.setVisibility(View.GONE);
			mVH.mLayoutItem_head = (LinearLayout) convertView
					.findViewById(R.id.ll_device_title_item);
			mVH.mTV_content_head = (TextView) convertView
					.findViewById(R.id.tv_device_title_item);
			mVH.mCK_head = (CheckBox) convertView
					.findViewById(R.id.ck_device_title_item);
			mVH.mCK_head.setVisibility(View.GONE);
			// 底部的大空白
			mVH.mLayout_boom = (LinearLayout) convertView
					.findViewById(R.id.bootm_empty);
			convertView.setTag(mVH);
		} else {
			mVH = (ViewHolder) convertView.getTag();
		}
		// The section comes from a binary search over group starts, and the entry index inside the
		// group is the position minus that group's start.
		int section = getSectionForPosition(position);
		int positionForSection = getPositionForSection(section);

		final RefuseadGroupEntity dgeEntity = mDeviceGroupList.get(section);
		final RefuseadEntity de = dgeEntity.getEntityList().get(
				position - positionForSection);

		// Only a group's first row shows the header strip, so each group title appears once, above
		// its first entry.
		if (position == positionForSection) {
			mVH.mLayoutItem_head.setVisibility(View.VISIBLE);
			mVH.mCK_head.setVisibility(View.GONE);
			// A group with a blank name shows a fixed fallback title instead.
			if (Utility.isData(dgeEntity.getAdname())) {
				mVH.mTV_content_head.setText(dgeEntity.getAdname());
			} else {
				mVH.mTV_content_head.setText("未分类设备");
			}
			mVH.mLayoutItem_head
					.setBackgroundResource(R.drawable.selector_list_title);
			// A header click passes the group name and the info of the group's first entry,
			// because de is the entry of this row.
			mVH.mLayoutItem_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle mBundle_sh = new Bundle();
					mBundle_sh.putString("title", dgeEntity.getAdname());
					mBundle_sh.putString("item", de.getAdinfo());
					Intent startHis = new Intent(mContext,
							RejectAdActivity.class);
					startHis.putExtras(mBundle_sh);
					mContext.startActivity(startHis);
				}
			});
		} else {
			mVH.mLayoutItem_head.setVisibility(View.GONE);
		}
		mVH.mTV_content.setText(de.getName());
		// 设置条目背景为白色
		mVH.mLayoutItem.setBackgroundResource(R.drawable.selector_list_white);

		// A row click passes the group name and this row's entry info to the same activity.
		mVH.mLayoutItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle mBundle_sh = new Bundle();
				mBundle_sh.putString("title", dgeEntity.getAdname());
				mBundle_sh.putString("item", de.getAdinfo());

				Intent startHis = new Intent(mContext, RejectAdActivity.class);
				startHis.putExtras(mBundle_sh);
				mContext.startActivity(startHis);
			}
		});

		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 2 when the row is the last of its group and another group follows, so the pinned
		// header can be pushed away, and returns 1 otherwise. Example: with groups of sizes 3 and
		// 2, row 2 gives 2, and row 4 gives 1 because section 2 yields -1.
		if (position < 0) {
			return 0;
		}

		int realPosition = position;
		int section = getSectionForPosition(realPosition);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {

		int realPosition = position;
		int section = getSectionForPosition(realPosition);
		int positionForSection = getPositionForSection(section);
		// Builds a new holder on every call rather than caching it in the header's tag. It then
		// fills the header with the title of the row's group and sets the checkbox from that
		// group's start flag.
		ViewHolderHead mVHH = new ViewHolderHead();
		mVHH.mLayoutInclude = (LinearLayout) header
				.findViewById(R.id.ll_include_device_item);
		mVHH.mTV_contentInclude = (TextView) header
				.findViewById(R.id.tv_include_device_item);
		mVHH.mCK_include = (CheckBox) header
				.findViewById(R.id.ck_include_device_item);
		mVHH.mCK_include.setVisibility(View.GONE);

		RefuseadGroupEntity dge = mDeviceGroupList
				.get(section);
		if (Utility.isData(dge.getAdname())) {
			mVHH.mTV_contentInclude.setText(dge.getAdname());
		} else {
			mVHH.mTV_contentInclude.setText("未分类设备");
		}
		LogUtil.getLogger().d(
				"selectHeadPosition[position]=" + selectHeadPosition[position]);
		mVHH.mCK_include.setChecked(selectHeadPosition[positionForSection]);
	}

	@Override
	public int getPositionForSection(int section) {
		// An out-of-range section yields -1, which getPinnedHeaderState relies on for the last
		// group.
		if (section < 0 || section >= mDeviceGroupList.size()) {
			return -1;
		}
		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		// binarySearch returns the index when the position is a group start, and otherwise
		// -(insertion point)-1, so -index-2 is the group whose start lies before it. Example: with
		// mPositions {0,3} and position 4, index is -3, giving section 1.
		int index = Arrays.binarySearch(mPositions, position);
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		// The sections are the group objects themselves.
		return mDeviceGroupList.toArray();
	}

	/**
	 * Holds one recycled row's views, stored as the row's tag so findViewById runs only when a row
	 * is inflated.
	 */
	class ViewHolder {
		LinearLayout mLayoutItem;
		TextView mTV_content;
		CheckBox mCK;
		LinearLayout mLayoutItem_head;
		TextView mTV_content_head;
		CheckBox mCK_head;
		LinearLayout mLayout_boom;
	}

	class ViewHolderHead {
		TextView mTV_contentInclude;
		public LinearLayout mLayoutInclude;
		CheckBox mCK_include;
	}

	/**
	 * 根据点击的位置改变checkbox的选中状态
	 * 
	 * @param position
	 */
	private void changeByPosition(int position) {
		int section = getSectionForPosition(position);
		int positionForSection = getPositionForSection(section);
		// A group's first row stands for the whole group: its current flag decides the new state
		// of every row in the group and of the group flag.
		if (position == positionForSection) {
			LogUtil.getLogger().d(
					"section=" + section + "||positionForSection="
							+ positionForSection);
			// 是头部
			if (selectPosition[positionForSection]) {
				selectPosition[positionForSection] = false;
				// c is the group size, so the loop covers rows from the start up to, but not
				// including, start plus c. Example: a group starting at 3 with headPosition 5
				// gives c equal to 2, so rows 3 and 4.
				int c = headPosition[section] - positionForSection;
				LogUtil.getLogger().d(
						"headPosition[" + section + "]="
								+ headPosition[section]);
				for (int i = positionForSection; i < c + positionForSection; i++) {
					selectPosition[i] = false;
				}
				selectHeadPosition[position] = false;
			} else {
				selectPosition[positionForSection] = true;
				int c = headPosition[section] - positionForSection;
				LogUtil.getLogger().d(
						"headPosition[" + section + "]="
								+ headPosition[section]);
				for (int i = positionForSection; i < c + positionForSection; i++) {
					selectPosition[i] = true;
				}
				selectHeadPosition[position] = true;
			}

		} else {
			// 不是头部
			if (selectPosition[position]) {
				selectPosition[position] = false;
			} else {
				selectPosition[position] = true;
			}
		}
		// Refreshes the list so that rebound rows reflect the new flags.
		notifyDataSetChanged();
	}

	/**
	 * 只选择一项,暂为空实现
	 * 
	 * @param position
	 */
	public void selectOnlyOne(int position) {

	}

	/**
	 * 全选
	 */
	public void selectAll() {
		for (int i = 0; i < mCount; i++) {
			selectPosition[i] = true;
		}
		for (int i = 0; i < this.mPositions.length; i++) {
			// Group flags live only at each group's start index in selectHeadPosition.
			selectHeadPosition[mPositions[i]] = true;
		}
		notifyDataSetChanged();
	}

	/**
	 * 全不选
	 */
	public void unSelectAll() {
		for (int i = 0; i < mCount; i++) {
			selectPosition[i] = false;
		}
		for (int i = 0; i < this.mPositions.length; i++) {
			selectHeadPosition[mPositions[i]] = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * 生成已选择的数据列表
	 */
	public List<RefuseadEntity> getSelectData() {
		List<RefuseadEntity> ll = new ArrayList<RefuseadEntity>();
		// With no groups this returns null, not an empty list, so callers must check for null.
		if (mDeviceGroupList.size() > 0) {
			for (int i = 0; i < mCount; i++) {

				if (selectPosition[i]) {
					ll.add(mDeviceList.get(i));
				}
			}
			return ll;
		}
		return null;
	}

	public int[] getSelectPosition() {
		// The array length is the number of selected rows, or 0 when there are no groups, and the
		// loop fills it with row indices in increasing order.
		int[] ii = new int[getSelectData() == null ? 0 : getSelectData().size()];
		int count = 0;
		for (int i = 0; i < mCount; i++) {
			if (selectPosition[i]) {
				ii[count] = i;
				count++;
			}
		}
		return ii;
	}

	public void setSelectPosition(int[] selectedPosition) {

		// Marks the given rows selected without clearing the others, without touching group flags,
		// and without refreshing. Each value must be in 0..mCount-1.
		for (int i = 0; i < selectedPosition.length; i++) {
			selectPosition[selectedPosition[i]] = true;
		}
	}

	public void setHandler(Handler handle) {
		mHandler = handle;
	}

	/**
	 * CheckBox的选中改变监听事件
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Does nothing without a handler. Otherwise it sends message 11 when at least one row is
		// selected and 12 when none is.
		if (mHandler != null) {
			if (getSelectData().size() > 0) {
				mHandler.sendEmptyMessage(11);
			} else {
				mHandler.sendEmptyMessage(12);
			}
		}
	}

}
