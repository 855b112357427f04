/*
 * Shows a list of AdRefuseadEntity names, each with a check box, and keeps a boolean array of
 * selected positions parallel to the list. Tapping a row's container toggles its flag through
 * selectMany and refreshes the list, and getView then copies the flag into that row's box.
 * getSelectData, selectAll and unSelectAll read or set the same array.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.entity.AdRefuseadEntity;
import com.belnotec.app.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AdRefuseadAdapter extends BaseAdapter{
	private List<AdRefuseadEntity> entityList ;
	private Context context;
	/**
	 * Sized once in the constructor from the list length; index i belongs to row i.
	 */
	private boolean[] selectPosition;   //选择列表
	public AdRefuseadAdapter(Context context,List<AdRefuseadEntity> datas) {
		this.entityList=datas;
		this.context = context;
		selectPosition = new boolean[entityList.size()];
		// Java already fills a new boolean array with false, so every row starts unselected either
		// way.
		for (int i = 0;i <entityList.size();i++) {
			selectPosition[i] = false;
		}
	}

	@Override
	public int getCount() {
		return entityList == null ? 0 : entityList.size();
	}

	@Override
	public Object getItem(int position) {
		return entityList == null ? null : entityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView==null){
			convertView =View.inflate(context, R.layout.item_refused_list, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AdRefuseadEntity entity = entityList.get(position);
		// A null entry skips binding, so a recycled view keeps the name, box state and click
		// listener of the row it showed before.
		if (entity != null) {
			viewHolder.tv_device_item.setText(entity.adname);//名称
			// The box is not clickable, so the row layout gets the tap and the box only displays
			// selectPosition.
			viewHolder.ck_device_item.setClickable(false);
			viewHolder.ck_device_item.setChecked(selectPosition[position]);
			// A new listener is attached on each bind so it captures this row's position,
			// replacing the one left from the view's previous row.
			viewHolder.ll_device_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					selectMany(position);
				}
			});
		}

		return convertView;
	}

	
	/**
	 * 获取选中的数据集
	 * @return
	 */
	public List<AdRefuseadEntity> getSelectData(){
		List<AdRefuseadEntity> ll = new ArrayList<AdRefuseadEntity>();
		// Returns null rather than an empty list when there are no rows; otherwise it returns the
		// selected entities in list order.
		if(entityList.size()>0){
			for (int i = 0; i < entityList.size(); i++) {
				if(selectPosition[i]){
					ll.add(entityList.get(i));
				}
			}
		}else {
			return null;
		}

		return ll;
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
	 * 全选和取消全选
	 */
	public void selectAll(){
	    for (int i=0;i<entityList.size();i++) {
	        selectPosition[i] = true;
        }
       notifyDataSetChanged();
    }
    public void unSelectAll(){
        for (int i=0;i<entityList.size();i++) {
            selectPosition[i] = false;
        }
        notifyDataSetChanged();
    }  
	class ViewHolder {
		private TextView tv_device_item;
		private CheckBox ck_device_item;
		private LinearLayout ll_device_item;
		public ViewHolder(View view) {
			ll_device_item = (LinearLayout)view.findViewById(R.id.ll_device_item);
			ck_device_item = (CheckBox)view.findViewById(R.id.ck_device_item);
			tv_device_item = (TextView) view.findViewById(R.id.tv_device_item);

		}
	}

}
