/*
 * Binds each rights entry to a row that shows its device description, an activation label chosen
 * from its boolean status and an authorization label chosen from its confirmed code, reusing
 * recycled row views through a ViewHolder tag.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.app.entity.DeviceRightEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

public class DeviceRightListAdapter extends BaseObjectListAdapter {
	
	/**
	 * The same list passed to the base class; getView reads it directly by position.
	 */
	private List<DeviceRightEntity> mList = null;
	
	class ViewHolder {
		TextView tvMACdec = null;
		TextView tvStatusActivate = null;
		TextView tvStatusAccredit = null;
	}

	@SuppressLint("UseSparseArrays")
	public DeviceRightListAdapter(BaseApplication app,Context context,List<DeviceRightEntity> list) {
		super(app,context,list);
		mList = list;
	}

	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The three text views are inflated and looked up only for a new row; a recycled row gets
		// its holder back from the tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_device_right_list, null);
			holder = new ViewHolder();
			
			holder.tvMACdec =(TextView)convertView.findViewById(R.id.tv_mac_dec);
			holder.tvStatusActivate = (TextView)convertView.findViewById(R.id.tv_status_activate);
			holder.tvStatusAccredit = (TextView)convertView.findViewById(R.id.tv_status_accredit);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		DeviceRightEntity deviceRightEntity = mList.get(position);
		
		holder.tvMACdec.setText(deviceRightEntity.getDeviceDesc());
		
		String mStrStatusActivate;
		if(deviceRightEntity.getStatus()){
			mStrStatusActivate = "已激活";
		}else{
			mStrStatusActivate = "等待激活";
		}
		holder.tvStatusActivate.setText(mStrStatusActivate);

		int intStatusAccredit = deviceRightEntity.getConfirmed();
		String mStrStatusAccredit = "";
		// Code 0 picks one label and codes 1 and 2 share the other. Any other code leaves the text
		// empty, since the string starts empty and the switch has no default.
		switch(intStatusAccredit){
		case 0:
			mStrStatusAccredit = "已获得管理人权限";
			break;
		case 1:
			mStrStatusAccredit = "未获得管理人权限";
			break;
		case 2:
			mStrStatusAccredit = "未获得管理人权限";
			break;
		}
		holder.tvStatusAccredit.setText(mStrStatusAccredit);
		
		return convertView;
	}

}
