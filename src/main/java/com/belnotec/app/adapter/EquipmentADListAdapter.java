/*
 * Shows devices taken from a list of groups as one flat, multi-select list, with a header row at
 * the start of each group and a pinned header for the group at the top of the screen. The
 * constructor turns the groups into row numbers: each group's first row, its end row, and a
 * selection flag for every row. getSectionForPosition and getPositionForSection then convert
 * between rows and groups for binding, pinning and selection. Row taps go through selectMany and
 * header taps go through changeByPosition; both keep the row flags and a per-group head flag in
 * step and then refresh the list.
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
import com.belnotec.app.entity.EquipmentADEntity;
import com.belnotec.app.entity.EquipmentADGroupEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EquipmentADListAdapter extends BaseObjectListAdapter implements
		SectionIndexer,
		TrasHistoryListview.PinnedHeaderAdapter,
		CompoundButton.OnCheckedChangeListener {
 
	private List<EquipmentADGroupEntity> mDeviceGroupList=new ArrayList<EquipmentADGroupEntity>();
	/**
	 * Devices of all groups in row order, so row i is mDeviceList.get(i).
	 */
	private List<EquipmentADEntity> mDeviceList=new ArrayList<EquipmentADEntity>();
	
	/**
	 * Total device rows over all groups; getView is asked for exactly this many positions.
	 */
	private int mCount=0;
	private Context mContext;
	
	/**
	 * End row (exclusive) of each group, so headPosition[i] minus mPositions[i] is the size of
	 * group i.
	 */
	private int [] headPosition;
	/**
	 * First row of each group, in ascending order; an empty group repeats the start of the group
	 * that follows it.
	 */
	private int [] mPositions;
	private boolean [] selectPosition;
	/**
	 * Indexed by row, but only the entries at a group's first row are read or written.
	 */
	private boolean [] selectHeadPosition;
	private Handler mHandler;
	
	public EquipmentADListAdapter(BaseApplication application,
			Context context, List<? extends BaseEntity> data) {
		super(application, context, data);
		mContext=context;
		mDeviceGroupList=(List<EquipmentADGroupEntity>) data;
		
		int mConn=0;
		
		if (mDeviceGroupList!=null) {
			mPositions=new int[mDeviceGroupList.size()];
			headPosition=new int[mDeviceGroupList.size()];
			// Example with group sizes 3, 0 and 4: mPositions becomes {0, 3, 3}, headPosition
			// becomes {3, 3, 7} and the row count is 7.
			for (int i = 0; i < mDeviceGroupList.size(); i++) {
				mPositions[i]=mConn;
				mConn+=mDeviceGroupList.get(i).getDevices().size();
				
				headPosition[i]=mConn;
				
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
		
		
		selectHeadPosition=new boolean[mCount];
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
		
		// In the example above, row 5 falls in group 2, which starts at row 3, so the device shown
		// is that group's item 2.
		int section=getSectionForPosition(position);
		int mconn=getPositionForSection(section);
		
		EquipmentADGroupEntity dgeEntity=mDeviceGroupList.get(section);
		
		EquipmentADEntity de=dgeEntity.getDevices().get(position-mconn);
		
		
		// Only a group's first row shows the group header; other rows hide it so that recycled
		// views do not keep a stale header.
		if (position == mconn) {
			holder.mLayoutItem_head.setVisibility(View.VISIBLE);
			if (Utility.isData(dgeEntity.getGroupname())) {
				holder.mTV_content_head.setText(dgeEntity.getGroupname());
			} else {
				// Fallback label used when Utility.isData rejects the group name.
				holder.mTV_content_head.setText("未分类设备");
			}
			
			holder.mLayoutItem_head.setBackgroundResource(R.drawable.selector_list_title);
			
			holder.mLayoutItem_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					changeByPosition(position);
				}
			});
			
			// The header checkbox mirrors the group's head flag, which is stored at the group's
			// first row.
			holder.mCK_head.setChecked(selectHeadPosition[position]);
			
		}else {
			holder.mLayoutItem_head.setVisibility(View.GONE);
		}
		
		// Both checkboxes ignore touches, so taps reach the row and header layouts, whose
		// listeners change the flags and redraw.
		holder.mCK.setClickable(false);
		holder.mCK_head.setClickable(false);
		
		// setChecked on a recycled view can fire onCheckedChanged, so binding a row alone may send
		// a message to the Handler.
		holder.mCK.setChecked(selectPosition[position]);
		holder.mTV_content.setText(de.getDevicename());
		
		holder.mLayoutItem.setBackgroundResource(R.drawable.selector_list_white);
		
		holder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectMany(position);
			}
		});
		
		
		// The empty bottom layout appears only below the final row.
		if (position == mCount-1) {
			holder.mLayout_boom.setVisibility(View.VISIBLE);
		} else {
			holder.mLayout_boom.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Returns 0 for no header, 2 when the row is its group's last so the next header pushes it up,
	 * and 1 otherwise; the last group never gets 2 because the section after it yields -1.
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
	 * Fills the pinned header with the name and head flag of the group that holds the given row,
	 * looking the views up again on each call.
	 */
	@Override
	public void configurePinnedHeader(View header, final int position, int alpha) {
		int section = getSectionForPosition(position);
		int mconn=getPositionForSection(section);
		
		ViewHolderHead mVHH=new ViewHolderHead();
		
		mVHH.mLayoutInclude=(LinearLayout) header.findViewById(R.id.ll_include_device_item);
		mVHH.mTV_contentInclude=(TextView) header.findViewById(R.id.tv_include_device_item);
		mVHH.mCK_include=(CheckBox) header.findViewById(R.id.ck_include_device_item);
		
		EquipmentADGroupEntity dge=mDeviceGroupList.get(section);
		
		if (Utility.isData(dge.getGroupname())) {
			mVHH.mTV_contentInclude.setText(dge.getGroupname());
		} else {
			mVHH.mTV_contentInclude.setText("未分类设备");
		}
		
		mVHH.mCK_include.setChecked(selectHeadPosition[mconn]);
		
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		if (sectionIndex < 0 || sectionIndex >= mDeviceGroupList.size()) {
			return -1;
		}
		
		return mPositions[sectionIndex];
	}

	/**
	 * Maps a row to its group by binary search over the group starts. A miss returns -(insertion
	 * point)-1, and -index-2 turns that into the group starting just below the row: with starts
	 * {0, 3, 3}, row 5 gives -4, then 2.
	 */
	@Override
	public int getSectionForPosition(int position) { 
		if (position < 0 || position >= mCount) {
			return -1;
		}
		int index = Arrays.binarySearch(mPositions, position);
		// When several empty groups share a start, the search may land on any of them; stepping
		// forward picks the last one, which is the group that owns the row.
		while (index >= 0 && index + 1 < mPositions.length && mPositions[index + 1] == position) {
			index++;
		}
		
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		return mDeviceGroupList.toArray();
	}
	
	/**
	 * 点击标题的时候的时候触发 领导全选处理
	 * @param position
	 */
	private void changeByPosition(int position) {
		// Flips the whole group of the tapped header. The new state follows the head flag.
		int section=getSectionForPosition(position);
		int mconn=getPositionForSection(section);
		
		// getView wires this only to header taps on a group's first row, so the first branch is
		// the usual path; the else branch flips a single row.
		if (position==mconn) {
			
			if (selectHeadPosition[mconn]) {
				selectPosition[mconn]=false;
				
				// The loop runs from the group's first row up to, but not including, its end row,
				// for example rows 3 to 6 for a group of four starting at row 3.
				int c=headPosition[section]-mconn;
				for (int i = mconn; i < c+mconn; i++) {
					selectPosition[i]=false;
				}
				selectHeadPosition[position]=false;
				
			} else {
				selectPosition[mconn]=true;
				
				int c=headPosition[section]-mconn;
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
		// Checking a row recounts its whole group and sets the head flag once every row is
		// checked; unchecking any row clears the head flag.
		int section=getSectionForPosition(position);
		int mconn=getPositionForSection(section);
		
		if (!selectPosition[position]) {
			selectPosition[position]=true;
			
			int c=headPosition[section]-mconn;
			int count=0;
			
			for (int i = mconn; i < c+mconn; i++) {
				if (selectPosition[i]) {
					count++;
				}
			}
			
			// For a group at rows 3 to 6, c is 4, so the head flag is set only when all four rows
			// are true.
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
	 * Checks every row and every group head, then redraws.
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
	public List<EquipmentADEntity> getSelectData(){
		// Collects the selected devices in row order; when there are no groups it returns null
		// rather than an empty list.
		List<EquipmentADEntity> ll=new ArrayList<EquipmentADEntity>();
		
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
		List<EquipmentADEntity> selected=getSelectData();
		// Sized by the selected count (0 when getSelectData returns null), then filled with the
		// selected row indices in ascending order.
		int [] ii=new int[selected==null ? 0 : selected.size()];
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
		// Only sets the listed rows: other rows, the head flags and the view are left as they are,
		// and each index must be below the row count.
		for (int i = 0; i < selectedPosition.length; i++) {
			selectPosition[selectedPosition[i]]=true;
		}
	}
	
	/**
	 * 设置接收器 
	 * @param handler
	 */
	public void setHandler(Handler handler){
		mHandler=handler;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Sends message 11 while at least one row is selected and 12 otherwise, judged by the
		// flags at that moment.
		if (mHandler!=null) {
			if (getSelectData().size()>0) {
				mHandler.sendEmptyMessage(11);
			} else {
				mHandler.sendEmptyMessage(12);
			}
		}
	}
	
	/**
	 * Holder built anew on each configurePinnedHeader call.
	 */
	class ViewHolderHead {
		public LinearLayout mLayoutInclude;
		TextView mTV_contentInclude;
		CheckBox mCK_include;
	}
	 
	/**
	 * Cached child views of one recycled row, stored as the row view's tag.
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
