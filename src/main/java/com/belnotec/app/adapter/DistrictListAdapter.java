/*
 * Shows each device group as a row with a checkbox and the group name. The checkbox state comes
 * from the static isSelect map, keyed by row position, not from the group entity.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnotec.app.entity.DeviceGroupEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistrictListAdapter extends BaseObjectListAdapter {
	
	/**
	 * Public and static, so it is shared by every instance and reachable from other classes. Each
	 * new adapter replaces it with a fresh map, and changes to it show only after the list
	 * redraws.
	 */
	public static Map<Integer, Boolean> isSelect = null;
	private List<DeviceGroupEntity> mList = null;
	
	class ViewHolder {
		CheckBox cbSelect = null;
		TextView tvDistrictName = null;
	}

	@SuppressLint("UseSparseArrays")
	public DistrictListAdapter(BaseApplication app,Context context,List<DeviceGroupEntity> list) {
		super(app,context,list);
		mList = list;
		isSelect = new HashMap<Integer, Boolean>();
		// Seeds one false entry per group index, because getView unboxes isSelect.get(position)
		// and needs an entry for every row shown.
		for(int i = 0;i < mList.size();i ++){
			isSelect.put(i, false);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.include_item_device_list, null);
			holder = new ViewHolder();
			holder.cbSelect = (CheckBox)convertView.findViewById(R.id.ck_include_device_item);
			holder.tvDistrictName = (TextView)convertView.findViewById(R.id.tv_include_device_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		DeviceGroupEntity deviceGroup = mList.get(position);
		// The box is only set from the map here; nothing in this adapter writes a checkbox change
		// back into it.
		holder.cbSelect.setChecked(isSelect.get(position));
		holder.tvDistrictName.setText(deviceGroup.getGroupname());
		return convertView;
	}

}
