/*
 * Presents devices from a list of area groups as a single multi-select list, where each row is one
 * device and each group is a section for the pinned header. The constructor flattens the groups:
 * it records each group's first row, its end row and the device at every row, and creates per-row
 * selection flags plus head flags kept at group starts. Row and group lookups use a binary search
 * over the group starts, and getView, the pinned header callbacks and the selection methods all
 * build on that mapping. Selection changes redraw the list, and checkbox changes tell an optional
 * Handler whether any device is selected.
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
import com.belnotec.app.entity.EquipmentAreaEntity;
import com.belnotec.app.entity.EquipmentAreaGroupEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EquipmentAreaListAdapter extends BaseObjectListAdapter implements
		SectionIndexer,
		TrasHistoryListview.PinnedHeaderAdapter,
		CompoundButton.OnCheckedChangeListener {
 
	private List<EquipmentAreaGroupEntity> mDeviceGroupList=new ArrayList<EquipmentAreaGroupEntity>();
	/**
	 * Flattened devices, so that row i and mDeviceList.get(i) refer to the same device.
	 */
	private List<EquipmentAreaEntity> mDeviceList=new ArrayList<EquipmentAreaEntity>();
	
	private int mCount=0;
	private Context mContext;
	
	/**
	 * Exclusive end row of each group; subtracting the group's start from it gives the group size.
	 */
	private int [] contentShowPosition;
	/**
	 * Ascending first row of each group; an empty group gets the same start as the next group.
	 */
	private int [] mPositions;
	/**
	 * One selection flag per device row, all false after construction.
	 */
	private boolean [] selectPosition;
	private boolean [] selectHeadPosition;
	private Handler mHandler;
	
	public EquipmentAreaListAdapter(BaseApplication application,
			Context context, List<? extends BaseEntity> data) {
		super(application, context, data);
		mContext=context;
		mDeviceGroupList=(List<EquipmentAreaGroupEntity>) data;
		
		int mConn=0;
		
		if (mDeviceGroupList!=null) {
			mPositions=new int[mDeviceGroupList.size()];
			contentShowPosition=new int[mDeviceGroupList.size()];
			// Example with group sizes 2, 5 and 1: starts become {0, 2, 7}, ends become {2, 7, 8},
			// and the row count is 8.
			for (int i = 0; i < mDeviceGroupList.size(); i++) {
				mPositions[i]=mConn;
				mConn+=mDeviceGroupList.get(i).getDevices().size();
				
				contentShowPosition[i]=mConn;
				
				for (int j = 0; j < mDeviceGroupList.get(i).getDevices().size();j++) {
					mDeviceList.add(mDeviceGroupList.get(i).getDevices().get(j));
				}
				
			}
		}
		
		mCount=mConn;
		
		selectPosition=new boolean[mCount];
		for (int i = 0; i < mCount ; i++) {
			selectPosition[i]=false;
		}
		
		
		// Head flags are keyed by each group's first row, so the array spans all rows plus one
		// (an empty last group starts at the row count) and only group starts are used.
		selectHeadPosition=new boolean[mCount+1];
		for (int i = 0; i < mPositions.length ; i++) {
			selectHeadPosition[mPositions[i]]=false;
		}
		
	}
	
	@Override
	public int getCount() {
		return mCount;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_device_list,null);
			holder = new ViewHolder();
			holder.mLayoutItem=(LinearLayout) convertView.findViewById(R.id.ll_device_item);
			holder.mTV_content=(TextView) convertView.findViewById(R.id.tv_device_item);
			holder.mCK=(CheckBox) convertView.findViewById(R.id.ck_device_item);
			
			holder.mLayoutItem_head=(LinearLayout) convertView.findViewById(R.id.ll_device_title_item);
			holder.mTV_content_head=(TextView) convertView.findViewById(R.id.tv_device_title_item);
			holder.mCK_head=(CheckBox) convertView.findViewById(R.id.ck_device_title_item);
			holder.mLayout_boom=(LinearLayout) convertView.findViewById(R.id.bootm_empty);
			
			holder.mCK.setOnCheckedChangeListener(this);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Rows are resolved to a group and an offset inside it; row 4 in the example above is item
		// 2 of group 1.
		int section=getSectionForPosition(position);
		int mconn=getPositionForSection(section);
		
		EquipmentAreaGroupEntity dgeEntity=mDeviceGroupList.get(section);
		
		EquipmentAreaEntity de=dgeEntity.getDevices().get(position-mconn);
		
		
		// On a group's first row the header text, tap listener and checkbox state are bound, while
		// the header layout is set to GONE in both branches.
		if (position == mconn) {
			holder.mLayoutItem_head.setVisibility(View.GONE);
			if (Utility.isData(dgeEntity.getGroupname())) {
				holder.mTV_content_head.setText(dgeEntity.getGroupname());
			} else {
				// Label used when Utility.isData does not accept the group name.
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
			
		}else {
			holder.mLayoutItem_head.setVisibility(View.GONE);
		}
		
		// Checkboxes cannot be touched directly; state changes come only from the layout click
		// listeners and from binding.
		holder.mCK.setClickable(false);
		holder.mCK_head.setClickable(false);
		
		// Changing the state of a recycled checkbox here can trigger onCheckedChanged, so
		// scrolling may also notify the Handler.
		holder.mCK.setChecked(selectPosition[position]);
		holder.mTV_content.setText(de.getDevicename());
		
		holder.mLayoutItem.setBackgroundResource(R.drawable.selector_list_white);
		
		holder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectMany(position);
			}
		});
		
		
		// The spacer layout is visible only under the last row of the whole list.
		if (position == mCount-1) {
			holder.mLayout_boom.setVisibility(View.VISIBLE);
		} else {
			holder.mLayout_boom.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Returns 0 when there is no row, 2 on the last row of a group that has a following group so
	 * the header can be pushed off, and 1 otherwise.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0) {
			// header gone
			return 0;
		}

		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			// header pushed up by the next section
			return 2;
		}

		// header visible
		return 1;
	}

	/**
	 * Rebinds the pinned header to the group of the given row: its name or the fallback label, and
	 * the head flag stored at the group's first row.
	 */
	@Override
	public void configurePinnedHeader(View header, final int position, int alpha) {
		int section = getSectionForPosition(position);
		int mconn=getPositionForSection(section);
		
		ViewHolderHead mVHH=new ViewHolderHead();
		
		mVHH.mLayoutInclude=(LinearLayout) header.findViewById(R.id.ll_include_device_item);
		mVHH.mTV_contentInclude=(TextView) header.findViewById(R.id.tv_include_device_item);
		mVHH.mCK_include=(CheckBox) header.findViewById(R.id.ck_include_device_item);
		
		EquipmentAreaGroupEntity dge=mDeviceGroupList.get(section);
		
		if (Utility.isData(dge.getGroupname())) {
			mVHH.mTV_contentInclude.setText(dge.getGroupname());
		} else {
			mVHH.mTV_contentInclude.setText("未分类设备");
		}
		
		mVHH.mCK_include.setChecked(selectHeadPosition[mconn]);
	}

	/**
	 * Gives -1 for any index outside the groups, including the index after the last group.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		if (sectionIndex < 0 || sectionIndex >= mDeviceGroupList.size()) {
			return -1;
		}
		
		return mPositions[sectionIndex];
	}

	/**
	 * Finds the group of a row by binary search over the starts. A miss returns -(insertion
	 * point)-1, which -index-2 maps to the group just before the insertion point: with starts {0,
	 * 2, 7}, row 4 gives -3 and then 1.
	 */
	@Override
	public int getSectionForPosition(int position) { 
		if (position < 0 || position >= mCount) {
			return -1;
		}
		int index = Arrays.binarySearch(mPositions, position);
		// Equal starts come from empty groups; moving to the last matching index selects the group
		// that actually contains the row.
		while (index >= 0 && index + 1 < mPositions.length && mPositions[index + 1] == position) {
			index++;
		}
		
		return index >= 0 ? index : -index - 2;
	}

	/**
	 * Each section object is one group entity.
	 */
	@Override
	public Object[] getSections() {
		return mDeviceGroupList.toArray();
	}
	
	private void changeByPosition(int position) {
		// Toggles every row of the tapped group together with its head flag, based on the head
		// flag.
		int section=getSectionForPosition(position);
		int mconn=getPositionForSection(section);
		
		// Header taps arrive with the group's first row, so this branch handles them; any other
		// row just has its own flag flipped.
		if (position==mconn) {
			
			if (selectHeadPosition[mconn]) {
				selectPosition[mconn]=false;
				
				// c is the group size, so the loop covers exactly the group's rows; with starts
				// {0, 2, 7} and ends {2, 7, 8}, group 1 covers rows 2 to 6.
				int c=contentShowPosition[section]-mconn;
				for (int i = mconn; i < c+mconn; i++) {
					selectPosition[i]=false;
				}
				selectHeadPosition[position]=false;
				
			} else {
				selectPosition[mconn]=true;
				
				int c=contentShowPosition[section]-mconn;
				for (int i = mconn; i < c+mconn; i++) {
					selectPosition[i]=true;
				}
				selectHeadPosition[position]=true;
			}
			
		} else {
			if (selectPosition[position]){
				selectPosition[position]=false;
			}else{
				selectPosition[position]=true;
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * 多选处理
	 * @param position
	 */
	public void selectMany(int position){
		// A newly checked row sets its group's head flag only when the count of checked rows
		// reaches the group size; unchecking a row always clears that flag.
		int section=getSectionForPosition(position);
		int mconn=getPositionForSection(section);
		
		if (!selectPosition[position]) {
			selectPosition[position]=true;
			
			int c=contentShowPosition[section]-mconn;
			int count=0;
			
			for (int i = mconn; i < c+mconn; i++) {
				if (selectPosition[i]) {
					count++;
				}
			}
			
			// Example: a group of five at rows 2 to 6 sets the head flag only when the fifth of
			// those rows becomes checked.
			if (count==c) {
				selectHeadPosition[mconn]=true;
			}
			
		} else {
			selectPosition[position]=false;
			selectHeadPosition[mconn]=false;
		}
		
		notifyDataSetChanged();
	}
	
	public void selectOnlyOne(int position){
		
	}
	
	/**
	 * Marks every row and every group start as selected before the redraw.
	 */
	public void selectAll(){
		for (int i = 0; i < mCount; i++) {
			selectPosition[i]=true;
		}
		
		for (int i = 0; i < mPositions.length; i++) {
			selectHeadPosition[mPositions[i]]=true;
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Clears every row and every group start, then redraws.
	 */
	public void unSelectAll(){
		for (int i = 0; i < mCount; i++) {
			selectPosition[i]=false;
		}
		
		for (int i = 0; i < mPositions.length; i++) {
			selectHeadPosition[mPositions[i]]=false;
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * 获取已选择的数据
	 */
	public List<EquipmentAreaEntity> getSelectData(){
		// Walks the rows in order and keeps the devices whose flag is set; it returns null when
		// the adapter holds no groups.
		List<EquipmentAreaEntity> ll=new ArrayList<EquipmentAreaEntity>();
		
		if (mDeviceGroupList.size()>0) {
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
	 * 获取已选择项的位置
	 * @return
	 */
	public int [] getSelectPosition(){
		// Array length equals the number of selected rows, or 0 when there are no groups; the loop
		// fills it with the selected row numbers in ascending order.
		int [] ii=new int[mDeviceGroupList.size()>0 ? getSelectData().size() : 0];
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
	 * 设置已选择项
	 * @param selectedPosition
	 */
	public void setSelectPosition(int[] selectedPosition){
		// Adds the given rows to the selection without clearing others, without touching head
		// flags and without redrawing; each value must be a valid row index.
		for (int i = 0; i < selectedPosition.length; i++) {
			selectPosition[selectedPosition[i]]=true;
		}
	}
	
	/**
	 * 设置接收器 
	 * @param handler
	 */
	public void setHandler(Handler handler){
		// Receiver for the messages sent by onCheckedChanged; while it is null, nothing is sent.
		mHandler=handler;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		LogUtil.getLogger().d("onCheckedChanged！！！！！！！！！！");
		if (mHandler!=null) {
			// Message 11 means at least one row is selected and message 12 means none, based on
			// the current row flags.
			if (getSelectData().size()>0) {
				LogUtil.getLogger().d("onCheckedChanged="+getSelectData().size());
				mHandler.sendEmptyMessage(11);
			} else {
				mHandler.sendEmptyMessage(12);
			}
		}
	}
	
	/**
	 * Fresh holder for the pinned header views, created on each configurePinnedHeader call.
	 */
	class ViewHolderHead {
		public LinearLayout mLayoutInclude;
		TextView mTV_contentInclude;
		CheckBox mCK_include;
	}
	 
	/**
	 * Views of one row, cached in the row view's tag so that recycled rows skip the findViewById
	 * calls.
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

}
