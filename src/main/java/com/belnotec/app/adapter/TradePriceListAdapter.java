/*
 * Turns a list of priced device groups into rows for a pinned-header list. The constructor
 * flattens every group's devices into one row sequence and records where each group starts and
 * ends. getSectionForPosition and getPositionForSection use those bounds to map between a flat row
 * and its group, and both getView and configurePinnedHeader depend on that mapping. Selection is
 * held in two flag arrays, one per row and one per group's first row, which the select methods
 * keep in step. Row taps go to selectMany and header taps to changeByPosition, and checkbox
 * changes are reported through an optional Handler.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.DeviceTradePeiceEntity;
import com.belnotec.app.entity.DeviceTradePriceListEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类说明：带有标题的适配器
 */
public class TradePriceListAdapter extends BaseObjectListAdapter implements
		SectionIndexer, TrasHistoryListview.PinnedHeaderAdapter, CompoundButton.OnCheckedChangeListener {

	private Context mContext;
	/** 存储所有数据的集合 */
	private List<DeviceTradePriceListEntity> mDeviceGroupList = new ArrayList<DeviceTradePriceListEntity>();
	/** 用来存储设备的详情 */
	private List<DeviceTradePeiceEntity> mDeviceList = new ArrayList<DeviceTradePeiceEntity>();
	/** 用来存储位置 */
	private int[] mPositions;
	/** 用来存储标题位置 */
	private int[] headPosition;
	/** 存储所有的 计数 */
	private int mCount = 0;
	/** 存储item的选择状态 */
	private boolean[] selectPosition;
	/** 存储标题行的选择状态 */
	private boolean[] selectHeadPosition;
	/** 判断是否需要带checkbox */
	private boolean isOption;

	/**
	 * Stays null until setHandler is called, and while it is null onCheckedChanged sends nothing.
	 */
	private Handler mHandler;

	/**
	 * datas must hold DeviceTradePriceListEntity groups, because the unchecked cast accepts any
	 * list and other element types fail only when a group is read; isOption false hides every
	 * checkbox.
	 */
	public TradePriceListAdapter(BaseApplication application, Context context,
			@SuppressWarnings("rawtypes") List<? extends BaseEntity> datas,
			boolean isOption) {
		super(application, context, datas);
		this.isOption = isOption;
		mContext = context;
		mDeviceGroupList = (List<DeviceTradePriceListEntity>) datas;

		// 数据计算
		int position = 0;
		// mPositions[i] holds group i's first row and headPosition[i] the row just past its end;
		// for group sizes 2, 0 and 3 this gives mPositions {0, 2, 2}, headPosition {2, 2, 5} and
		// mCount 5.
		if (mDeviceGroupList != null) {
			mPositions = new int[mDeviceGroupList.size()];
			headPosition = new int[mDeviceGroupList.size()];
			for (int i = 0; i < mDeviceGroupList.size(); i++) {
				mPositions[i] = position;
				position += mDeviceGroupList.get(i).getDevices().size();
				headPosition[i] = position;
				// mDeviceList is filled in flat row order, so a row index is also an index into
				// it, which getSelectData relies on.
				for (int j = 0; j < mDeviceGroupList.get(i).getDevices().size(); j++) {
					mDeviceList.add(mDeviceGroupList.get(i).getDevices().get(j));
				}
			}
		}
		mCount = position;
		selectPosition = new boolean[mCount];
		for (int i = 0; i < mCount; i++) {
			selectPosition[i] = false;
		}

		// Header flags share the row index space but are only touched at each group's first row.
		selectHeadPosition = new boolean[mCount];
		for (int i = 0; i < mPositions.length; i++) {
			selectHeadPosition[mPositions[i]] = false;
		}

	}

	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * Each row shows one device; a group's first row also shows the group header, and the last row
	 * also shows the bottom spacer.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_tradeprice_list, null);
			holder = new ViewHolder();

			holder.mLayoutItem = (LinearLayout) convertView
					.findViewById(R.id.ll_device_item);
			holder.mTV_content = (TextView) convertView
					.findViewById(R.id.tv_device_item);
			holder.mCK = (CheckBox) convertView.findViewById(R.id.ck_device_item);
			holder.mTV_ad = (TextView) convertView.findViewById(R.id.tv_ad_price);
			holder.mTV_router = (TextView) convertView
					.findViewById(R.id.tv_router_price);

			holder.mLayoutItem_head = (LinearLayout) convertView
					.findViewById(R.id.ll_device_title_item);
			holder.mTV_content_head = (TextView) convertView
					.findViewById(R.id.tv_device_title_item);
			holder.mCK_head = (CheckBox) convertView
					.findViewById(R.id.ck_device_title_item);
			holder.mLayout_boom = (LinearLayout) convertView
					.findViewById(R.id.bootm_empty);
			holder.mLayoutItem_line = (LinearLayout) convertView
					.findViewById(R.id.ll_tradeprice_line);

			// Attached once per inflated view; because binding later calls setChecked, drawing a
			// recycled row can itself trigger onCheckedChanged when the stored flag differs from
			// what the view last showed.
			holder.mCK.setOnCheckedChangeListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (!isOption) {
			holder.mCK_head.setVisibility(View.GONE);
			holder.mCK.setVisibility(View.GONE);
		}

		// 获取上面的组和内容
		int section = getSectionForPosition(position);
		int positionForSection = getPositionForSection(section);
		DeviceTradePriceListEntity dgeEntity = mDeviceGroupList.get(section);
		// Device lookup by offset within the group: with starts {0, 2, 2}, row 3 falls in group 2,
		// offset 1.
		DeviceTradePeiceEntity de = dgeEntity.getDevices().get(position - positionForSection);

		if (position == positionForSection) {
			holder.mLayoutItem_head.setVisibility(View.VISIBLE);

			if (Utility.isData(dgeEntity.getGroupname())) {
				holder.mTV_content_head.setText(dgeEntity.getGroupname());
			} else {
				holder.mTV_content_head.setText("未分类设备");
			}
			holder.mLayoutItem_head.setBackgroundResource(R.drawable.selector_list_title);
			// position is the group's first row here, so changeByPosition takes its whole-group
			// branch.
			holder.mLayoutItem_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					changeByPosition(position);
				}
			});
			holder.mCK_head.setChecked(selectHeadPosition[position]);
		} else {
			holder.mLayoutItem_head.setVisibility(View.GONE);
		}

		// Checkboxes only mirror the flag arrays, so making them non-clickable lets taps reach the
		// layouts' listeners, which update the flags and redraw.
		holder.mCK.setClickable(false);
		holder.mCK_head.setClickable(false);
		holder.mCK.setChecked(selectPosition[position]);

		holder.mTV_content.setText(de.getDevicename());
		holder.mTV_ad.setText("广告机价格:" + de.getVideoprice() + "元/秒");
		holder.mTV_router.setText("路由器价格:" + de.getRouteprice() + "元/天");

		holder.mLayoutItem.setBackgroundResource(R.drawable.selector_list_white);
		holder.mLayoutItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectMany(position);
			}
		});

		// An empty listener makes the divider clickable, so taps on it are consumed and change no
		// selection.
		holder.mLayoutItem_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});

		if (position == mCount - 1) {
			holder.mLayout_boom.setVisibility(View.VISIBLE);
			holder.mLayout_boom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
		} else {
			holder.mLayout_boom.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Returns 0 for a negative position, 2 on the last row of a group that has a following group,
	 * and 1 otherwise; the -1 from getPositionForSection past the last group is what yields 1
	 * there.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0) {
			return 0;
		} else {
			int section = getSectionForPosition(position);
			final int nextSectionPosition = getPositionForSection(section + 1);
			if (nextSectionPosition != -1
					&& position == nextSectionPosition - 1) {
				return 2;
			} else {
				return 1;
			}
		}
	}

	/**
	 * Looks the header's child views up anew on every call; the checkbox shows the flag stored at
	 * the group's first row.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		final int positionForSection = getPositionForSection(section);
		ViewHolderHead mVHH = new ViewHolderHead();
		mVHH.mLayoutInclude = (LinearLayout) header
				.findViewById(R.id.ll_include_device_item);
		mVHH.mTV_contentInclude = (TextView) header
				.findViewById(R.id.tv_include_device_item);
		mVHH.mCK_include = (CheckBox) header
				.findViewById(R.id.ck_include_device_item);

		if (!isOption) {
			mVHH.mCK_include.setVisibility(View.GONE);
		}

		DeviceTradePriceListEntity dge = mDeviceGroupList.get(section);
		if (Utility.isData(dge.getGroupname())) {
			mVHH.mTV_contentInclude.setText(dge.getGroupname());
		} else {
			mVHH.mTV_contentInclude.setText("未分类设备");
		}
		LogUtil.getLogger().d("selectHeadPosition[position]=" + selectHeadPosition[position]);
		mVHH.mCK_include.setChecked(selectHeadPosition[positionForSection]);
	}

	/**
	 * Returns -1 for a section outside the group list.
	 */
	@Override
	public int getPositionForSection(final int section) {
		if (section < 0 || section >= mDeviceGroupList.size()) {
			return -1;
		}
		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(final int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		// A miss returns minus the insertion point minus one, and -index - 2 turns that into the
		// preceding group: with starts {0, 2, 2}, row 1 has insertion point 1, gives -2, then
		// group 0.
		int index = Arrays.binarySearch(mPositions, position);
		if (index < 0) {
			return -index - 2;
		}
		// Empty groups repeat a start and binarySearch may land on any copy, so stepping to the
		// last copy picks the group that owns the row; row 2 resolves to group 2.
		while (index + 1 < mPositions.length && mPositions[index + 1] == position) {
			index++;
		}
		return index;
	}

	@Override
	public Object[] getSections() {
		return mDeviceGroupList.toArray();
	}

	/**
	 * Reached from a header click, where position is the group's first row. The whole group is
	 * toggled based on the header flag.
	 */
	private void changeByPosition(int position) {
		int section = getSectionForPosition(position);
		final int positionForSection = getPositionForSection(section);
		// The group branch sets or clears rows from the group start up to headPosition[section];
		// for rows 2 to 4, headPosition is 5, c is 3 and the loop covers rows 2, 3 and 4.
		if (position == positionForSection) {
			LogUtil.getLogger().d("section=" + section + "||positionForSection="+ positionForSection);

			if (selectHeadPosition[positionForSection]) {
				// 当前头部是选取的，我想取消选择
				selectPosition[positionForSection] = false;
				int c = headPosition[section] - positionForSection;
				LogUtil.getLogger().d("headPosition[" + section + "]=" + headPosition[section]);
				for (int i = positionForSection; i < c + positionForSection; i++) {
					selectPosition[i] = false;
				}
				selectHeadPosition[position] = false;
			} else {
				// 当前头部没有选择，我想要全部选取
				selectPosition[positionForSection] = true;
				int c =  headPosition[section] - positionForSection;
				LogUtil.getLogger().d("headPosition[" + section + "]=" + headPosition[section]);
				for (int i = positionForSection; i < c + positionForSection; i++) {
					selectPosition[i] = true;
				}
				selectHeadPosition[position] = true;
			}
		} else {
			// A row that is not a group start is toggled alone, with the header flag untouched.
			if (selectPosition[position]) {
				selectPosition[position] = false;
			} else {
				selectPosition[position] = true;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Toggles one row: selecting counts the group's selected rows and turns the header on once all
	 * are chosen, for example the third of three giving count 3 equal to c; deselecting any row
	 * clears the header flag.
	 */
	public void selectMany(int position) {
		int section = getSectionForPosition(position);
		final int positionForSection = getPositionForSection(section);

		if (!selectPosition[position]) {
			selectPosition[position] = true;
			
			// 如果组内的子item被全部选择了,那么自动选择标题
			int count = 0;
			int c =  headPosition[section] - positionForSection;
			for (int i = positionForSection; i < c + positionForSection; i++) {
				if (selectPosition[i]) {
					count = count + 1;
				}
			}
			if (count == c) {
				selectHeadPosition[positionForSection] = true;
			}

		} else {
			selectPosition[position] = false;
			selectHeadPosition[positionForSection] = false;
		}

		notifyDataSetChanged();

	}

	public void selectOnlyOne(int position) {

	}

	public void selectAll() {
		for (int i = 0; i < mCount; i++) {
			selectPosition[i] = true;
		}
		for (int i = 0; i < mPositions.length; i++) {
			selectHeadPosition[mPositions[i]] = true;
		}
		notifyDataSetChanged();
	}

	public void unSelectAll() {
		for (int i = 0; i < mCount; i++) {
			selectPosition[i] = false;
		}
		for (int i = 0; i < mPositions.length; i++) {
			selectHeadPosition[mPositions[i]] = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns an empty list when groups exist but nothing is selected, and null when there are no
	 * groups.
	 */
	public List<DeviceTradePeiceEntity> getSelectData() {
		List<DeviceTradePeiceEntity> ll = new ArrayList<DeviceTradePeiceEntity>();
		if (mDeviceGroupList.size() > 0) {
			for (int i = 0; i < mCount; i++) {
				if (selectPosition[i]) {
					DeviceTradePeiceEntity d = mDeviceList.get(i);
					ll.add(d);
				}
			}
			return ll;
		}
		return null;
	}

	public int[] getSelectPosition() {
		// With no groups the size is 0, which avoids sizing from getSelectData's null; otherwise
		// it holds exactly the selected rows in ascending order.
		int[] ii = new int[mDeviceGroupList.size() > 0 ? getSelectData().size() : 0];
		int count = 0;
		for (int i = 0; i < mCount; i++) {
			if (selectPosition[i]) {
				ii[count] = i;
				count++;
			}
		}
		return ii;
	}

	/**
	 * Only sets row flags, so earlier selections stay, header flags are not updated and no redraw
	 * is requested; every index must be below getCount().
	 */
	public void setSelectPosition(int[] selectedPosition) {
		for (int i = 0; i < selectedPosition.length; i++) {
			selectPosition[selectedPosition[i]] = true;
		}
	}

	class ViewHolder {
		LinearLayout mLayoutItem;
		LinearLayout mLayoutItem_head;
		LinearLayout mLayoutItem_line;
		TextView mTV_content;
		TextView mTV_content_head;
		TextView mTV_ad;
		TextView mTV_router;
		CheckBox mCK;
		CheckBox mCK_head;
		LinearLayout mLayout_boom;
	}

	class ViewHolderHead {
		public LinearLayout mLayoutInclude;
		TextView mTV_contentInclude;
		CheckBox mCK_include;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * Sends empty message 11 while at least one row is selected and 12 when none is, including for
	 * changes made by setChecked during binding.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if (mHandler != null) {
			if (getSelectData().size() > 0) {
				mHandler.sendEmptyMessage(11);
			} else {
				mHandler.sendEmptyMessage(12);
			}
		}
	}
}
