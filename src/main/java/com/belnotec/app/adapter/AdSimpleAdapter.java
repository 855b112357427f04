/*
 * Lists a manager's ad machines as one-line rows of their device id, using the base adapter's
 * oneLine row and its count, where a null list counts as empty.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belnotec.app.entity.AuthManagerADEntity;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

/**
 * 管理人的广告机列表（只显示设备编号）
 */
public class AdSimpleAdapter extends BaseObjectListAdapter {

	public AdSimpleAdapter(BaseApplication application, Context context,
			List<AuthManagerADEntity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because the constructor only accepts a list of AuthManagerADEntity.
		return oneLine(convertView, ((AuthManagerADEntity) getItem(position)).getDeviceId());
	}
}
