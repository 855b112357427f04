/*
 * Shows devices from a list of device groups as one flat, sectioned list, where the first row of
 * each group also carries the group's title and a pinned header follows the current group. The
 * constructor copies every group's devices, in order, into mDeviceList. It also records each
 * group's start index (mPositions) and end-exclusive index (headPosition). getSectionForPosition
 * and getPositionForSection use those arrays to translate between flat rows and groups, and
 * getView and configurePinnedHeader rely on that mapping. Selection is kept per flat row in
 * selectPosition and per group start in selectHeadPosition: the select methods change these flags,
 * and getSelectData and getSelectPosition read them back in row order.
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
import com.belnotec.app.entity.EquipmentEntity;
import com.belnotec.app.entity.EquipmentGroupEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClickRejectAdItemAdapter extends BaseObjectListAdapter implements SectionIndexer, TrasHistoryListview.PinnedHeaderAdapter, CompoundButton.OnCheckedChangeListener{

	private Context mContext;
	private boolean[] selectPosition;//记录所有位置状态
	private boolean[] selectHeadPosition;//记录头部数据全选状态
	/**
	 * Always replaced in the constructor by the list passed in, cast to groups.
	 */
	private List<EquipmentGroupEntity> mDeviceGroupList = new ArrayList<EquipmentGroupEntity>();
	/**
	 * All groups' devices joined in group order, so index i here is the same row i that
	 * selectPosition and getView use.
	 */
	private List<EquipmentEntity> mDeviceList = new ArrayList<EquipmentEntity>();
	/**
	 * For group sizes 2, 0, 3 this holds 0, 2, 2; an empty group shares its start with the next
	 * group.
	 */
	private int[] mPositions;//记录头部位置索引
	/**
	 * End-exclusive, so the same sizes give 2, 2, 5; changeByPosition uses it to bound a
	 * whole-group toggle.
	 */
	private int[] headPosition;//记录各组结束位置
	private int mCount = 0;
	/**
	 * Receives message 11 or 12 from onCheckedChanged; while it is null nothing is sent.
	 */
	private Handler mHandler;
	
	public ClickRejectAdItemAdapter(BaseApplication application, Context context, List<? extends BaseEntity> datas) {
		super(application, context, datas);
		mContext = context;		
		// The cast is unchecked, so elements of another type only fail when they are read as
		// groups.
		mDeviceGroupList = (List<EquipmentGroupEntity>) datas;
		int i = 0;
		int curSize = 0;
		  
		if(null != mDeviceGroupList) {
			mPositions = new int[mDeviceGroupList.size()];
			headPosition = new int[mDeviceGroupList.size()];
			// The running total curSize gives each group's start before its size is added and its
			// end after, so starts never decrease, as the binary search in getSectionForPosition
			// needs.
			for(i=0; i<mDeviceGroupList.size(); i++){
				mPositions[i] = curSize;
				curSize += mDeviceGroupList.get(i).getDevices().size();
				headPosition[i] = curSize;
				for(int j=0;j<mDeviceGroupList.get(i).getDevices().size();j++) {
					mDeviceList.add(mDeviceGroupList.get(i).getDevices().get(j));
				}
			}
		}
		// Total device count. This is the row count and the length of selectPosition.
		mCount = curSize;
		
		selectPosition = new boolean[mCount];
		for(i=0;i<mCount;i++) {
			selectPosition[i] = false;
		}
		// Sized one past the device count, since an empty last group starts at mCount; only ever
		// read and written at group start positions.
		selectHeadPosition = new boolean[mCount + 1];
		for(i=0;i<mPositions.length;i++) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			// Each row holds both a group title area and a device area, and both checkboxes are
			// hidden once here.
			convertView = mInflater.inflate(R.layout.item_device_list, null);
			holder = new ViewHolder();
			holder.mLayoutItem =  (LinearLayout) convertView.findViewById(R.id.ll_device_item);
			holder.mTV_content = (TextView) convertView.findViewById(R.id.tv_device_item);
			holder.mCK = (CheckBox) convertView.findViewById(R.id.ck_device_item);
			holder.mCK.setVisibility(View.GONE);
			holder.mLayoutItem_head = (LinearLayout) convertView.findViewById(R.id.ll_device_title_item);
			holder.mTV_content_head = (TextView) convertView.findViewById(R.id.tv_device_title_item);
			holder.mCK_head = (CheckBox) convertView.findViewById(R.id.ck_device_title_item);
			holder.mCK_head.setVisibility(View.GONE);
			holder.mLayout_boom = (LinearLayout) convertView.findViewById(R.id.bootm_empty);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Maps the flat row to its group and to the device's offset within it; for sizes 2, 0, 3,
		// row 3 gives section 2 with start 2, so the device at index 1 of the third group.
		int section = getSectionForPosition(position);
		int positionForSection = getPositionForSection(section);
		EquipmentGroupEntity dgeEntity = mDeviceGroupList.get(section);
		EquipmentEntity de = dgeEntity.getDevices().get(position - positionForSection);
		
		// Only a group's first device shows the title area; the else branch hides it again on
		// recycled views.
		if(position==positionForSection)
		{			
			holder.mLayoutItem_head.setVisibility(View.VISIBLE);
			holder.mCK_head.setVisibility(View.GONE);
			// A group name that Utility.isData rejects is shown as the fixed unclassified label.
			if(Utility.isData(dgeEntity.getGroupname())){
				
				holder.mTV_content_head.setText(dgeEntity.getGroupname());
			}else{
				
				holder.mTV_content_head.setText("未分类设备");	
			}
			
			holder.mLayoutItem_head.setBackgroundResource(R.drawable.selector_list_title);
		}else{
			holder.mLayoutItem_head.setVisibility(View.GONE);
		}
		
		holder.mTV_content.setText(de.getDevicename());		
		holder.mLayoutItem.setBackgroundResource(R.drawable.selector_list_white);
		
		
		return convertView;
	}

	/**
	 * Returns 0 for a negative position, 2 when the row is the one just before the next group's
	 * start, and 1 otherwise; with sizes 2, 0, 3, row 1 gives 2 because section 1 starts at 2.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		int realPosition = position;
		if (realPosition < 0) {
			return 0;
		}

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
		
		// A new holder is built and the header's views are looked up again on every call.
		ViewHolderHead mVHH =  new ViewHolderHead();
		mVHH.mLayoutInclude = (LinearLayout) header.findViewById(R.id.ll_include_device_item);
		mVHH.mTV_contentInclude = (TextView) header.findViewById(R.id.tv_include_device_item);
		mVHH.mCK_include = (CheckBox) header.findViewById(R.id.ck_include_device_item);
		mVHH.mCK_include.setVisibility(View.GONE);
		
		EquipmentGroupEntity dge = mDeviceGroupList.get(section);	
		if(Utility.isData(dge.getGroupname())){
			mVHH.mTV_contentInclude.setText(dge.getGroupname());
		}else{
			mVHH.mTV_contentInclude.setText("未分类设备");	
		}	
		
		LogUtil.getLogger().d("selectHeadPosition[position]="+selectHeadPosition[position]);
		// The hidden header checkbox takes the group-start flag of the group the position falls
		// in.
		mVHH.mCK_include.setChecked(selectHeadPosition[positionForSection]);
	}
	
	/**
	 * 根据组索引返回数组中的位置
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Out-of-range indices, such as the one past the last group that getPinnedHeaderState asks
		// for, yield -1.
		if (sectionIndex < 0 || sectionIndex >= mDeviceGroupList.size()) {
			return -1;
		}
		return mPositions[sectionIndex];
	}
	
	/**
	 * 根据数组中位置返回组索引
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		// With starts 0, 2, 2, row 2 may hit either equal start, and the loop moves to the last
		// one, past empty groups. A miss such as row 3 returns -(3)-1 = -4, and -(-4)-2 = 2, the
		// group whose start lies just below.
		int index = Arrays.binarySearch(mPositions, position);
		while (index >= 0 && index + 1 < mPositions.length && mPositions[index + 1] == position) {
			index++;
		}
		return index >= 0 ? index : -index - 2;
	}
	
	/**
	 * 返回所有分组数据
	 */
	@Override
	public Object[] getSections() {
		// The group entities themselves serve as the section objects.
		return mDeviceGroupList.toArray();
	}
	
	/**
	 * At a group start, the whole group takes the opposite of the start row's current flag, from
	 * the start up to headPosition[section], along with its header flag. For example, a group at 0
	 * ending at 2 with row 0 unselected sets rows 0 and 1 and selectHeadPosition[0] to true. Any
	 * other row flips only its own flag.
	 */
	private void changeByPosition(int position){
		
		int section = getSectionForPosition(position);
		int positionForSection = getPositionForSection(section);
		if(position==positionForSection)
		{	
			LogUtil.getLogger().d("section="+section+"||positionForSection="+positionForSection);
			if(selectPosition[positionForSection]){
				selectPosition[positionForSection]=false;
				int c = headPosition[section] - positionForSection;
				LogUtil.getLogger().d("headPosition["+section+"]="+headPosition[section]);
				for(int i=positionForSection;i<c+positionForSection;i++) {
					
					selectPosition[i]=false;
				}
				selectHeadPosition[position]=false;
				
				
			}else{
				selectPosition[positionForSection]=true;
				int c = headPosition[section] - positionForSection;
				LogUtil.getLogger().d("headPosition["+section+"]="+headPosition[section]);
				for(int i=positionForSection;i<c+positionForSection;i++) {
					
					selectPosition[i]=true;
				}
				selectHeadPosition[position]=true;
				
			}
		}
		else{
		
			if(selectPosition[position]){
				
				
				selectPosition[position]=false;
				
				
			}else{
				
				selectPosition[position]=true;
			}
		}	
		
		// Refreshes the list so bound views read the new state.
		notifyDataSetChanged();
	}
	
	public void selectOnlyOne(int position){		
		
	}
	
	/**
	 * Sets every row flag and every group-start flag, then refreshes the list.
	 */
	public void selectAll(){
		
		for(int i=0;i<mCount;i++) {
			selectPosition[i] = true;
		}
		for(int i=0;i<mPositions.length;i++) {
			selectHeadPosition[mPositions[i]] = true;
		}
		
		notifyDataSetChanged();
	}
	
	public void unSelectAll(){
		
		for(int i=0;i<mCount;i++) {
			selectPosition[i] = false;
		}
		for(int i=0;i<mPositions.length;i++) {
			selectHeadPosition[mPositions[i]] = false;
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null when there are no groups; otherwise the selected devices in row order, found
	 * through the index shared with mDeviceList. With nothing selected it returns an empty list.
	 */
	public List<EquipmentEntity> getSelectData(){
		List<EquipmentEntity> ll = new ArrayList<EquipmentEntity>();
				
		if(!(mDeviceGroupList.size()<=0)){			
			
			for(int i=0;i<mCount;i++) {
				if(selectPosition[i]){
					ll.add(mDeviceList.get(i));
				}
			}
		}else{
			return null;
		}
		return ll;
	}
	
	public int[] getSelectPosition(){
		
		// Sized by the number of selected rows, or zero in the null case, so the loop below writes
		// exactly that many indices in ascending order.
		int[] ii = new int[getSelectData() == null ? 0 : getSelectData().size()];
		
		int count = 0;
		for(int i=0;i<mCount;i++) {
			if(selectPosition[i]){
				ii[count] = i;
				count++;
			}
		}	
		
		return ii;
	}
	
	/**
	 * Only sets the given rows: earlier selections, group flags and the view are left as they are,
	 * and each index must lie between 0 and mCount-1.
	 */
	public void setSelectPosition(int[] selectedPosition){
		
		for(int i=0;i<selectedPosition.length;i++){
			
			selectPosition[selectedPosition[i]] = true;
		}
	}
	
	public void setHandler(Handler handler){
		this.mHandler = handler;
	}
		
	/**
	 * Caches a row's views; both checkboxes stay hidden after inflation.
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
		public LinearLayout mLayoutInclude;
		TextView mTV_contentInclude;
		CheckBox mCK_include;	
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 选中数据量上报
		if(mHandler!=null){
			// Sends 11 while at least one device is selected and 12 otherwise, judged from the
			// whole selection.
			if(getSelectData().size()>0){				
				
				mHandler.sendEmptyMessage(11);//可以点击
			}else{
				
				mHandler.sendEmptyMessage(12);
			}
		}
	}
	
}
