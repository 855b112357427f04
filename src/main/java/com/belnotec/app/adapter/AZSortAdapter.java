/*
 * Backs a letter-grouped list of AZSortEntity rows with a check box on each row and a parallel
 * boolean array that records which rows are selected. getView shows a letter header on the first
 * row of each first-character group, using getSectionForPosition and getPositionForSection
 * together. The pinned header reuses the title that getSectionForPosition last stored. Selection
 * changes only through the select methods, and each of them refreshes the list. Any change to a
 * bound check box sends a message to the Handler given to setHandler.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AZSortAdapter extends BaseAdapter implements SectionIndexer,
		TrasHistoryListview.PinnedHeaderAdapter,CompoundButton.OnCheckedChangeListener {
	private List<AZSortEntity> list = null;  //数据源
	private Context mContext;       //上下文
	/**
	 * Written as a side effect of getSectionForPosition with the first character of the row it was
	 * asked about, and read by configurePinnedHeader, so the header shows the letter of whichever
	 * row was last looked up.
	 */
	private String titile ="";		//标题设置
	/**
	 * Indexed by row position. Only the constructor and notifyDataChanged size it, each from the
	 * list length at that moment.
	 */
	private boolean[] selectPosition;  //选择的列表项
	private Handler mHandler;       //消息处理	
	
	public AZSortAdapter(Context mContext, List<AZSortEntity> list) {
		this.mContext = mContext;
		this.list = list;
		selectPosition = new boolean[list.size()];
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<AZSortEntity> list){
		// Replaces the rows without resizing or clearing selectPosition, so existing flags stay
		// tied to positions, not to entities.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		LogUtil.getLogger().d("+++++++++++++++++++++++++++++++");
		final ViewHolder viewHolder;
		final AZSortEntity mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.azlist_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.aztitle);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			//控件state
			viewHolder.ck_box    = (CheckBox)view.findViewById(R.id.ck_az);
			viewHolder.mLayout_boom    = (LinearLayout)view.findViewById(R.id.bootm_empty);
			viewHolder.mLaout    = (LinearLayout)view.findViewById(R.id.az_layout);
			// The adapter itself listens, so every state change on any row's box reaches
			// onCheckedChanged, including changes made by setChecked while a recycled view is
			// bound.
			viewHolder.ck_box.setOnCheckedChangeListener(this);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		int section = getSectionForPosition(position);
		
		// A row starts a group when it is the first row whose upper-cased first character equals
		// this row's first character; for example, sort letters A, A, B give headers on rows 0 and
		// 2.
		if(position == getPositionForSection(section)){
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		
		// The box cannot be clicked, so its state changes only through the setChecked call below,
		// which copies selectPosition.
		viewHolder.ck_box.setClickable(false);
		viewHolder.tvTitle.setText(this.list.get(position).getShowTitle());
		viewHolder.ck_box.setChecked(selectPosition[position]);
		// The bottom spacer shows only on the last row; the else branch is needed because a view
		// recycled from the last row would otherwise keep it visible.
		if(position == getCount()-1){
			viewHolder.mLayout_boom.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mLayout_boom.setVisibility(View.GONE);
		}
		
		return view;

	}
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		CheckBox ck_box;
		LinearLayout mLayout_boom;
		LinearLayout mLaout;
	}


	
	/**
	 * 获取该位置数据的首字母
	 */       
	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw first character of the row's sort letters as an int, or -1 when the list
		// is empty; for example, "B" gives 66.
		int firstchar = -1;
		if(list.size()>0){
			titile =list.get(position).getSortLetters().charAt(0)+"";
			firstchar =list.get(position).getSortLetters().charAt(0);
		}
		return firstchar;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the top, so one call costs up to getCount steps, and it returns -1 when no
		// row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Trims the string, takes its first character and upper-cases it, returning it only if it is A
	 * to Z; for example, " zhang" gives "Z" and "3d" gives "#".
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
	@Override
	public int getPinnedHeaderState(int position) {
		int realPosition = position;
		if (realPosition < 0) {
			return 0;
		}

		// Returns 0 for a negative position, 2 when the next row has a different first character,
		// and 1 otherwise. With rows A, A, B, position 1 gives 2, position 0 gives 1, and the last
		// row gives 1.
		int section = getSectionForPosition(realPosition);
		// The next section starts at the following row when that row has a different first letter.
		int nextSectionPosition = (realPosition + 1 < getCount()
				&& list.get(realPosition + 1).getSortLetters().charAt(0) != section) ? realPosition + 1 : -1;
		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// Sets the text from titile, so it follows the last getSectionForPosition call, and the
		// position and alpha arguments are not read.
		TextView v=(TextView)header.findViewById(R.id.catalog_head);
		v.setText(titile);
	}
	
	/**
	 * 选择多个
	 */
	public void selectMany(final int position){
		if(selectPosition[position]){
			selectPosition[position] = false;
		}else {
			selectPosition[position] = true;
		}
		notifyDataSetChanged();
	}


	
	/**
	 * 选择一个相反
	 */
	public void selectOnlyOne(final int position){
		
		// Picking an unselected row first clears all the others, so at most one row is selected;
		// picking the selected row again leaves no row selected.
		if(!selectPosition[position]){
			for (int i=0;i<list.size();i++) {
				selectPosition[i] = false;
			}
			selectPosition[position] = true;
		}else {
			selectPosition[position] = false;
		}
		
		notifyDataSetChanged();
	}	
	
	/**
	 * 全选和取消全选
	 */
	public void selectAll(){
		for (int i=0;i<list.size();i++) {
			selectPosition[i] = true;
		}
		notifyDataSetChanged();
	}
	public void unSelectAll(){
		for (int i=0;i<list.size();i++) {
			selectPosition[i] = false;
		}
		notifyDataSetChanged();
	}	
	/**
	 * 选中数据
	 * @return
	 */
	public List<AZSortEntity> getSelectData(){
		List<AZSortEntity> ll = new ArrayList<AZSortEntity>();
		// Returns null, not an empty list, when there are no rows; when rows exist and none is
		// selected, it returns an empty list.
		if(list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				if(selectPosition[i]){
					ll.add(list.get(i));
				}
			}
		}else {
			return null;
		}

		return ll;
	}
	
	/**
	 * 消息监听
	 */
	public void setHandler(Handler handler){
		mHandler = handler;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Sends 11 when at least one row is selected and 12 otherwise; the choice comes from
		// selectPosition, not from isChecked of the box that fired.
		if(getSelectData().size()>0){
			mHandler.sendEmptyMessage(11);
		}else {
			mHandler.sendEmptyMessage(12);
		}		
	}
	
	public List<AZSortEntity> getCheckedItems() {
		List<AZSortEntity> chechedList = new ArrayList<AZSortEntity>();
		// Bounded by the current list, as in getSelectData: a filtered list may be shorter than the array.
		for (int i =0;i<list.size();i++) {
			if(selectPosition[i]){
				chechedList.add(list.get(i));
			}
		}

		return chechedList;
	}
	
	//刷新
	public void notifyDataChanged(){
		// Rebuilds the flags at the current list length, which drops every selection before the
		// redraw.
		selectPosition = new boolean[list.size()];
		notifyDataSetChanged();
	}
}
