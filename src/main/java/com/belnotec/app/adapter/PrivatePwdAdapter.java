/*
 * Lists the chosen devices as one-line rows of their device name, through the base adapter's
 * oneLine, which reuses the given row when there is one.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belnotec.app.entity.DeviceEntity;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

/**
 * 已选设备列表（只显示设备名称）
 */
public class PrivatePwdAdapter extends BaseObjectListAdapter {

	public PrivatePwdAdapter(BaseApplication application, Context context,
			List<DeviceEntity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return oneLine(convertView, ((DeviceEntity) getItem(position)).getDevicename());
	}
}
