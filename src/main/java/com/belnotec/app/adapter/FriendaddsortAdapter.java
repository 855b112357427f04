/*
 * Backs an alphabetically grouped contact list that also serves a pinned-header list view. Rows
 * must already be ordered by their sort letters. A row shows its letter heading only when
 * getPositionForSection maps its letter back to its own position. Each row shows a name and mobile
 * number plus a status-dependent block, and the button shown for status 0 sends the row's mobile
 * number to the handler given to setHandler. A boolean array parallel to the list tracks
 * selection, is rebuilt all false whenever the list is replaced, and is read back by
 * getSelectData.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.view.TrasHistoryListview;

import java.util.ArrayList;
import java.util.List;

public class FriendaddsortAdapter extends BaseAdapter implements SectionIndexer, TrasHistoryListview.PinnedHeaderAdapter{
	private List<AZSortEntity> list = null;
	private Context mContext;
	private boolean []selectPosition;

	/**
	 * Optional receiver for the button click message; while it is null, clicks do nothing.
	 */
	private Handler handler;
	
	public FriendaddsortAdapter(Context mContext, List<AZSortEntity> list) {
		this.mContext = mContext;
		this.list = list;
		// The flag array is sized from this list (and again by updateListView), and every
		// selection method indexes it by position.
		selectPosition = new boolean[list.size()]; 
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}

	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<AZSortEntity> list){
		this.list = list;
		// Replacing the list discards every selection, because the new flag array starts all false
		// and is sized to the new list, so selection indexes stay in range.
		selectPosition = new boolean[list.size()];
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final AZSortEntity entity = list.get(position);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.view_friend_item, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
	
		// Both views are hidden first because the row view may be recycled from another row; each
		// status case below turns on only what it needs.
		viewHolder.btn_friend_item_yz.setVisibility(View.GONE);
		viewHolder.tv_friend_item_yyz.setVisibility(View.GONE);
		
		//根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){
			// For rows sorted as A, A, B, position 2 has section 'B', whose first position is 2,
			// so only positions 0 and 2 show a heading.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(entity.getSortLetters());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		
		if(entity == null)
			return view;

		viewHolder.tv_friend_item_name.setText(entity.getShowTitle());
		viewHolder.tv_friend_item_number.setText(entity.getMobile());
		// A null status counts as 0; any other value must be a decimal integer string, since
		// Integer.valueOf throws NumberFormatException otherwise. Values other than 0, 1 and 2
		// match no case in the switch.
		Integer i = Integer.valueOf(entity.getIsStatus() == null ? "0" : entity.getIsStatus());
		
		switch (i) {
		case 0: //非成员
			viewHolder.tv_friend_item_nickname.setVisibility(View.GONE);
			viewHolder.tv_friend_item_color.setVisibility(View.GONE);
			viewHolder.btn_friend_item_yz.setVisibility(View.VISIBLE);;
			break;
		case 1: //已成员
			// yyzText holds the text this view had when the row was inflated, so a status-1 row
			// gets that text back after a status-2 row reused the view and set the waiting text.
			viewHolder.tv_friend_item_yyz.setText(viewHolder.yyzText);
			viewHolder.tv_friend_item_yyz.setVisibility(View.VISIBLE);
			viewHolder.tv_friend_item_nickname.setText(entity.getNicknamePhone());
			viewHolder.tv_friend_item_nickname.setVisibility(View.VISIBLE);
	        // Color code "0" gives the red label, "2" gives the blue one, and any other value
	        // gives the black one.
	        if(list.get(position).getColor().equals("0")){
	        	viewHolder.tv_friend_item_color.setText("红色好友");
	        }else if(list.get(position).getColor().equals("2")){
	        	viewHolder.tv_friend_item_color.setText("蓝色好友");
	        }else {
	        	viewHolder.tv_friend_item_color.setText("黑色好友");
			}
			viewHolder.tv_friend_item_color.setVisibility(View.VISIBLE);
			break;
			
		case 2: //等待验证
			viewHolder.tv_friend_item_nickname.setVisibility(View.GONE);
			viewHolder.tv_friend_item_color.setVisibility(View.GONE);
			viewHolder.tv_friend_item_yyz.setVisibility(View.VISIBLE);
			viewHolder.tv_friend_item_yyz.setText("等待验证");
			
			break;

		default:
			
			break;
		}

		
		// A fresh listener is set on every bind so the click carries this row's entity, not the
		// entity of the row the view showed before. The message has what 100 and the mobile number
		// as obj.
		viewHolder.btn_friend_item_yz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(handler != null){
					Message msg = new Message();
					msg.what = 100;
					msg.obj = entity.getMobile();
					handler.sendMessage(msg);
				}
			}
		});
		
		return view;

	}
	
	
	/**
	 * Written as a side effect of getSectionForPosition and read by configurePinnedHeader, so the
	 * header shows the first letter of whichever position was last mapped to a section.
	 */
	private String titile = "";
	
	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the row's first sort letter (for example 'C' gives 67), or -1
		// when the list is empty or the position is past its end.
		int code = -1;
		if(list.size() > 0){
			if(position < list.size()){
				titile = list.get(position).getSortLetters().charAt(0)+"";
				code = list.get(position).getSortLetters().charAt(0);
				return code;
			}
		}
		return code;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan that upper-cases each row's first letter before comparing it with the
		// section code, and returns the first match, or -1 when no row has that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Takes the first character after trimming, so the input needs at least one non-blank
		// character; " Bob" gives "B", while a digit or a Chinese character gives "#".
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
		
	}


	@Override
	public Object[] getSections() {
		return null;
	}

	  public int getPinnedHeaderState(int position) {
          // Negative positions give state 0. Otherwise the method finds the first row of the next
          // char code, returning 2 if the current row sits just before it and 1 if not. A 'B' row
          // (66) directly followed by the first 'C' row (67) gives 2; if the next letter present
          // is 'D', no 'C' row is found and the result is 1.
          if (position < 0) {
               return 0;
          }

          int section = getSectionForPosition(position);
          int nextSectionPosition = getPositionForSection(section + 1);
          if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
               return 2;
          }

          return 1;
     }

     public void configurePinnedHeader(View header, int position, int alpha) {
    	 // The header text comes from the titile field rather than from position, and alpha is not
    	 // read.
    	 TextView v = (TextView) header.findViewById(R.id.catalog_head);
          v.setText(titile);
     }
	
	
	/**
	 * 选中或取消某一条目
	 * @param position
	 */
	public void selectMany(int position){
		// Flips one flag; position must be below the size of the list the array was built from.
		if(selectPosition[position]){
			selectPosition[position] = false;
		}else {
			selectPosition[position] = true;
		}

		notifyDataSetChanged();

	}
	
	/**
	 * 全部选中
	 */
	public void selectAll(){
		for (int i = 0; i < list.size(); i++) {
			selectPosition[i] = true;
		}
		
		notifyDataSetChanged();
	}
	
	public void selectOnlyOne(int position){
		// Picking an unselected row clears every flag and selects only that row, while picking the
		// selected row just deselects it. With row 1 selected, selectOnlyOne(3) leaves only row 3
		// selected, and a second selectOnlyOne(3) leaves none selected.
		if(!selectPosition[position]){
			//不为true  全都设为false
			for (int i = 0; i < list.size(); i++) {
				selectPosition[i] = false;
			}
			selectPosition[position] = true;
		}else {
			selectPosition[position] = false;
		}
		notifyDataSetChanged();
	}
	
	public void unSelectAll(){
		for (int i = 0; i < list.size(); i++) {
			selectPosition[i] = false;
		}
		notifyDataSetChanged();
	}

	public List<AZSortEntity> getSelectData(){
		List<AZSortEntity> ll = new ArrayList<AZSortEntity>();
		// Returns null, not an empty list, when the adapter holds no rows; otherwise it returns
		// the selected entities in list order, which may be none.
		if(list.size() > 0){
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
	      * Row view cache stored as the row's tag, so each findViewById runs once per inflated
	      * view.
	      */
	     final static class ViewHolder {
	          public ViewHolder(View view) {
	        	  tvLetter = (TextView) view.findViewById(R.id.catalog);
	        	  tv_friend_item_name = (TextView) view.findViewById(R.id.tv_friend_item_name);
	        	  tv_friend_item_number = (TextView) view.findViewById(R.id.tv_friend_item_number);
	        	  tv_friend_item_nickname = (TextView) view.findViewById(R.id.tv_friend_item_nickname);
	        	  tv_friend_item_color = (TextView) view.findViewById(R.id.tv_friend_item_color);
	        	  tv_friend_item_yyz = (TextView) view.findViewById(R.id.tv_friend_item_yyz);
	        	  yyzText = tv_friend_item_yyz.getText();
	        	  btn_friend_item_yz = (Button) view.findViewById(R.id.btn_friend_item_yz);
	        	  mLaout = (LinearLayout) view.findViewById(R.id.az_layout);
			}

		TextView tvLetter;
	          TextView tv_friend_item_name;
	          TextView tv_friend_item_number;
	          TextView tv_friend_item_nickname;
	          TextView tv_friend_item_color;
	          TextView tv_friend_item_yyz;
	          CharSequence yyzText;
	          Button 	btn_friend_item_yz;

	          LinearLayout mLaout;
	          
	          Object object;
	     }
	
}
