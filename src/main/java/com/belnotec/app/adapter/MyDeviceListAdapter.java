/*
 * Shows the user's devices, each row with an address or MAC line and a model-plus-type line. The
 * constructor uses the caller's list directly, and `initData` can replace it with a flat
 * concatenation of grouped devices.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.entity.MyDeciceEntity;
import com.belnotec.app.entity.MyDeviceGroupEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceListAdapter extends BaseObjectListAdapter
{
	private List<MyDeciceEntity> mList = null;
	
	@SuppressLint("UseSparseArrays")
	public MyDeviceListAdapter(BaseApplication application, Context context,
			List<MyDeciceEntity> datas)
	{
		super(application, context, datas);
		mList = datas;
	}
	
	/**
	 * Replaces `mList` with each group's devices, group by group, and does not refresh the view.
	 */
	private void initData(List<MyDeviceGroupEntity> datas)
	{
		mList = new ArrayList<MyDeciceEntity>();
		for (int i = 0; i < datas.size(); i++)
		{
			MyDeviceGroupEntity mydevice = datas.get(i);
			mList.addAll(mydevice.getDevices());
		}
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public MyDeciceEntity getItem(int position)
	{
		return mList.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder holder;
		if (view == null)
		{
			view = mInflater.inflate(R.layout.item_my_device_list, null);
			holder = new ViewHolder();
			holder.rlContent = (RelativeLayout) view.findViewById(R.id.rl_item_content);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvType = (TextView) view.findViewById(R.id.tv_type);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		MyDeciceEntity device = mList.get(position);
		// Falls back to the MAC with a "MAC:" prefix when the address has no data.
		if(Utility.isData(device.getAddress())){
			holder.tvName.setText(device.getAddress());
		}else{
			holder.tvName.setText("MAC:"+device.getDeviceMac());
		}
		// Type "1" appends the advertising-machine label; any other type value appends the router
		// label.
		if(device.getDeviceType().equals("1")){
			holder.tvType.setText(device.getModel()+"广告机");
		}else{
			holder.tvType.setText(device.getModel()+"路由器");
		}
		return view;
	}
	
	class ViewHolder
	{
		RelativeLayout rlContent = null;
		TextView tvName = null;
		TextView tvType = null;
	}
	
}
