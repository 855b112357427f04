/*
 * Shows device groups as one flat checkable list: each row is one device, and the first device of
 * a group also carries that group's header. The constructor flattens the groups once into
 * mDeviceList and records each group's start and end row indexes. getSectionForPosition and
 * getPositionForSection map between rows and groups using those arrays, and getView, the pinned
 * header and every selection method depend on them. Selection is kept in two boolean arrays, one
 * per device row and one per group keyed by the group's start row. Clicks and the bulk methods
 * change these arrays and then call notifyDataSetChanged so the rows redraw.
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
import com.belnotec.app.entity.DeviceEntity;
import com.belnotec.app.entity.DeviceGroupEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceListAdapter extends BaseObjectListAdapter implements SectionIndexer, TrasHistoryListview.PinnedHeaderAdapter,CompoundButton.OnCheckedChangeListener {

	/**
	 * Optional receiver for selection messages; while it is null, onCheckedChanged sends nothing.
	 */
	private Handler mHandler;
	/**
	 * Holds the list object the constructor receives, cast to groups. The index arrays below are
	 * computed from it once, so later changes to group sizes are not picked up.
	 */
	private List<DeviceGroupEntity> mDeviceGroupList = new ArrayList<DeviceGroupEntity>();
	/**
	 * Every group's devices joined in group order, so index i here is flat row i.
	 */
	private List<DeviceEntity> mDeviceList = new ArrayList<DeviceEntity>();
	private Context mContext;
    /**
     * Total device rows across all groups; groups add no rows of their own.
     */
    private int mCount = 0;
    /**
     * Row index of each group's first device, in non-decreasing order; e.g. group sizes 3, 0, 2
     * give [0, 3, 3].
     */
    private int[] mPositions;
    /**
     * Row index just past each group's last device; the same sizes give [3, 3, 5], so
     * headPosition[i] - mPositions[i] is the size of group i.
     */
    private int[] headPosition;
    private boolean[] selectPosition;
    /**
     * Checked flag per group, stored at the group's start row rather than at its group index.
     */
    private boolean[] selectHeadPosition;
	@SuppressWarnings("unchecked")
	public DeviceListAdapter(BaseApplication app, Context context,List<? extends BaseEntity> listEntity) {
		super(app,context, listEntity);
		this.mContext = context;
		// The unchecked cast means listEntity must hold DeviceGroupEntity items, or reading an
		// element fails with ClassCastException.
		mDeviceGroupList=(List<DeviceGroupEntity>) listEntity;
		int position=0;
		if(mDeviceGroupList!=null){
			mPositions=new int[mDeviceGroupList.size()];
	        headPosition = new int[mDeviceGroupList.size()];
			for (int i = 0; i < mDeviceGroupList.size(); i++) {
				// The start is recorded before this group's size is added and the end after it, so
				// an empty group gets equal start and end.
				mPositions[i]=position;
				position+=mDeviceGroupList.get(i).getDevices().size();
				headPosition[i]=position;
				for(int j=0;j<mDeviceGroupList.get(i).getDevices().size();j++){
					mDeviceList.add(mDeviceGroupList.get(i).getDevices().get(j));
				}
			}
		}
		mCount = position;
		
		selectPosition = new boolean[mCount];
		for(int i=0;i<mCount;i++){
			selectPosition[i] = false;
		}
		// Sized mCount + 1 rather than by group count because it is indexed by a group's starting flat
		// position, which is mCount for an empty last group.
		selectHeadPosition = new boolean[mCount + 1];
		// Only group start rows are written; the other slots are never read as group flags.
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
	public View getView(final int position, View view, ViewGroup arg2) {
		final ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_device_list, null);
			holder = new ViewHolder();

			holder.mLayoutItem = (LinearLayout) view.findViewById(R.id.ll_device_item);
			holder.mTV_content = (TextView) view.findViewById(R.id.tv_device_item);
			holder.mCK = (CheckBox) view.findViewById(R.id.ck_device_item);
			
			holder.mLayoutItem_head = (LinearLayout) view.findViewById(R.id.ll_device_title_item);
			holder.mTV_content_head = (TextView) view.findViewById(R.id.tv_device_title_item);
			holder.mCK_head = (CheckBox) view.findViewById(R.id.ck_device_title_item);
			holder.mLayout_boom = (LinearLayout)view.findViewById(R.id.bootm_empty);
			// Only the device checkbox gets the listener, so onCheckedChanged runs whenever a
			// later setChecked on it actually changes its state.
			holder.mCK.setOnCheckedChangeListener(this);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Position minus the group's start is the index inside the group; with starts [0, 3, 3],
		// row 4 falls in group 2 at index 1.
		int section=getSectionForPosition(position);
		int positionForSection=getPositionForSection(section);
		DeviceGroupEntity _dgeEntity=mDeviceGroupList.get(section);
		DeviceEntity _de=_dgeEntity.getDevices().get(position-positionForSection);
		if(position==positionForSection){
			holder.mLayoutItem_head.setVisibility(View.VISIBLE);
			if(Utility.isData(_dgeEntity.getGroupname())){
				holder.mTV_content_head.setText( _dgeEntity.getGroupname());
			}else{
				// Fixed fallback label, used when Utility.isData rejects the group name.
				holder.mTV_content_head.setText("未分类设备");
			}
			holder.mLayoutItem_head.setBackgroundResource(R.drawable.selector_list_title);
			holder.mLayoutItem_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					changeByPosition(position);
				}
			});
			holder.mCK_head.setChecked(selectHeadPosition[position]);
		}else{
			holder.mLayoutItem_head.setVisibility(View.GONE);
		}
		
		// Both checkboxes ignore touches, so clicks reach the layout listeners, which change the
		// flag arrays and let the redraw set the boxes.
		holder.mCK.setClickable(false);
		holder.mCK_head.setClickable(false);
		
		holder.mCK.setChecked(selectPosition[position]);
		holder.mTV_content.setText(_de.getDevicename());
		holder.mLayoutItem.setBackgroundResource(R.drawable.selector_list_white);
		holder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectMany(position);
			}
		});
		// The spacer is shown only under the last row, mCount - 1.
		if(position==mCount-1){
			holder.mLayout_boom.setVisibility(View.VISIBLE);
		}else{
			holder.mLayout_boom.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0) {
            return 0;
		}
		int section = getSectionForPosition(position);

        // getPositionForSection returns -1 past the last group, so rows of the last group always
        // get 1.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		int positionForSection=getPositionForSection(section);
		ViewHolderHead mVHH = new ViewHolderHead();
		mVHH.mLayoutInclude=(LinearLayout) header.findViewById(R.id.ll_include_device_item);
		mVHH.mTV_contentInclude=(TextView) header.findViewById(R.id.tv_include_device_item);
		mVHH.mCK_include=(CheckBox) header.findViewById(R.id.ck_include_device_item);
		
		DeviceGroupEntity dge = mDeviceGroupList.get(section);
		if(Utility.isData(dge.getGroupname())){
			mVHH.mTV_contentInclude.setText(dge.getGroupname());
		}else{
			mVHH.mTV_contentInclude.setText("未分类设备");
		}
		mVHH.mCK_include.setChecked(selectHeadPosition[positionForSection]);
	}

	@Override
	public int getPositionForSection(int section) {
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

		// binarySearch works here because mPositions is non-decreasing.
		int index = Arrays.binarySearch(mPositions, position);
		if (index >= 0) {
			// Equal starts come from empty groups followed by the group that really holds the row,
			// so the search steps right to the last group with that start; with [0, 3, 3], row 3
			// ends at group 2.
			while (index + 1 < mPositions.length && mPositions[index + 1] == position) {
				index++;
			}
		}

        // When there is no match, binarySearch returns -(insertion point) - 1, so -index - 2 is
        // the insertion point minus one; row 4 gives -4, then 2.
        return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		return mDeviceGroupList.toArray();
	}

	class ViewHolder {
		LinearLayout mLayoutItem,mLayoutItem_head;
		CheckBox mCK,mCK_head;
		TextView mTV_content,mTV_content_head;
		LinearLayout mLayout_boom;
	}
	class ViewHolderHead {
		public LinearLayout mLayoutInclude;
		CheckBox mCK_include;
		TextView mTV_contentInclude;

	}
	
	/**
	 * The whole group is toggled based on the header flag.
	 */
	private void changeByPosition(int position){
		int section=getSectionForPosition(position);
		int positionForSection=getPositionForSection(section);
		// Only a group's start row toggles the whole group; for any other row only that row's flag
		// flips.
		if(position==positionForSection){
			LogUtil.getLogger().d("section="+section+"||positionForSection="+positionForSection);
			// 当点击category类别是
			if (selectHeadPosition[positionForSection]) {
				selectPosition[positionForSection] = false;
				// c is the group size, so the loop runs from the group's start up to its end,
				// exclusive.
				int c =headPosition[section]-positionForSection;
				for (int i = positionForSection; i < c+positionForSection; i++) {
					selectPosition[i] = false;
				}
				selectHeadPosition[position] = false;
			} else {
				selectPosition[positionForSection] = true;
				int c =headPosition[section]-positionForSection;
				for (int i = positionForSection; i < c+positionForSection; i++) {
					selectPosition[i] = true;
				}
				selectHeadPosition[position] = true;
			}
		}else{
			// 当点击item项是
			if (selectPosition[position]) {
				selectPosition[position] = false;
			} else {
				selectPosition[position] = true;
			}
		}
		
		notifyDataSetChanged(); 
	}
	
	/**
	 * Toggles one device row and keeps its group flag in step. Selecting sets the group flag only
	 * once every row in the group is selected, and deselecting always clears it. E.g. in a group
	 * of 3 with 2 already selected, selecting the third makes count 3 equal c and checks the
	 * header.
	 */
	public void selectMany(int position){
		int section=getSectionForPosition(position);
		int positionForSection=getPositionForSection(section);
		// 当点击item项是
		if (!selectPosition[position]) {
			selectPosition[position] = true;
			int c =headPosition[section]-positionForSection;
			int count = 0;
			for (int i = positionForSection; i < c+positionForSection; i++) {
				if (selectPosition[i]) {
					count += 1;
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
	public void selectOnlyOne(int position){
	}

	/**
	 * Sets every row flag and every group flag, then redraws; unSelectAll does the same with
	 * false.
	 */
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
	 * Collects the selected devices in row order from mDeviceList. Returns null when there are no
	 * groups, and an empty list when groups exist but nothing is selected.
	 */
	public List<DeviceEntity> getSelectData() {
		List<DeviceEntity> ll=new ArrayList<DeviceEntity>();
		if (mDeviceGroupList.size() > 0) {
			for (int i = 0; i < mCount; i++) {
				if (selectPosition[i]) {
					ll.add(mDeviceList.get(i));
				}
			}
			return ll;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the selected row indexes in ascending order. The array is sized from getSelectData,
	 * which holds one entry per true flag, so the loop fills it exactly.
	 */
	public int[] getSelectPosition() {
		List<DeviceEntity> selected = getSelectData();
		int[] ii=new int[selected == null ? 0 : selected.size()];
		int count=0;
		for (int i = 0; i < mCount; i++) {
			if (selectPosition[i]) {
				ii[count]=i;
				count++;
			}
		}
		return ii;
	}
	/**
	 * Applies the selectMany toggle to each given row in turn, so a row that is already selected
	 * gets deselected and a row listed twice ends where it started. Every value must be a valid
	 * row index, and the list redraws once per entry.
	 */
	public void setSelectPosition(int[] selectPositions){
		for(int m=0;m<selectPositions.length;m++){
			int position=selectPositions[m];
			int section=getSectionForPosition(position);
			int positionForSection=getPositionForSection(section);
			// 当点击item项是
			if (!selectPosition[position]) {
				selectPosition[position] = true;
				int c =headPosition[section]-positionForSection;
				int count = 0;
				for (int i = positionForSection; i < c+positionForSection; i++) {
					if (selectPosition[i]) {
						count += 1;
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
	}
	public void setHandler(Handler mhandler){
		this.mHandler = mhandler;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if(mHandler!=null){
			if(getSelectData().size()>0){
				mHandler.sendEmptyMessage(11);
			}else{
				mHandler.sendEmptyMessage(12);
			}
		}
	}

}
